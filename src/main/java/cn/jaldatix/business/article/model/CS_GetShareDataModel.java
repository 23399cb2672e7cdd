/*
 * Fetches the share details of an article (title, link, thumbnail, short description) for an id
 * and content type, and caches them. currUrl and currPostData supply the endpoint and JSON body
 * for the request. formatting parses the server reply into ShareData through HandlerData and, on
 * success, writes the result to the cache. formatting_cache turns a cache hit back into the model
 * result. The fields cma, ctype and cacheTimeout and the cache helpers come from the base class.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.bean.ShareData;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

public class CS_GetShareDataModel extends AArticleGetShareDataModel {


    public CS_GetShareDataModel(Context mcontext) {
        super(mcontext);
    }

    @Override
    public String currUrl() {
        return NetAPIManager.ShareDet.getUrl();
    }

    @Override
    public String currPostData(Long id, String ctype) throws Exception {
        return NetAPIManager.CreateJsonParams_getShareDet(id, ctype);
    }

    @Override
    public HttpResponseData<String, ShareData> formatting(HttpResponseData<String, ShareData> rd) {
        String xml = rd.getSuperRes();
        LogUtils.i("【supeRes】" + xml);

        // Only a transport-level success is parsed. Any other state passes through unchanged and
        // gets no model.
        if (rd.getTaskState()== ResultState.STATE_TASK_SUCCESS)
        {
            ShareData model = new ShareData();
            try {
                JSONObject j = new JSONObject(xml);
                boolean isSuccess = j.optBoolean("isSuccess");
                // optBoolean gives false for a missing key, so a reply without isSuccess is
                // treated as a server-side failure and reported with the server's error text.
                if (isSuccess) {

                    JSONObject result = j.getJSONObject("result");
                    model = HandlerData(result);
                } else {
                    rd.setTaskState(ResultState.STATE_TASK_FAILD);
                    String err = NetAPIManager.getErrorMessage(j);
                    ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
                    rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                }

            } catch (Exception e) {

                // Error occurred while processing the json message.
                e.printStackTrace();
                rd.setTaskState(ResultState.STATE_TASK_FAILD);
                rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
            }


            // The model is set even after a parse or server failure. In that case it is the empty
            // ShareData created above.
            rd.setModelRes(model);
            CacheUseStrategy cs = getCacheStrategy().getUseStrategy();

            // Caches only a successful first-page load whose strategy allows writing; USE_CACHE_NO
            // and USE_ALL_NOWRITE skip the write.
            if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS && isLoadMore() == false && cs != CacheUseStrategy.USE_CACHE_NO && cs != CacheUseStrategy.USE_ALL_NOWRITE) {
                // A failed cache write is only printed, so it never turns a successful response
                // into a failure.
                try {
                    //缓存数据
                    cma = new CacheManagerAsync<>(getCacheDir(ctype, AppCacheManager.OP_MODE.WRITE));
                    cma.WriteCacheData(getCacheKey(), model, getCacheStrategy().getWriteProcessMode(), cacheTimeout);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rd;
    }

    /**
     * Missing keys give "" or 0 through optString and optInt instead of throwing. The JSON key
     * description_short is stored through setDescription_share.
     */
    public ShareData HandlerData(JSONObject ja) throws Exception {
        ShareData model = new ShareData();
        model.setDescription_share(ja.optString("description_short"));
        model.setId(ja.optInt("id"));
        model.setShare_url(ja.optString("share_url"));
        model.setTitle(ja.optString("title"));
        model.setThumbnail(ja.optString("thumbnail"));

        return model;
    }

    @Override
    public CacheResultData<String, ShareData> formatting_cache(CacheResultData<String, ShareData> rd) {

        // A cache hit holds the ShareData written by formatting, so the original result is cast
        // back and used directly as the model.
        if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
            rd.setModelRes((ShareData)rd.getOriginalRes());
        }

        return rd;
    }
}
