/*
 * Fetches the news column list from the server. getNewsColumnFromServer stores the callback,
 * builds the six state nodes, and posts an empty JSON parameter set to the Column URL. formatting
 * parses the reply, and on isSuccess saves the "result" array as a string through
 * LocalNewsColumnManager. The whole parsed response becomes the model. A false isSuccess marks a
 * custom failure with the server's error text, and a parse error marks a data-parse failure. Cache
 * results are not changed.
 */
package cn.jaldatix.business.welcome.model;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.local.LocalNewsColumnManager;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器实现方案(获取资讯栏目)
 * 
 */
public class CS_GetNewsColumnModel extends AGetNewsColumnModel {

	public CS_GetNewsColumnModel(Context context) {
		super(context);

	}

	@Override
	public HttpResponseData<String, JSONObject> formatting(
			HttpResponseData<String, JSONObject> rd) {
		String xml = rd.getSuperRes();
		LogUtils.i("【supeRes】" + xml);

		// Responses without a success state skip parsing and keep whatever model they already had.
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
			JSONObject j;
			try {
				j = new JSONObject(xml);
				boolean isSuccess = j.getBoolean("isSuccess");
				if (isSuccess) {
					// getJSONArray throws if "result" is missing or not an array. In that case
					// nothing is saved and the catch reports a parse error.
					JSONArray result = j.getJSONArray("result");
					LocalNewsColumnManager.SaveNewsColumnsJSON(result
							.toString());
				} else {
					rd.setTaskState(ResultState.STATE_TASK_FAILD);
					String err = NetAPIManager.getErrorMessage(j);
					// Overwrites the description on the shared STATE_TASK_FALID_COUSTOM constant,
					// then attaches it to this response.
					ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
					rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
				}
				// The whole reply object, not only the array, is set as the model, and this also
				// happens when isSuccess is false.
				rd.setModelRes(j);
			} catch (Exception e) {
				rd.setTaskState(ResultState.STATE_TASK_FAILD);
				rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
			}
		}

		return rd;
	}

	@Override
	public void getNewsColumnFromServer(
			HttpTaskCompletedCallback<String, JSONObject> callback)
			throws Exception {
		// Must come before postData so the base class can deliver the result.
		setCallback(callback);
		TaskUnitActionNode tuan[] = {
				CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
				CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
				CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

		String url = NetAPIManager.Column.getUrl();

		String postData = NetAPIManager.CreateJsonParams(null);
		LogUtils.i("【提交数据】" + postData);
		postData(url, postData, tuan);
	}

	@Override
	public CacheResultData<String, JSONObject> formatting_cache(
			CacheResultData<String, JSONObject> rd) {
		return rd;
	}

}
