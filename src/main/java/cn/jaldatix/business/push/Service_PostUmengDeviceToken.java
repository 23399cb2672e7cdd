/*
 * Runs as a background service that makes sure the device's push registration id reaches the
 * server. On each start command it reads the locally saved id and its upload flag. With no saved
 * id it asks the Umeng registrar for one; with a saved id it uploads only if the earlier upload
 * did not succeed. Uploads go through CS_PostDeviceToken, and the request's completion stops the
 * service.
 */
package cn.jaldatix.business.push;

import android.content.Intent;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.component.service.AppBaseService;
import cn.jaldatix.basic.local.LocalUmengDeviceManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;

import com.allelor.framework.utils.others.LogUtils;
import com.umeng.message.UmengRegistrar;

public class Service_PostUmengDeviceToken extends AppBaseService implements
		ResponseCallbackListener {

	public Service_PostUmengDeviceToken() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		uploadUmengDeviceToken();
		return super.onStartCommand(intent, flags, startId);
	}

	public void uploadUmengDeviceToken() {
		String token = LocalUmengDeviceManager.ReadDeviceToken();
		// The flag is read before the branch but used only when a saved id exists.
		boolean isPostSuccess = LocalUmengDeviceManager.isPostSuccess();
		// With no saved id, a fresh one is fetched from the registrar. If that is empty too, the
		// case is only logged and nothing is sent.
		if (OtherTools.isNullOrEmpty(token)) {
			String new_token = UmengRegistrar
					.getRegistrationId(getApplicationContext());
			if (!OtherTools.isNullOrEmpty(new_token)) {
				LogUtils.e(">>>>>>>>>>>>>>友盟设备开始提交" + new_token);
				onGetUmengDeviceToken(new_token);
			} else {
				LogUtils.e(">>>>>>>>>>>>>>重新获取为空");
			}
		} else {
			// A saved id without the success flag, for example after an earlier rejected request,
			// is sent again.
			if (!isPostSuccess) {
				LogUtils.e(">>>>>>>>>>>>>>友盟设备开始提交" + token);
				// 不完整，提交下吧
				onGetUmengDeviceToken(token);
			} else {
				LogUtils.e(">>>>>>>>>>>>>>已经提交过了" + token);
			}
		}

	}

	/**
	 * 获得了友盟DeviceToken
	 * 
	 * @param token
	 */
	public void onGetUmengDeviceToken(String token) {
		// The service itself is passed as the Context for the request.
		CS_PostDeviceToken cpt = new CS_PostDeviceToken(this);
		// The callback is an anonymous listener, not the service itself; its OnCompeleted forwards
		// to the service's own OnCompeleted, which stops the service.
		cpt.PostDeviceToken(token, new ResponseCallbackListener() {

			@Override
			public void OnUpdateProgress(Object... o) {
				
			}

			@Override
			public void OnSccess(Object... o) {
				System.out.println(">>>>>>>>>提交友盟设备标识，成功");
			}

			@Override
			public void OnFailure(Object... o) {
				System.out.println(">>>>>>>>>>提交友盟设备标识，失败");
			}

			@Override
			public void OnCompeleted(Object... o) {
				Service_PostUmengDeviceToken.this.OnCompeleted(o);
			}
		});

	}

	@Override
	public void OnSccess(Object... o) {

	}

	@Override
	public void OnFailure(Object... o) {

	}

	@Override
	public void OnCompeleted(Object... o) {
		// stopSelf() with no startId stops the service however many start requests it has
		// received.
		this.stopSelf();
	}

	@Override
	public void OnUpdateProgress(Object... o) {
	}

}
