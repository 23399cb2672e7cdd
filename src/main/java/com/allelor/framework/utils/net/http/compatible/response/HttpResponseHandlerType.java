package com.allelor.framework.utils.net.http.compatible.response;

/**
 * 服务器端返回的数据处理类型：字符串 or 文件
 */
public enum HttpResponseHandlerType {
    /**字符串*/
    DOWNLOAD_STRING,
    /**文件*/
    DOWNLOAD_FILE
}
