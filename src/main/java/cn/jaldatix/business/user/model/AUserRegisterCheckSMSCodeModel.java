/*
 * Abstract model for checking a registration SMS code. Subclasses implement GetSC to send the
 * request. formatting turns the raw reply into a JSONObject result or a failure state. It acts
 * only on replies whose task state is success: when "isSuccess" is true it keeps the "result"
 * object, and otherwise it downgrades the reply to a failure that carries the server's error text.
 * Cached results pass through formatting_cache unchanged.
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

/***
 * 注册---用户校验验证码
 * 
 */
public abstract class AUserRegisterCheckSMSCodeModel extends
		ASimpleModelBase<String, JSONObject, CacheData> {

	public AUserRegisterCheckSMSCodeModel(Context mContext) {
		super(mContext);

	}

	/**
	 * 提交短信验证码校验
	 * 
	 * @param phone_number
	 *            手机号
	 * @param sms_code
	 * @param recommended
	 * @param callback
	 * @throws Exception
	 */
	public abstract void GetSC(String phone_number, String sms_code,
			String recommended, HttpTaskCompletedCallback<String, JSONObject> callback)
			throws Exception;

	@Override
	public HttpResponseData<String, JSONObject> formatting(
			HttpResponseData<String, JSONObject> rd) {
		String xml = rd.getSuperRes();
		LogUtils.i("【supeRes】" + xml);
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
			// Starts as an empty object, so failed or unparsable replies still get a non-null
			// model. A successful body with no "result" object gets null from optJSONObject
			// instead.
			JSONObject model = new JSONObject();
			try {
				JSONObject j = new JSONObject(xml);
				// getBoolean throws when the flag is missing or is not a boolean, and that lands
				// in the parse-error branch.
				boolean isSuccess = j.getBoolean("isSuccess");
				//调用成功
				if (isSuccess) {
					model = j.optJSONObject("result");
					//调用失败
				} else {
					rd.setTaskState(ResultState.STATE_TASK_FAILD);
					String err = NetAPIManager.getErrorMessage(j);
					// The description of the shared custom-failure state is set to "错误:" followed
					// by the server message, and then that state is attached as the detailed
					// state.
					ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
					rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
				}
				//解析错误
			} catch (Exception e) {
				e.printStackTrace();
				rd.setTaskState(ResultState.STATE_TASK_FAILD);
				rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
			}
			rd.setModelRes(model);
		}
		return rd;
	}

	@Override
	public CacheResultData<String, JSONObject> formatting_cache(
			CacheResultData<String, JSONObject> rd) {
		return rd;
	}

}
