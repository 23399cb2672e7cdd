/*
 * Fetches the user's score summary and parses it into a UserScore holding the total and the list
 * of today's score actions. formatting follows the same success, failure and parse-error pattern
 * as the other models, with the same 900/901 message overrides. HandlerData reads the "result"
 * object. Each item gets an icon URL built by getImage from its "class" code.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.UserScore;
import cn.jaldatix.basic.bean.UserScoreItem;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AGetScoreListModel extends ASimpleModelBase<String, UserScore, UserScore>{
    public AGetScoreListModel(Context context) {
        super(context);
    }

    /**
     * 获取用户积分
     * @param callback
     * @throws Exception
     */
    public abstract void getUserScore(HttpTaskCompletedCallback<String, UserScore> callback) throws Exception;

    @Override
    public HttpResponseData<String, UserScore> formatting(HttpResponseData<String, UserScore> rd) {
        String xml = rd.getSuperRes();
        LogUtils.i("【supeRes】" + xml);
        // Only successful transport results are parsed; others come back without a model.
        if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
            UserScore model = new UserScore();
            try {
                JSONObject j = new JSONObject(xml);
                boolean isSuccess = j.optBoolean("isSuccess");
                if (isSuccess) {
                    JSONObject result = j.getJSONObject("result");
                    model = HandlerData(result);
                } else {
                    // 错误状态
                    rd.setTaskState(ResultState.STATE_TASK_FAILD);
                    String code = NetAPIManager.getErrorCode(j);
                    String err = NetAPIManager.getErrorMessage(j);
                    // Codes 900 and 901 map to fixed messages; other codes keep the server's text.
                    if("900".equals(code)){
                        err = "您未登录，请登录后再做此操作";
                    } else if("901".equals(code)){
                        err = "您今天已经签过到了";
                    }
                    // The description goes into the shared custom-failure state, replacing any
                    // earlier one.
                    ResultState.STATE_TASK_FALID_COUSTOM.setDes(err);
                    rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
                rd.setTaskState(ResultState.STATE_TASK_FAILD);
                rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
            }
            // On failure the model is an empty UserScore, never null.
            rd.setModelRes(model);
        }
        return rd;
    }

    @Override
    public CacheResultData<String, UserScore> formatting_cache(CacheResultData<String, UserScore> rd) {
        return rd;
    }

    /**
     * 获取积分动作的图标url
     * @param action 动作代码
     * @return 相应动作积分图标url
     */
    public String getImage(String action){
        // The action code replaces %s. An action "abc" gives the template with abc in place of %s
        // and the .png ending kept.
        String s = "http://mstatic.app-cdn.example/static/imgs/points/%s.png";
        return String.format(s, action);
    }

    public UserScore HandlerData(JSONObject jo) throws Exception {
        UserScore model = new UserScore();

        /* 积分汇总 */
        long total = jo.optLong("total");
        model.setTotal(total);

        /* 积分动作列表 */
        JSONArray ja = jo.optJSONArray("today");
        // Created before the check, so setToday always receives a list, possibly empty.
        ListData<UserScoreItem> list = new ListData<UserScoreItem>();
        if (!OtherTools.isNullOrEmpty(ja, "null")) {
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                UserScoreItem us = new UserScoreItem();
                // A non-object element gives null here. The exception from the next line then
                // reaches formatting, which marks the whole reply as a parse error.
                JSONObject ja_today = ja.optJSONObject(i);
                us.setActionClass(ja_today.optString("class"));
                us.setTotal(ja_today.optLong("total"));
                us.setTip(ja_today.optString("tip"));
                us.setTitle(ja_today.optString("title"));
                // The icon uses the same "class" code that is stored as the action class.
                us.setImage(getImage(ja_today.optString("class")));
                list.add(us);
            }
        }
        model.setToday(list);
        return model;
    }

}
