package com.allelor.framework.utils.data.cache;

import java.io.Serializable;

/** 
 * 缓存数据类接口
 * 
 */
public interface CacheData extends Serializable {

}
