package cn.jaldatix.basic.cache;

import com.allelor.framework.utils.data.cache.CacheData;

import java.io.Serializable;

/**
 * 应用缓存数据
 * 
 */
public class AppCacheData implements CacheData, Serializable {

}
