/*
 * Submits app and device details to the server. postDeviceInfoToServer collects the version code
 * and name from ApplicationLiveManager, the OS version and phone model from DeviceTools, and the
 * maker from Build.MANUFACTURER. These are encoded by NetAPIManager along with a fixed os_type of
 * 0 and posted to the PostAppAndDeviceInfo URL. formatting only checks the reply's isSuccess flag
 * and sets a failure state when it is false or unreadable. The model handed back is always an
 * empty JSONObject, so callers learn only whether the call worked. Cache results pass through
 * unchanged.
 */
package cn.jaldatix.business.welcome.model;

import android.content.Context;
import android.os.Build;

import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.DeviceTools;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

/**
 * 服务器实现方案(提交设备信息)
 * 
 */
public class CS_PostDeviceInfoModel extends APostDeviceInfoModel {

	@Override
	public void postDeviceInfoToServer(
			HttpTaskCompletedCallback<String, JSONObject> callback)
			throws Exception {
		// Stored before the request is sent so the base class has somewhere to deliver the
		// outcome.
		setCallback(callback);
		// The same six state nodes the other server models in this package build.
		TaskUnitActionNode tuan[] = {
				CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
				CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
				CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

		String url = NetAPIManager.PostAppAndDeviceInfo.getUrl();
		int app_version_code = ApplicationLiveManager.getVerCode();
		int os_type = 0;
		String app_version_name = ApplicationLiveManager.getVerName();
		// Both DeviceTools calls need the context supplied at construction.
		String os_version = DeviceTools.getPhone_System(getContext());
		String device_model_name = DeviceTools.getPhone_Model(getContext());
		String device_manufacturer_name = Build.MANUFACTURER;
		// The arguments are positional. version code, version name, os_type, OS version,
		// manufacturer, then model must stay in this order to match the encoder's parameters.
		String postData = NetAPIManager.CreateJsonParams_PostAppAndDeviceInfo(
				app_version_code, app_version_name, os_type,os_version, 
				device_manufacturer_name,device_model_name);
		LogUtils.i("【提交数据】" + postData);
		postData(url, postData, tuan);
	}

	public CS_PostDeviceInfoModel(Context context) {
		super(context);
	}

	@Override
	public HttpResponseData<String, JSONObject> formatting(
			HttpResponseData<String, JSONObject> rd) {
		String xml = rd.getSuperRes();
		LogUtils.i("【supeRes】" + xml);

		// Only responses with a success state are checked. Others are returned untouched.
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
				// The model is this fresh empty object on every path, and the server's reply body
				// is never attached as the model.
				JSONObject model = new JSONObject();
				try {
					JSONObject j = new JSONObject(xml);
					// A missing "isSuccess" throws and is reported as a data-parse failure.
					boolean isSuccess = j.getBoolean("isSuccess");
					if (!isSuccess) {
						rd.setTaskState(ResultState.STATE_TASK_FAILD);

						String err = NetAPIManager.getErrorMessage(j);
						// The error text goes onto the shared STATE_TASK_FALID_COUSTOM constant,
						// which is then attached to this response.
						ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
						rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// This model also prints the stack trace before marking the parse failure.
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
