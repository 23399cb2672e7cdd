/*
 * Fixes ResultData's third type parameter to CacheData for cache read results.
 */
package com.allelor.framework.utils.data.cache;

import com.allelor.framework.entity.ResultData;

public class CacheResultData<T,object_T> extends ResultData<Object,Object,CacheData,T,object_T>
{

}
