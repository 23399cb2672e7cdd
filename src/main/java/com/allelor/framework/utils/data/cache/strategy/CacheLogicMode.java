/*
 * Selects how cache operations run; CacheStrategy defaults to SYNC.
 */
package com.allelor.framework.utils.data.cache.strategy;

public enum CacheLogicMode {
    ASYNC, //异步监听回调机制读取
    SYNC//同步
}
