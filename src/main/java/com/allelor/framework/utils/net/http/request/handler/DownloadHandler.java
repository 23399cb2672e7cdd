/*
 * Base for download handlers: it holds a logging flag, and log writes through LogUtils.i only when
 * that flag is set.
 */
package com.allelor.framework.utils.net.http.request.handler;

import com.allelor.framework.utils.others.LogUtils;

/**
 * 处理下载结果
 */
public abstract class DownloadHandler {
    /**
     * 是否进行日志打印
     */
    public boolean isLog = false;

    /**
     * 构造函数
     *
     * @param isLog
     */
    public DownloadHandler(boolean isLog) {
        this.isLog = isLog;
    }

    /**
     * 打印日志
     */
    public void log(String log) {
        if (isLog) {
            LogUtils.i(log);
        }
    }
}
