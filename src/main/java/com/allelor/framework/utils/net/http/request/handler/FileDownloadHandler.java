/*
 * Streams a download body into a file on disk, either appending to an existing file to resume or
 * overwriting it, and reports progress along the way. handleEntity reads an HttpEntity and reports
 * through TaskProgressReporter with (total, current, force) calls. handleResponse reads an OkHttp
 * Response body and reports through TaskProgressUIReporter with TaskProgress objects. In both, the
 * reporter is asked once before any byte is read and can refuse the transfer by returning false,
 * and after each chunk it can stop the transfer the same way.
 */
package com.allelor.framework.utils.net.http.request.handler;

import android.text.TextUtils;

import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.logic.async.TaskProgressReporter;
import com.allelor.framework.logic.async.TaskProgressUIReporter;
import com.allelor.framework.utils.net.http.response.HttpEntity;
import com.allelor.framework.utils.others.IOUtils;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理下载结果
 */
public class FileDownloadHandler extends DownloadHandler {

    /**
     * 构造函数
     *
     * @param isLog
     */
    public FileDownloadHandler(boolean isLog) {
        super(isLog);
    }

    /**
     * 以文件方式保存下载内容
     *
     * @param target       保存文件的路径
     * @param isResume     是否开启断点续传
     * @param callBackInfo 回调对象
     * @throws IOException
     */
    public File handleEntity(HttpEntity entity, TaskProgressReporter callBackInfo, String target, boolean isResume, String newName)
            throws IOException {
        // Returns null without touching the disk when there is no entity or no target path.
        if (entity == null || TextUtils.isEmpty(target)) {
            return null;
        }
        File targetFile = new File(target);
        // Creates the parent directories and an empty file first, so that targetFile.length()
        // below reads 0 for a fresh download.
        if (!targetFile.exists()) {
            File dirFile = targetFile.getParentFile();
            if (dirFile.exists() || dirFile.mkdirs()) {
                System.out.println(">>>>>>>>>>" + target);
                targetFile.createNewFile();
            }
        }
        long current = 0;

        BufferedInputStream is = null;
        BufferedOutputStream os = null;

        try {
            FileOutputStream fos = null;

            // When resuming, the bytes already on disk count as progress and the stream opens in
            // append mode.
            if (isResume) {
                current = targetFile.length();
                fos = new FileOutputStream(target, isResume);
            } else {
                fos = new FileOutputStream(target);
            }
            // Example: a 300-byte partial file with a content length of 700 gives current 300 and
            // total 1000.
            long total = entity.getContentLength() + current;

            is = new BufferedInputStream(entity.getContent());
            os = new BufferedOutputStream(fos);
            // The first, forced report acts as a go or no-go check, and false skips the copy loop
            // entirely.
            if (callBackInfo == null || callBackInfo.reportProgress(total,
                    current, true)) {
                // Reads in chunks of 4 MB (1024 * 1024 * 4 bytes).
                byte[] buffer = new byte[1024 * 1024 * 4];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    current += len;
                    // Integer percentage used only for the log, e.g. 250 of 1000 bytes gives 25.
                    int per = (int) (current * 100 / total);
                    log("【下载进行中】速度(bit)：" + len + ",进度：" + current + "/" + total + ",百分比：" + per + "%");
                    // A false return stops reading early, but the bytes written so far stay in the
                    // file and the rename below still runs.
                    if (callBackInfo != null && !callBackInfo.reportProgress(total, current, false)) {
                        break;
                    }
                }
                // Pushes the buffered bytes to the file before the final forced report.
                os.flush();
                if (callBackInfo != null) {
                    callBackInfo.reportProgress(total, current, true);
                }
            } else {
                // 回调拒绝开始下载时，不进行重命名
                return targetFile;
            }
        } finally {
            // Runs on normal completion, early return, break or exception, so both streams are
            // always closed.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
        // Renames the file to newName in the same directory; if that name is taken, it keeps
        // retrying with System.currentTimeMillis() prefixed to newName until a free name is found.
        if (targetFile.exists() && !TextUtils.isEmpty(newName)) {
            String newFilePath = targetFile.getParent();
            File newFile = new File(newFilePath, newName);
            while (newFile.exists()) {
                newFile = new File(targetFile.getParent(), System.currentTimeMillis() + newName);
            }
            // If renameTo fails, the file is returned under its original path.
            if (targetFile.renameTo(newFile)) {
                targetFile = newFile;
            }

        }
        return targetFile;
    }

    /**
     * Follows the same steps as handleEntity, but reads an OkHttp Response body and returns the
     * target file whether or not the first report lets the copy run.
     */
    public File handleResponse(Response response, TaskProgressUIReporter callBackInfo, String target, boolean isResume, String newName)
            throws IOException {
        if (response == null || TextUtils.isEmpty(target)) {
            return null;
        }
        File targetFile = new File(target);
        if (!targetFile.exists()) {
            File dirFile = targetFile.getParentFile();
            if (dirFile.exists() || dirFile.mkdirs()) {
                System.out.println(">>>>>>>>>>" + target);
                targetFile.createNewFile();
            }
        }
        long current = 0;

        BufferedInputStream is = null;
        BufferedOutputStream os = null;

        try {
            FileOutputStream fos = null;

            if (isResume) {
                current = targetFile.length();
                fos = new FileOutputStream(target, isResume);
            } else {
                fos = new FileOutputStream(target);
            }
            // The total adds the bytes already on disk to the body's contentLength, as in
            // handleEntity.
            long total = response.body().contentLength() + current;

            is = new BufferedInputStream(response.body().byteStream());
            os = new BufferedOutputStream(fos);
            TaskProgress taskProgress = new TaskProgress();
            taskProgress.setCurrProgress(current);
            taskProgress.setTotalSize(total);
            // The initial report is forced, and its boolean result gates the copy loop.
            taskProgress.setForceUpdateUI(true);
            if (callBackInfo == null || callBackInfo.reportProgress(taskProgress)) {
                byte[] buffer = new byte[1024 * 1024 * 4];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    current += len;
                    int per = (int) (current * 100 / total);
                    log("【下载进行中】速度(bit)：" + len + ",进度：" + current + "/" + total + ",百分比：" + per + "%");
                    if (callBackInfo != null) {
                        // Each chunk builds a fresh TaskProgress with forceUpdateUI false, and a
                        // false return stops reading.
                        TaskProgress taskProgress_s = new TaskProgress();
                        taskProgress_s.setCurrProgress(current);
                        taskProgress_s.setTotalSize(total);
                        taskProgress_s.setForceUpdateUI(false);
                        if (!callBackInfo.reportProgress(taskProgress_s)) {
                            break;
                        }
                    }
                }
                os.flush();
                if (callBackInfo != null) {
                    // The final report uses forceUpdateUI false and its result is ignored.
                    TaskProgress taskProgress_s = new TaskProgress();
                    taskProgress_s.setCurrProgress(current);
                    taskProgress_s.setTotalSize(total);
                    taskProgress_s.setForceUpdateUI(false);
                    callBackInfo.reportProgress(taskProgress_s);
                }
            }
        } finally {
            // Closes both streams on every exit path, including exceptions.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }

        return targetFile;
    }
}
