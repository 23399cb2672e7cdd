/*
 * Sends this device's push registration id to the server and, on a successful reply, saves it
 * locally together with an uploaded flag. PostDeviceToken stores the caller's listener and the id
 * in fields, builds the URL and JSON body, and hands postData four action nodes keyed by result
 * state. The formatting node parses the raw reply and can turn a transport success into a failure.
 * The success, failure and completed nodes pass the response on to the stored listener. Because
 * the nodes read the fields, a second call on the same instance replaces the listener and id they
 * use.
 */
package cn.jaldatix.business.push;

import android.content.Context;

import cn.jaldatix.basic.local.LocalUmengDeviceManager;
import cn.jaldatix.basic.mvp.model.ClientRequestURL;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

public class CS_PostDeviceToken extends
		ClientRequestURL<String, org.json.JSONObject> {

	/**
	 * Set from reg_id in PostDeviceToken, and saved by the formatting node only when the server
	 * reports success.
	 */
	String token = "";

	public CS_PostDeviceToken(Context context) {
		super(context);
	}

	/**
	 * Uses "android" as the device_os value.
	 */
	public void PostDeviceToken(String reg_id, ResponseCallbackListener callback) {
		PostDeviceToken("android", reg_id, callback);
	}

	public void PostDeviceToken(String device_os, String reg_id,
			ResponseCallbackListener callback) {
		this.callback = callback;
		this.token = reg_id;

		try {

			String url = NetAPIManager.PostUmengDeviceToken.getUrl();

			String json = NetAPIManager.CreateJsonParams_PostUmengDeviceToken(
					device_os, reg_id);

			LogUtils.i(">>>>>>>>>>提交" + json);

			// New nodes are built on each call. They are passed in failure, formatting, success,
			// completed order with UTF-8 as the body encoding.
			this.postData(url, json, "UTF-8", getOnFailureNode(),
					getOnFormattingNode(), getOnSuccessNode(),
					getOnCompletedNode());

		} catch (Exception e) {
			// Errors from building the URL or body, or thrown by postData, end up here and show
			// only a toast. No listener method is called from this catch.
			ToastWin.show("请求错误-01");
		}
	}

	private TaskUnitActionNode getOnSuccessNode() {
		return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(
				ResultState.STATE_TASK_SUCCESS) {
			@Override
			public HttpResponseData<String, JSONObject> action(Object... o) {
				HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) o[0];
				callback.OnSccess(rd);
				return rd;
			}
		};
	}

	private TaskUnitActionNode getOnFormattingNode() {
		return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(
				ResultState.STATE_TASK_FORMATING) {
			@Override
			public HttpResponseData<String, JSONObject> action(Object... o) {
				HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) o[0];
				String xml = rd.getSuperRes();
				LogUtils.i("【supeRes】" + xml);

				// Parsing runs only when the transport reported success; otherwise rd is returned
				// unchanged with no model set.
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {

					// The model stays an empty JSONObject in every case and is attached to rd
					// whether parsing succeeded or not.
					JSONObject model = new JSONObject();

					try {

						JSONObject j = new JSONObject(xml);

						// getBoolean throws if "isSuccess" is missing or not a boolean, which
						// lands in the catch below and marks a data parse error.
						boolean isSuccess = j.getBoolean("isSuccess");

						if (isSuccess) {
							// The id and the UPLOAD_SUCCESS flag are saved only on isSuccess true,
							// which is what the service checks before uploading again.
							LocalUmengDeviceManager.SaveDeviceToken(token);
							LocalUmengDeviceManager
									.SaveDeviceTokenState(LocalUmengDeviceManager.UPLOAD_SUCCESS);
						} else {
							// Downgrades the response to failed and carries the server's message.
							// For example, err "X" gives the description "错误:X", written onto the
							// shared STATE_TASK_FALID_COUSTOM constant before it is attached.
							rd.setTaskState(ResultState.STATE_TASK_FAILD);
							String err = NetAPIManager.getErrorMessage(j);
							ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
							rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
						}

					} catch (Exception e) {
						e.printStackTrace();
						rd.setTaskState(ResultState.STATE_TASK_FAILD);
						// Any JSON error is reported as a client-side parse failure rather than a
						// server-side rejection.
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}

					// 用于保存解析结果的model
					rd.setModelRes(model);
				}
				return rd;
			}
		};
	}

	private TaskUnitActionNode getOnFailureNode() {
		return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(
				ResultState.STATE_TASK_FAILD) {
			@Override
			public HttpResponseData<String, JSONObject> action(Object... o) {
				HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) o[0];
				callback.OnFailure(rd);
				return rd;
			}
		};
	}

	private TaskUnitActionNode getOnCompletedNode() {
		return new TaskUnitActionNode<HttpResponseData<String, JSONObject>>(
				ResultState.STATE_TASK_COMPLETED) {
			@Override
			public HttpResponseData<String, JSONObject> action(Object... o) {
				HttpResponseData<String, JSONObject> rd = (HttpResponseData<String, JSONObject>) o[0];
				callback.OnCompeleted(rd);
				return rd;
			}
		};
	}
}
