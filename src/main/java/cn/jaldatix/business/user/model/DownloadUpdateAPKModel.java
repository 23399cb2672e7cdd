/*
 * Downloads an update APK into the app cache and remembers the path it targets.
 * downloadFileFromServer records that path, registers the callback, builds one task node per
 * result state and starts the base downloadFile. downloadUpdateAPKFileFromServer fixes the
 * directory to the writable "download" cache under "update" and turns resume on.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;

import java.io.File;

/***
 * 下载OTA安装更新APK最新版本
 * 
 */
public class DownloadUpdateAPKModel extends ADownLoadModel<Object> {

	/**
	 * Empty until the first download request. After that it holds the path of the most recent
	 * request, set when the request starts, not when it finishes.
	 */
	private String filepath = "";

	public DownloadUpdateAPKModel(Context mContext) {
		super(mContext);
	}

	public String getFilepath() {
		return filepath;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 * 
	 * @param localPath
	 * 
	 * @param filename
	 * 
	 * @param call
	 * @throws Exception
	 */
	@Override
	public void downloadFileFromServer(String url, String localPath,
			String filename, boolean isWantToAutoResum,
			HttpTaskCompletedCallback<File, Object> call) throws Exception {
		setCallback(call);
		// For localPath "/cache/update" and filename "app.apk" this gives "/cache/update/app.apk".
		// A localPath that already ends in a separator would produce a doubled separator.
		filepath = localPath + File.separator + filename;
		TaskUnitActionNode[] tuan = {
				CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
				CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
				CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };
		downloadFile(url, localPath, filename, isWantToAutoResum, null,tuan);
	}

	/**
	 * 下载更新文件--APK
	 * 
	 * @param url
	 * @param filename
	 * @param call
	 * @throws Exception
	 */
	public void downloadUpdateAPKFileFromServer(String url, String filename,
			HttpTaskCompletedCallback<File, Object> call) throws Exception {
		// Auto-resume is always requested here, and the directory comes from getCacheDir in WRITE
		// mode for "download" and "update".
		downloadFileFromServer(
				url,
				AppCacheManager.getCacheDir("download", AppCacheManager.OP_MODE.WRITE,
						"update"), filename, true, call);
	}
}
