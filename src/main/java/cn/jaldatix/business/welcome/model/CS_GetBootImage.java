/*
 * Fetches the boot image description from the server. getBootImageFromServer stores the callback,
 * builds one task node per listed result state, and posts an empty JSON parameter set to the
 * Welcome URL. The base class then passes the response through formatting. On isSuccess,
 * formatting saves the raw "result" object through LocalBootImageManager and maps it into a
 * BootImage. A false isSuccess or any parse error turns the task into a failure with a detailed
 * state, and cache results pass through unchanged.
 */
package cn.jaldatix.business.welcome.model;

import android.content.Context;

import cn.jaldatix.basic.bean.BootImage;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.local.LocalBootImageManager;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

/**
 * 服务器实现方案(获取启动页图片)
 * 
 */
public class CS_GetBootImage extends AGetBootImageModel {

	public CS_GetBootImage(Context context) {
		super(context);
	}

	@Override
	public void getBootImageFromServer(
			HttpTaskCompletedCallback<String, BootImage> callback)
			throws Exception {
		// The callback has to be stored before postData so the base class has a receiver for the
		// result.
		setCallback(callback);
		// One node for each of six result states. The other server models in this package use the
		// same six.
		TaskUnitActionNode tuan[] = {
				CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
				CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
				CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

		String url = NetAPIManager.Welcome.getUrl();

		String postData = NetAPIManager.CreateJsonParams(null);
		LogUtils.i("【提交数据】" + postData);
		postData(url, postData, tuan);
	}

	@Override
	public HttpResponseData<String, BootImage> formatting(
			HttpResponseData<String, BootImage> rd) {
		String xml = rd.getSuperRes();
		LogUtils.i("【supeRes】" + xml);

		// Only responses with a success state are parsed. Any other state is returned as-is with
		// no model set.
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
			BootImage model = new BootImage();

			try {
				JSONObject j = new JSONObject(xml);
				// getBoolean throws if "isSuccess" is missing, and the catch below reports that as
				// a data-parse error.
				boolean isSuccess = j.getBoolean("isSuccess");
				if (isSuccess) {
					JSONObject result = j.getJSONObject("result");
					model = HandlerData(result);
				} else {
					rd.setTaskState(ResultState.STATE_TASK_FAILD);

					String err = NetAPIManager.getErrorMessage(j);
					// The message is written onto the shared STATE_TASK_FALID_COUSTOM constant
					// before that constant is attached, so it carries the latest error text.
					ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
					rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
				}

			} catch (Exception e) {
				rd.setTaskState(ResultState.STATE_TASK_FAILD);
				rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
			}

			// Runs on every success-state path. After a failure the caller still receives the
			// empty BootImage created above rather than null.
			rd.setModelRes(model);
		}

		return rd;
	}

	private BootImage HandlerData(JSONObject jo) {
		// The whole raw object is stored locally before any fields are read, so the local copy
		// keeps fields that BootImage does not map.
		LocalBootImageManager.SaveBootImageData(jo.toString());
		BootImage nd = new BootImage();
		// optString returns "" for a missing key, and optLong below returns 0. A stay_time of 3
		// becomes 3000, and a missing one becomes 0.
		nd.setStartup_image(jo.optString("startup_image"));
		nd.setLink(jo.optString("link"));
		// seconds to milliseconds
		nd.setStay_time(jo.optLong("stay_time") * 1000);

		return nd;
	}

	@Override
	public CacheResultData<String, BootImage> formatting_cache(
			CacheResultData<String, BootImage> rd) {
		return rd;
	}

}
