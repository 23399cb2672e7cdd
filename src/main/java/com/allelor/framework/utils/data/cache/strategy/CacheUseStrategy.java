/*
 * Usage-scenario choices held by CacheStrategy, which defaults to USE_ALL_THEN_WRITE.
 */
package com.allelor.framework.utils.data.cache.strategy;

/**
 * 缓存的应用场景策略
 **/
public enum CacheUseStrategy {
    USE_CACHE_ONLY,
    USE_CACHE_NO,
    USE_ALL_NOWRITE,
    USE_ALL_THEN_WRITE
}
