/*
 * Wraps a remote result as a ResultData bound to an OkHttp Response and adds a mutable flag
 * telling whether the data came from cache.
 */
package com.allelor.framework.utils.net.http.compatible.response;

import com.allelor.framework.entity.ResultData;
import com.allelor.framework.utils.data.cache.CacheData;
import com.squareup.okhttp.Response;

/**
 * 远程返回数据的包装类
 */
public class HttpResponseData<T, object_T> extends ResultData<Object, Object, Response, T, object_T> implements CacheData {

    /**
     * Starts false; only setFromCache changes it.
     */
    boolean isFromCache = false;

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean isFromCache) {
        this.isFromCache = isFromCache;
    }
}
