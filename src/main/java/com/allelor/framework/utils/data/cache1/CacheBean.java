/*
 * Two-level cache bean. An access-ordered LinkedHashMap holds entries strongly, and each entry it
 * pushes out by count is moved into a ConcurrentHashMap wrapped in a SoftReference, so the garbage
 * collector may clear it under memory pressure. Both maps are sized from MAX_CAPACITY.
 */
package com.allelor.framework.utils.data.cache1;

import com.allelor.framework.entity.BaseData;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheBean<K,CacheData> extends BaseData<K, CacheData> {
    private static final int MAX_CAPACITY = 2;
    /**
     * 当前一级内存缓存的容量
     */
    public static long CurrLevel_1_CacheSize = 0;

    /**
     * 一级缓存Map（底层为LinkHashMap，线程不安全，按访问顺序排列,HashMap的子类）
     * 超出阈值的最旧数据转入二级缓存
     */
    private LinkedHashMap<K, CacheData> Cache_Level_1 = new LinkedHashMap<K, CacheData>(MAX_CAPACITY - 1, 0.75f, true) {

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, CacheData> eldest) {
            // With MAX_CAPACITY 2 the first level keeps one entry: adding a second makes size 2 >
            // 1, so the eldest is copied to level two and removed.
            boolean totalCacheFull = (size() > MAX_CAPACITY - 1);
            if (totalCacheFull) {
                System.out.println("<<<<<<<<一级缓存超过阈值：" + eldest.getKey());
                // Cache_Level_2 is declared later, but this runs only on put after construction,
                // so it is already initialized.
                Cache_Level_2.put(eldest.getKey(), new SoftReference<CacheData>(eldest.getValue()));
                System.out.println(">>>>>>>>存储后的二级缓存:" + Cache_Level_2);
            }
            return totalCacheFull;
        }
    };
    /**
     * 二级缓存 多任务Map。
     */
    private ConcurrentHashMap<K, SoftReference<CacheData>> Cache_Level_2 = new ConcurrentHashMap<K, SoftReference<CacheData>>(MAX_CAPACITY * 3);


    public LinkedHashMap<K, CacheData> getCache_Level_1() {
        return Cache_Level_1;
    }

    public void setCache_Level_1(LinkedHashMap<K, CacheData> cache_Level_1) {
        Cache_Level_1 = cache_Level_1;
    }

    public ConcurrentHashMap<K, SoftReference<CacheData>> getCache_Level_2() {
        return Cache_Level_2;
    }

    public void setCache_Level_2(ConcurrentHashMap<K, SoftReference<CacheData>> cache_Level_2) {
        Cache_Level_2 = cache_Level_2;
    }
}
