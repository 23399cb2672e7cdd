/*
 * Runs a background service that downloads one picture per start command, taking the URL, folder
 * and file name from the "url", "dir" and "filename" intent extras. DownloadAppPicturesPresenter
 * does the transfer and calls back into this service through IDownloadUI. The taskList map ties
 * each requested URL to its full save path: a start command for a URL already in the map is
 * skipped, and the failure callback uses the map to find the file to delete. Success and failure
 * each show a toast, and neither one stops the service.
 */
package cn.jaldatix.business.welcome;

import android.content.Intent;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.service.AppBaseService;
import cn.jaldatix.business.user.presenter.DownloadAppPicturesPresenter;
import cn.jaldatix.business.user.uishow.IDownloadUI;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import java.io.File;
import java.util.HashMap;

public class Service_DownloadAppPic extends AppBaseService implements IDownloadUI<Object> {
	private Intent intent;
	boolean isRunning = false;
	/**
	 * 任务表,下载地址[Key]：保存路径[Value]
	 */
	private HashMap<String,String> taskList = new HashMap<String, String>();
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
			this.intent = intent;
			
			final String url = intent.getStringExtra("url");
			String dir = intent.getStringExtra("dir");
			String filename =intent.getStringExtra("filename");
			
			

			// Duplicate guard: showSuccessload never removes its entry, so a URL that has
			// downloaded once is skipped for as long as this service instance lives. A null URL is
			// a valid HashMap key, so the check still works and the null is caught just below.
			if (taskList.containsKey(url) == false) {
				if (OtherTools.isNullOrEmpty(url)) {
					ToastWin.show("下载地址失效，请稍后重试");
					// A missing URL shows an error toast and stops the service without adding
					// anything to taskList.
					stopSelf();
				}else{
					try {

						isRunning = true;
						DownloadAppPicturesPresenter dp = new DownloadAppPicturesPresenter(
								getApplicationContext(), this);
						// Default values: a missing folder becomes the large-image base folder in
						// write mode, and a missing name becomes "pic.jpg".
						if (OtherTools.isNullOrEmpty(dir)){
							dir=AppCacheManager.getLargeImageBaseDir(AppCacheManager.OP_MODE.WRITE);						
						}
						if (OtherTools.isNullOrEmpty(filename)) {
							filename = "pic.jpg";
						}
						// The path is recorded before the download starts so the failure callback
						// can find it. For example, dir "/a/img" and filename "p.jpg" give
						// "/a/img/p.jpg" on Android.
						taskList.put(url, new StringBuilder(String.valueOf(dir)).append(File.separator).append(filename).toString());
						dp.downloadAppPic(url, dir, filename);
					} catch (Exception e) {
						// A start-up error removes the entry it just added, so the same URL can be
						// requested again, and then stops the service.
						e.printStackTrace();
						isRunning = false;
						ToastWin.show("下载失败，出现异常");
						taskList.remove(url);
						stopSelf();
					}
					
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
		// getSuperRes is taken to be the saved File, and its absolute path is shown in the toast.
		File f = res.getSuperRes();
		ToastWin.show("图片下载完成，保存在："+f.getAbsolutePath());
	}

	@Override
	public void showFailureDownload(String FilePath,
			HttpResponseData<File, Object> res) {
		try {
			// 416: keep the partial file so the download can resume
			if (res.getDetailedState().getState() != 416) {
				// Looks up the save path stored in taskList under FilePath. If no entry exists,
				// nothing is deleted.
				String path = taskList.get(FilePath);
				if (!OtherTools.isNullOrEmpty(path)){
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
				}
				
			}
			// Runs for every failure, 416 included, so the same key can be started again.
			taskList.remove(FilePath);
			// Shows the failure description from the detailed state as a toast.
			ToastWin.show(res.getDetailedState().getDes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
