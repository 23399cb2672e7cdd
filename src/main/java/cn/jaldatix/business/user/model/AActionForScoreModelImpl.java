/*
 * Gives ActionForScore a fixed request flow: register the callback, build one task node for each
 * result state, and post a JSON body to the URL the subclass supplies. Subclasses provide only the
 * URL and the JSON built from the caller's params.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.UserActionForScore;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;

public abstract class AActionForScoreModelImpl extends AActionForScoreModel{

    public AActionForScoreModelImpl(Context context) {
        super(context);
    }

    public abstract String currURL();

    public abstract String currJSONData(Object... params)throws Exception;

    @Override
    public void ActionForScore(HttpTaskCompletedCallback<String, UserActionForScore> callback,Object... params)throws Exception{
        // The callback is registered before posting so the task nodes can report to it.
        setCallback(callback);
        TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
                CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
                CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
                CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
                CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING)
        };
        String url = currURL();
        // With no params the body is the default from CreateJsonParams(null), and currJSONData is
        // not called.
        String json = OtherTools.isNullOrEmpty(params)  || params.length < 1 ?
                NetAPIManager.CreateJsonParams(null) : currJSONData(params);
        postData(url, json, tuan);
    }
}
