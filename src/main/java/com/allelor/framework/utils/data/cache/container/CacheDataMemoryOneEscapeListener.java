package com.allelor.framework.utils.data.cache.container;

import java.io.Serializable;
import java.util.Map;

/**
 *
 *  内存级别的缓存容器：里面应该是稀有内存数据的逃逸实现
 * */
public interface CacheDataMemoryOneEscapeListener<K,V> extends Serializable {
    /**
     * 回调是否可以逃逸
     */
    boolean execute(CacheDataMemoryLinkedContainer<K,V> map, Map.Entry<K,V> eldest);
}
