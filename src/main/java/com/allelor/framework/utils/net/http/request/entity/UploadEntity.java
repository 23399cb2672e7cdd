/*
 * Declares the single setter through which an upload receives its progress reporter.
 */
package com.allelor.framework.utils.net.http.request.entity;

import com.allelor.framework.logic.async.TaskProgressReporter;

/**
 * 上传实体类，可以在上传的时候通过设置的回调对象回调进度
 */
public interface UploadEntity {
    void setCallBackHandler(TaskProgressReporter callBackHandler);

}
