/*
 * Download callbacks keyed by URL: start, progress, success, failure and completion. Each result
 * carries a response holding the downloaded File and an object_T model.
 */
package cn.jaldatix.business.user.uishow;

import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import java.io.File;

public abstract interface IDownloadUI<object_T> {
    public abstract void showStartDownload();
    public abstract void showUpdateProgress(String url, TaskProgress u);
    public abstract void showSuccessload(String url, HttpResponseData<File, object_T> response);
    public abstract void showFailureDownload(String url, HttpResponseData<File, object_T> response);
    public abstract void showCompletedDownload(String url, HttpResponseData<File, object_T> response);
}
