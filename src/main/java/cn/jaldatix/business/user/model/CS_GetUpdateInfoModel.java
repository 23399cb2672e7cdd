/*
 * Asks the server for update information. getUpdateInfo registers the caller's callback, builds
 * one server task node per result state and posts parameters from CreateJsonParams(null) to the
 * CheckUpdate URL through postData.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.bean.UpdateInfo;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;

/***
 * 检查升级信息接口
 * 
 */
public class CS_GetUpdateInfoModel extends AGetUpdateInfoModel {

	public CS_GetUpdateInfoModel(Context mContext) {
		super(mContext);

	}

	@Override
	public void getUpdateInfo(
			HttpTaskCompletedCallback<String, UpdateInfo> callback)
			throws Exception {
		setCallback(callback);
		// Six nodes are passed together, in the same order as the other models: formatting,
		// failed, custom-failed, success, completed, running.
		TaskUnitActionNode[] tuan = 
			{ 
			CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
			CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
			CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
			CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
			CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
			CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };
		String url = NetAPIManager.CheckUpdate.getUrl();

		// The call takes no arguments, so only what CreateJsonParams builds from null is sent.
		String json = NetAPIManager.CreateJsonParams(null);
		postData(url, json, tuan);

	}

}
