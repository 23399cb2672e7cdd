/*
 * Checked exception that Write throws when emptying the container still leaves it over its byte
 * limit; each constructor only forwards a message and/or cause.
 */
package com.allelor.framework.utils.data.cache.container;

import java.io.Serializable;

/**
 * 内存缓存数据超过处理的异常
 *
 */
public class CacheDataMemoryOverflowException extends Exception implements Serializable {
    public CacheDataMemoryOverflowException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public CacheDataMemoryOverflowException(String msg) {
        super(msg);
    }

    public CacheDataMemoryOverflowException(Throwable throwable) {
        super(throwable);
    }
}
