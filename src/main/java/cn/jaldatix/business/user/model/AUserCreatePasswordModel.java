/*
 * Parses the server reply to a password-creation request. Subclasses send it through PostPassword.
 * On success the model is the raw "result" JSON object, with no bean mapping. A server-side
 * failure becomes the shared custom-failure state with the message prefixed. A JSON error becomes
 * a data-parse failure.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.utils.data.cache.CacheData;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

/**
 * 用户创建密码Model
 */
public abstract class AUserCreatePasswordModel extends ASimpleModelBase<String,JSONObject,CacheData>{

    public AUserCreatePasswordModel(Context context) {
        super(context);
    }

    /**
     * Public, starts as an empty string, and is not assigned anywhere in this class.
     */
    public String password = "";

    public String phone = "";

    public abstract void  PostPassword(String phone, String password,String verifyCode, HttpTaskCompletedCallback<String, JSONObject> callback) throws Exception;

    @Override
    public HttpResponseData<String, JSONObject> formatting(HttpResponseData<String, JSONObject> rd) {
        String xml = rd.getSuperRes();
        LogUtils.i("【supeRes】" + xml);
        if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
            JSONObject model = new JSONObject();
            try {
                JSONObject j = new JSONObject(xml);
                // getBoolean throws when "isSuccess" is missing or not a boolean, so such a reply
                // ends as a parse error rather than a server failure.
                boolean isSuccess = j.getBoolean("isSuccess");
                if (isSuccess) {
                    // optJSONObject gives null when "result" is missing, so a successful reply can
                    // still carry a null model.
                    model = j.optJSONObject("result");
                } else {
                    // 错误状态
                    rd.setTaskState(ResultState.STATE_TASK_FAILD);
                    String err = NetAPIManager.getErrorMessage(j);
                    ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
                    rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
                rd.setTaskState(ResultState.STATE_TASK_FAILD);
                rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
            }
            // On the server-failure branch the model is the empty JSONObject created above.
            rd.setModelRes(model);
        }
        return rd;
    }

    @Override
    public CacheResultData<String, JSONObject> formatting_cache(CacheResultData<String, JSONObject> rd) {

        // Cached data is passed back without parsing.
        return rd;
    }
}
