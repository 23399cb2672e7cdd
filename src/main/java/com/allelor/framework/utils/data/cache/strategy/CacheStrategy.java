/*
 * Holds four mode settings for a cache operation in a mutable bean, with each field starting at a
 * default. The three-argument constructor first calls DeviceTools.Test on the current application,
 * then applies the three given modes and leaves logicMode at SYNC. The no-argument constructor
 * keeps every default. toString reads the four fields through reflection and joins them with
 * labels. If any lookup fails, it falls back to Object's default string.
 */
package com.allelor.framework.utils.data.cache.strategy;

import com.allelor.SADBaseApplication;
import com.allelor.framework.utils.others.DeviceTools;

import java.lang.reflect.Field;

/**
 * 缓存策略
 */
public class CacheStrategy<T> {
    /**
     * 使用缓存策略
     */
    private CacheUseStrategy useStrategy = CacheUseStrategy.USE_ALL_THEN_WRITE;
    /**
     * 读取方式
     */
    private CacheReadProcessMode readProcessMode = CacheReadProcessMode.READ_CACHE_POLLING_ALL;
    /**
     * 写入方式
     */
    private CacheWriteProcessMode writeProcessMode = CacheWriteProcessMode.WRITE_CACHE_ALL;
    /**
     * 操作逻辑
     */
    private CacheLogicMode logicMode = CacheLogicMode.SYNC;


    public CacheStrategy(CacheUseStrategy useStrategy, CacheReadProcessMode readProcessMode, CacheWriteProcessMode writeProcessMode) {
        // Called on every three-argument construction, before any mode is applied; the no-argument
        // constructor skips it.
        DeviceTools.Test(SADBaseApplication.CurrApplication);
        setReadProcessMode(readProcessMode);
        setUseStrategy(useStrategy);
        setWriteProcessMode(writeProcessMode);
    }

    /**
     * Keeps all four defaults: USE_ALL_THEN_WRITE, READ_CACHE_POLLING_ALL, WRITE_CACHE_ALL and
     * SYNC.
     */
    public CacheStrategy() {
    }

    public CacheLogicMode getLogicMode() {
        return logicMode;
    }

    public void setLogicMode(CacheLogicMode logicMode) {
        this.logicMode = logicMode;
    }

    public CacheUseStrategy getUseStrategy() {
        return useStrategy;
    }

    public void setUseStrategy(CacheUseStrategy useStrategy) {
        this.useStrategy = useStrategy;
    }

    public CacheReadProcessMode getReadProcessMode() {
        return readProcessMode;
    }

    public void setReadProcessMode(CacheReadProcessMode readProcessMode) {
        this.readProcessMode = readProcessMode;
    }

    public CacheWriteProcessMode getWriteProcessMode() {
        return writeProcessMode;
    }

    public void setWriteProcessMode(CacheWriteProcessMode writeProcessMode) {
        this.writeProcessMode = writeProcessMode;
    }

    @Override
    public String toString() {
        String f = super.toString();
        try {
            // getClass() returns the runtime class, so on a subclass getDeclaredField finds none
            // of these fields and throws. The empty catch then leaves f as the default string.
            Field useStrategy = getClass().getDeclaredField("useStrategy");
            useStrategy.setAccessible(true);

            Field readProcessMode = getClass().getDeclaredField("readProcessMode");
            readProcessMode.setAccessible(true);

            Field writeProcessMode = getClass().getDeclaredField("writeProcessMode");
            writeProcessMode.setAccessible(true);

            Field logicMode = getClass().getDeclaredField("logicMode");
            logicMode.setAccessible(true);

            f = "【缓存应用策略】" + useStrategy.get(this) + "-----------"
                    + "【读取方式】" + readProcessMode.get(this) + "-----------"
                    + "【写入方式】" + writeProcessMode.get(this) + "-----------"
                    + "【读取逻辑】" + logicMode.get(this);
        } catch (Exception e) {
        }
        return f;
    }
}
