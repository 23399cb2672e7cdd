/*
 * Defines the model contract for submitting device information. It is an ASimpleModelBase typed on
 * String, JSONObject and AppCacheData, whose subclasses implement postDeviceInfoToServer and
 * report the server's reply through the given callback.
 */
package cn.jaldatix.business.welcome.model;

import android.content.Context;

import cn.jaldatix.basic.cache.AppCacheData;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;

import org.json.JSONObject;

/**
 * 抽象模型(提交设备信息)
 * 
 */
public abstract class APostDeviceInfoModel extends
		ASimpleModelBase<String, JSONObject, AppCacheData> {

	public APostDeviceInfoModel(Context context) {
		super(context);

	}

	/**
	 * 提交设备信息
	 * 
	 * @param callback
	 * @throws Exception
	 */
	public abstract void postDeviceInfoToServer(
			HttpTaskCompletedCallback<String, JSONObject> callback)throws Exception;

}
