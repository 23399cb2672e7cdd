/*
 * Write-mode constants for CacheStrategy; its no-argument constructor leaves WRITE_CACHE_ALL
 * selected.
 */
package com.allelor.framework.utils.data.cache.strategy;

/**
 * 缓存写入方式
 * 1、【仅本地缓存模式】：只有一级缓存；
 * 2、【仅磁盘模式】：只有二级缓存；
 * 3、【双缓存模式】：包含一级缓存和二级缓存
 */
public enum CacheWriteProcessMode {
    WRITE_CACHE_ALL,
    WRITE_CACHE_MEMORY,
    WRITE_CACHE_DISK,
}
