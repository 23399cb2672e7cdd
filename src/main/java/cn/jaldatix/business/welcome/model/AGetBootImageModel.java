/*
 * Defines the model contract for fetching the boot image. It is an ASimpleModelBase typed on
 * String, BootImage and BootImage, whose subclasses implement getBootImageFromServer and deliver
 * the result through the given callback.
 */
package cn.jaldatix.business.welcome.model;

import android.content.Context;

import cn.jaldatix.basic.bean.BootImage;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;

/**
 * 抽象模型(获取启动画面)
 * 
 */
public abstract class AGetBootImageModel extends
		ASimpleModelBase<String, BootImage, BootImage> {

	public AGetBootImageModel(Context context) {
		super(context);

	}

	/**
	 * 获取启动画面
	 * 
	 * @param callback
	 * @throws Exception
	 */
	public abstract void getBootImageFromServer(
			HttpTaskCompletedCallback<String, BootImage> callback)
			throws Exception;
}
