/*
 * Defines the model contract for fetching the news columns. It is an ASimpleModelBase typed on
 * String, JSONObject and AppCacheData, whose subclasses implement getNewsColumnFromServer and
 * deliver the parsed response through the given callback.
 */
package cn.jaldatix.business.welcome.model;

import android.content.Context;

import cn.jaldatix.basic.cache.AppCacheData;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;

import org.json.JSONObject;

/**
 * 抽象模型(获取资讯栏目)
 * 
 */
public abstract class AGetNewsColumnModel extends
		ASimpleModelBase<String, JSONObject, AppCacheData> {

	public AGetNewsColumnModel(Context context) {
		super(context);

	}

	/**
	 * 获取资讯栏目
	 * 
	 * @param callback
	 * @throws Exception
	 */
	public abstract void getNewsColumnFromServer(
			HttpTaskCompletedCallback<String, JSONObject> callback)throws Exception;
}
