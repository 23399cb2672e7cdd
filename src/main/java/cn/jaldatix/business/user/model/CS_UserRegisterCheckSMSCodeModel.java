/*
 * Sends the registration SMS-code check. GetSC registers the callback and builds the six state
 * task nodes. It then posts the phone number, code and recommended value, built by
 * CreateJsonParams_CheckSMSCode, to the HTTPS CheckSMSCode URL. The parent class defines how these
 * replies are formatted into a "result" object or a failure state.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;

import org.json.JSONObject;

/***
 * 校验短信验证码数据提交--http请求
 * 
 * 
 */
public class CS_UserRegisterCheckSMSCodeModel extends
		AUserRegisterCheckSMSCodeModel {

	public CS_UserRegisterCheckSMSCodeModel(Context mContext) {
		super(mContext);

	}

	@Override
	public void GetSC(String phone_number, String sms_code,String recommended,
			HttpTaskCompletedCallback<String, JSONObject> callback)throws Exception {
		setCallback(callback);
		TaskUnitActionNode[] tuan = { CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
				CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED), 
				CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

		// Uses getHttpsUrl rather than getUrl, like the password model.
		String url = NetAPIManager.CheckSMSCode.getHttpsUrl();

		// recommended is passed through as given, alongside the phone number and code.
		String json = NetAPIManager.CreateJsonParams_CheckSMSCode(phone_number, sms_code,recommended);

		postData(url, json, tuan);
	}
}
