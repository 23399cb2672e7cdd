package cn.jaldatix.business.article.vod.util;

import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

/**
 * 视频模块的请求构造：与应用其他接口一样以 JSON 请求体 POST，请求体由 NetAPIManager.CreateJsonParams 生成
 * （带客户端 token，已登录时带 uid，点赞、收藏、提问因此记在当前用户名下）。
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * @param url    接口地址，经 NetAPIManager.mapURL 映射到当前服务器
     * @param params 业务参数，可为 null
     * @param tag    请求标记，回调中可由 request.tag() 取回
     */
    public static Request newRequest(String url, Map<String, Object> params, Object tag) {
        return new Request.Builder()
                .url(NetAPIManager.mapURL(url))
                .post(RequestBody.create(JSON, NetAPIManager.CreateJsonParams(params)))
                .tag(tag)
                .build();
    }
}
