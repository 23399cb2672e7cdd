package com.allelor.framework.utils.data.cache.strategy;

/**
 * 二级磁盘缓存类型
 *
 * <p>1、sqlite：缓存至sqlite数据库</p>
 * <p>2、spm:缓存至sharePreference</p>
 * <p>3、file:缓存至磁盘文件</p>
 *
 */
public enum CacheDiskType {
    /**
     * 缓存至sqlite
     */
    SQLITE,
    /**
     * 缓存至sharePreference
     */
    SPM,
    /**
     * 缓存至磁盘文件
     */
    FILE;
}
