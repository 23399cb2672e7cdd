/*
 * Read-mode choices carried by CacheStrategy, which defaults to READ_CACHE_POLLING_ALL.
 */
package com.allelor.framework.utils.data.cache.strategy;

/**
 * 缓存读取方式
 */
public enum CacheReadProcessMode {
    READ_CACHE_DISK,
    READ_CACHE_POLLING_MEMORY,
    READ_CACHE_POLLING_ALL,
}
