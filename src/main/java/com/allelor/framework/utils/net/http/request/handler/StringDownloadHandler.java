/*
 * Reads an HttpEntity's content into a String line by line in the given charset, with progress
 * reported through an optional TaskProgressReporter.
 */
package com.allelor.framework.utils.net.http.request.handler;

import com.allelor.framework.logic.async.TaskProgressReporter;
import com.allelor.framework.utils.net.http.response.HttpEntity;
import com.allelor.framework.utils.others.IOUtils;
import com.allelor.framework.utils.others.OtherUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 处理下载结果
 */
public class StringDownloadHandler extends DownloadHandler {

    /**
     * 构造函数
     *
     * @param isLog
     */
    public StringDownloadHandler(boolean isLog) {
        super(isLog);
    }

    /**
     * 以String方法得到下载内容
     *
     * @throws IOException
     */
    public String handleEntity(HttpEntity entity, TaskProgressReporter callBackInfo, String charset)
            throws IOException {
        if (entity == null) {
            return null;
        }
        long current = 0;
        long total = entity.getContentLength();
        // A forced initial report that returns false aborts before reading and yields null.
        if (callBackInfo != null && !callBackInfo.reportProgress(total, current, true)) {
            return null;
        }
        InputStream instream = null;
        StringBuilder sb = new StringBuilder();
        try {

            instream = entity.getContent(); // 获取响应内容
            BufferedReader reader = new BufferedReader(new InputStreamReader(instream,
                    charset));
            String line = null;
            // readLine strips line terminators and each line is re-appended with a single '\n', so
            // CRLF input comes back with LF only.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
                // Progress adds OtherUtils.sizeOfString of the stripped line, so terminators are
                // never counted and current can finish below total.
                current += OtherUtils.sizeOfString(line, charset);
                int per = (int) (current * 100 / total);
                log("【字符串下载进行中】速度(bit)：" + line.length() + ",进度：" + current + "/" + total + ",百分比：" + per);
                // A false return stops reading, but the text gathered so far is still returned.
                if (callBackInfo != null && !callBackInfo.reportProgress(total, current, false)) {
                    break;
                }
            }
            if (callBackInfo != null) {
                callBackInfo.reportProgress(total, current, true);
            }

        } finally {
            IOUtils.closeQuietly(instream);
        }
        // trim drops the final appended newline along with any other leading or trailing
        // whitespace in the content.
        return sb.toString().trim();
    }
}
