/*
 * A background service that fetches boot image info and prefetches the image into Fresco's disk
 * cache. onStartCommand starts one presenter request, guarded by isRunning. The presenter calls
 * GetBootImageInfoCompletedUIShow, which prefetches on success and then stops the service.
 * onDestroy clears the guard.
 */
package cn.jaldatix.business.welcome;

import android.content.Intent;
import android.net.Uri;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.BootImage;
import cn.jaldatix.basic.component.service.AppBaseService;
import cn.jaldatix.business.welcome.presenter.CS_GetBootImagePresenter;
import cn.jaldatix.business.welcome.uishow.IBootImageInfoUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 后台获取启动图：模型把启动图信息存到本地，图片预取到 Fresco 磁盘缓存，
 * 下次启动时由 Activity_Welcome 读取并显示。
 */
public class Service_BootImage extends AppBaseService implements IBootImageInfoUIShow {
	CS_GetBootImagePresenter cp;
	boolean isRunning = false;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 请求进行中时重复启动不再请求
		if (!isRunning) {
			isRunning = true;
			cp = new CS_GetBootImagePresenter(getApplicationContext(), this);
			cp.getBootImage();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void GetBootImageInfoCompletedUIShow(HttpResponseData<String, BootImage> res) {
		try {
			// A failed request, a null model or an empty image URL skips the prefetch. Any
			// exception is caught and printed, so stopSelf below still runs.
			if (res.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
				BootImage b = res.getModelRes();
				if (b != null && !OtherTools.isNullOrEmpty(b.getStartup_image())) {
					Fresco.getImagePipeline().prefetchToDiskCache(
							ImageRequest.fromUri(Uri.parse(b.getStartup_image())), null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// Clears the guard so the next start issues a new request.
		isRunning = false;
		super.onDestroy();
	}
}
