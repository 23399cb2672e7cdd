/*
 * Turns the server's JSON reply to a score-earning action into a UserActionForScore, while
 * subclasses supply the request through ActionForScore. formatting acts only on replies whose task
 * state is success. It reads the "result" object through HandlerData when "isSuccess" is true.
 * Otherwise it downgrades the task to failed and puts a readable message into the shared
 * custom-failure state. A JSON error is reported as a data-parse failure. Cached results pass
 * through unchanged.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.bean.UserActionForScore;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

public abstract class AActionForScoreModel extends ASimpleModelBase<String, UserActionForScore, UserActionForScore>{

    public AActionForScoreModel(Context context) {
        super(context);
    }

    public abstract void ActionForScore(HttpTaskCompletedCallback<String, UserActionForScore> callback,Object... params) throws Exception;

    @Override
    public HttpResponseData<String, UserActionForScore> formatting(HttpResponseData<String, UserActionForScore> rd) {
        String xml = rd.getSuperRes();
        LogUtils.i("【supeRes】" + xml);
        // Replies in any other state are returned untouched and get no model.
        if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
            UserActionForScore model = new UserActionForScore();
            try {
                JSONObject j = new JSONObject(xml);
                // optBoolean yields false when the key is missing, so such a reply takes the
                // failure branch.
                boolean isSuccess = j.optBoolean("isSuccess");
                if (isSuccess) {
                    JSONObject result = j.getJSONObject("result");
                    model = HandlerData(result);
                } else {
                    // 错误状态
                    rd.setTaskState(ResultState.STATE_TASK_FAILD);
                    String code = NetAPIManager.getErrorCode(j);
                    String err = NetAPIManager.getErrorMessage(j);
                    // Codes 900 and 901 replace the server text with fixed messages; any other
                    // code keeps the server's message.
                    if("900".equals(code)){
                        err = "您未登录，请登录后再做此操作";
                    } else if("901".equals(code)){
                        err = "您今天已经签过到了";
                    }
                    // STATE_TASK_FALID_COUSTOM is one shared object, so its description is
                    // overwritten by each failure and read by whoever holds it next.
                    ResultState.STATE_TASK_FALID_COUSTOM.setDes(err);
                    rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
                rd.setTaskState(ResultState.STATE_TASK_FAILD);
                rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
            }
            // Set on every formatted reply, so after a failure the caller gets an empty
            // UserActionForScore, not null.
            rd.setModelRes(model);
        }
        return rd;
    }

    @Override
    public CacheResultData<String, UserActionForScore> formatting_cache(CacheResultData<String, UserActionForScore> rd) {
        return rd;
    }

    public UserActionForScore HandlerData(JSONObject ja) throws Exception {
        UserActionForScore model = new UserActionForScore();
        // The message comes from "resp" and is an empty string when the key is missing.
        model.setMessage(ja.optString("resp"));
        return model;
    }

}
