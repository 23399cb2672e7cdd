/*
 * Submits a new password for a phone number, together with the code sc, to the HTTPS
 * CreatePassword URL. PostPassword registers the callback and records the phone and password on
 * the instance. It then builds the six state task nodes and posts the JSON from
 * CreateJsonParams_CreatePassword.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;

import org.json.JSONObject;

public class CS_UserCreatePasswordModel extends AUserCreatePasswordModel {

	public CS_UserCreatePasswordModel(Context mContext) {
		super(mContext);
	}

	@Override
	public void PostPassword(String phone_number, String password, String sc,
			HttpTaskCompletedCallback<String, JSONObject> callback)
			throws Exception {
		setCallback(callback);
		// Both values are stored in inherited fields before posting, and a later call on the same
		// instance overwrites them.
		this.password = password;
		this.phone = phone_number;

		TaskUnitActionNode[] tuan = { CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
				CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED), 
				CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

		// Uses getHttpsUrl, unlike the score and update models, which use getUrl.
		String url = NetAPIManager.CreatePassword.getHttpsUrl();

		String json = NetAPIManager.CreateJsonParams_CreatePassword(phone_number, password, sc);
		postData(url, json, tuan);
	}

}
