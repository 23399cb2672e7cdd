/*
 * Adds a question for the given qz_id and reduces the server's JSON reply to the new question's
 * id. postQuestion stores the callback, prepares task nodes for the result states and posts the
 * JSON body to the question endpoint. formatting interprets the reply once the HTTP exchange has
 * succeeded. Cached results pass through formatting_cache untouched.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

/**
 * 实际网络请求：添加一个Question
 */
public class CS_PostQuestionModel extends AQAPostQuestionModel {

    public CS_PostQuestionModel(Context context) {
        super(context);
    }

    @Override
    public void postQuestion(long qz_id, String question, HttpTaskCompletedCallback<String, Long> callback) throws Exception {
        setCallback(callback);

        TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
                CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
                CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
                CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
                CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING)
        };

        String url = NetAPIManager.PostQuestion.getUrl();
        String postData = NetAPIManager.CreateJsonParams_PostQuestion(qz_id,question);
        LogUtils.i("【提交数据】" + postData);
        postData(url, postData, tuan);
    }

    @Override
    public HttpResponseData<String, Long> formatting(HttpResponseData<String, Long> rd) {
        String xml  = rd.getSuperRes();
        LogUtils.i("【supeRes】"+xml);
        // Non-success HTTP states are returned as they are, without touching the model result.
        if(rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
            long id = -1;
            try {
                JSONObject j = new JSONObject(xml);
                // getBoolean throws when isSuccess is absent, and the catch below then reports a
                // parse error.
                boolean isSuccess = j.getBoolean("isSuccess");
                if(isSuccess) {
                    JSONObject serModel = j.getJSONObject("result");
                    id = serModel.optLong("id");
                } else {
                    // A reply with isSuccess false becomes a failed task. The server message goes
                    // into the description of the shared STATE_TASK_FALID_COUSTOM object, so that
                    // object holds the most recent failure text.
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
            // For example, a reply of {"isSuccess":true,"result":{"id":42}} yields 42, while any
            // rejected or unparsable reply yields -1.
            rd.setModelRes(id);
        }
        return rd;
    }

    @Override
    public CacheResultData<String, Long> formatting_cache(CacheResultData<String, Long> rd) {
        return rd;
    }
}
