/*
 * Fetches the user's sign-in score. getUserScore registers the caller's callback, builds one
 * server task node per result state and posts parameters from CreateJsonParams(null) to the
 * GetScore URL through postData.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.bean.UserScore;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;

/***
 * 获取签到积分实现类
 * 
 */
public class CS_GetScoreListModel extends AGetScoreListModel {

	public CS_GetScoreListModel(Context mContext) {
		super(mContext);
	}

	@Override
	public void getUserScore(HttpTaskCompletedCallback<String, UserScore> callback)
			throws Exception {
		setCallback(callback);
		// Six nodes are handed to postData together: formatting, failed, custom-failed, success,
		// completed and running.
		TaskUnitActionNode[] tuan = 
			{ 
			CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
			CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
			CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
			CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
			CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
			CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };
		String url = NetAPIManager.GetScore.getUrl();

		// No request-specific fields are added; the only body sent is what CreateJsonParams builds
		// from null.
		String json = NetAPIManager.CreateJsonParams(null);
		postData(url, json, tuan);

	}

}
