/*
 * Downloads files, chiefly app icons, into the app cache. downloadFileFromServer registers the
 * callback, builds one task node per result state and passes the URL, directory, file name and
 * resume flag to the base downloadFile. downloadAppIconFromServer fixes the directory and always
 * asks for auto-resume.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;

import java.io.File;

public class DownloadAppPicturesModel extends ADownLoadModel<Object> {

	public DownloadAppPicturesModel(Context mContext) {
		super(mContext);

	}

	/**
	 * 下载文件
	 * 
	 * @param filename
	 * 
	 * @param call
	 * @throws Exception
	 */
	@Override
	public void downloadFileFromServer(String url, String dir, String filename,
			boolean isWantToAutoResum,
			HttpTaskCompletedCallback<File, Object> call) throws Exception {

		setCallback(call);
		// Uses the same six states, in the same order, as the other models.
		TaskUnitActionNode[] tuan = {
				CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
				CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
				CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };
		downloadFile(url, dir, filename, isWantToAutoResum, null, tuan);
	}

	/**
	 * 下载APP图标
	 * 
	 * @param url
	 * @param filename
	 * @param call
	 * @throws Exception
	 */
	public void downloadAppIconFromServer(String url, String filename,
			HttpTaskCompletedCallback<File, Object> call) throws Exception {
		// The directory comes from AppCacheManager.getCacheDir in WRITE mode for "download" and
		// "app_icon", so callers choose only the URL and file name.
		downloadFileFromServer(
				url,
				AppCacheManager.getCacheDir("download", AppCacheManager.OP_MODE.WRITE,
						"app_icon"), filename, true, call);
	}

}
