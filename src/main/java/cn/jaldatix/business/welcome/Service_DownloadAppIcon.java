/*
 * Runs a background service that downloads the app icon from NetAPIManager.AppIconURL into a file
 * named by Filename. The download is done by DownloadAppPicturesPresenter, which reports back to
 * this service through the IDownloadUI callbacks. The isRunning flag lets onStartCommand launch at
 * most one download until onDestroy clears it. Success and failure both end with stopSelf, and a
 * failure also empties the icon cache folder except in the 416 case.
 */
package cn.jaldatix.business.welcome;

import android.content.Intent;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.service.AppBaseService;
import cn.jaldatix.basic.serverapi.NetAPIManager;
import cn.jaldatix.business.user.presenter.DownloadAppPicturesPresenter;
import cn.jaldatix.business.user.uishow.IDownloadUI;

import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.FileTools;

import java.io.File;

public class Service_DownloadAppIcon extends AppBaseService implements IDownloadUI<Object> {
	private Intent intent;
	DownloadAppPicturesPresenter dp;
	String currURL = "";
	/**
	 * Set only once a download has actually been launched and cleared in onDestroy, so start
	 * commands that arrive during a download are ignored.
	 */
	boolean isRunning = false;
	/**
	 * Public and static, so the name is shared by every instance and read again on each new
	 * download.
	 */
	public static String Filename = "icon_app.png";
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isRunning == false) {
			this.intent = intent;
			
			currURL = NetAPIManager.AppIconURL;

			// With a null or empty URL nothing is created and isRunning stays false, so a later
			// start command tries again.
			if (!OtherTools.isNullOrEmpty(currURL)) {
				dp = new DownloadAppPicturesPresenter(getApplicationContext(),this);
				dp.downloadAppIcon(currURL, Filename);
				isRunning = true;
			}

		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}
	
	@Override
	public void showUpdateProgress(String FilePath, TaskProgress tp) {

	}

	@Override
	public void showStartDownload() {

	}

	@Override
	public void showCompletedDownload(String FilePath,
			HttpResponseData<File, Object> res) {

	}

	@Override
	public void showSuccessload(String FilePath,
			HttpResponseData<File, Object> res) {
	
		// stopSelf leads to onDestroy, which resets isRunning for the next start.
		stopSelf();
	}

	@Override
	public void showFailureDownload(String FilePath,
			HttpResponseData<File, Object> res) {
		try {
			// 416: keep the partial file so the download can resume
			if (res.getDetailedState().getState() != 416) {
				// Removes every file in the write-mode "download"/"app_icon" cache folder, so the
				// next attempt starts from an empty folder.
				FileTools.delAllFile(AppCacheManager.getCacheDir("download", AppCacheManager.OP_MODE.WRITE, "app_icon"));
			}
		
		} catch (Exception e) {
			// Errors here are only printed, so stopSelf below still runs.
			e.printStackTrace();
		}

		stopSelf();
	}

}
