/*
 * Holds the state that a list load needs between the moment it is requested and the moment its
 * result is formatted: the cache managers, the cache strategy, the load-more flag, the cache key
 * and a flag marking a pending server fetch. It extends ClientRequestServerOperation with key type
 * T and a ListData of T_Object as the result. It also declares the two entry points a subclass
 * implements, one fetching from the server and one reading the local cache. The subclass sets
 * these fields at the start of each call and reads them back when the reply is formatted.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.bean.QAAnswerWithQuestion;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ClientRequestServerOperation;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.data.cache.CacheManager;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;

/**
 * 问答列表操作实现业务基类
 * */
public abstract class AQAListDataModel<T,T_Object extends QAAnswerWithQuestion> extends ClientRequestServerOperation<T,ListData<T_Object>>{
	/**
	 * 缓存数据节点信息
	 * **/
	public CacheManager<String,ListData<T_Object>> cm;
	/**
	 * 异步缓存处理信息
	 */
	public CacheManagerAsync<String,ListData<T_Object>,T,ListData<T_Object>> cma;
	/** 缓存策略 */
	private CacheStrategy<ListData<T_Object>> cacheStrategy;
	/** 是否加载更多 */
	private boolean isLoadMore;
	/** 缓存Key */
	private String cacheKey = "";
	/** 是否从服务器获取数据中 */
	public boolean isGettingDataFromServer = false;
	
	public AQAListDataModel(Context context) {
		super(context);
	}
	
	
	/**
	 * The subclass's cache read does nothing while this is true; the subclass's server fetch sets
	 * it to true before posting.
	 */
	public boolean isGettingDataFromServer() {
		return isGettingDataFromServer;
	}
	public void setGettingDataFromServer(boolean isGettingDataFromServer) {
		this.isGettingDataFromServer = isGettingDataFromServer;
	}
	public CacheManager<String, ListData<T_Object>> getCm() {
		return cm;
	}

	public void setCm(CacheManager<String, ListData<T_Object>> cm) {
		this.cm = cm;
	}

	public CacheManagerAsync<String, ListData<T_Object>, T, ListData<T_Object>> getCma() {
		return cma;
	}

	public void setCma(
			CacheManagerAsync<String, ListData<T_Object>, T, ListData<T_Object>> cma) {
		this.cma = cma;
	}


	public CacheStrategy<ListData<T_Object>> getCacheStrategy() {
		return cacheStrategy;
	}

	public void setCacheStrategy(CacheStrategy<ListData<T_Object>> cacheStrategy) {
		this.cacheStrategy = cacheStrategy;
	}

	/**
	 * When true, the subclass does not write a successful server reply to the cache.
	 */
	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	/**
	 * The subclass uses this value as the cache entry name for both reads and writes, so it must
	 * be set by the current call before the reply is formatted.
	 */
	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}


	/**
	 * 【直接从服务器获取数据】
	 * 获取问答数据列表
	 * @param order_by : 排序方式
	 * @param qz_id : 所属编号
	 * @param num : 单次获取数量
	 * @param from_pk : 上次截止编号
	 * @param ctype : 内容类型
	 * @param isLoadMore : 是否为数据加载更多操作
	 * @param cacheStrategy : 缓存策略
	 * @param callback : 回调
	 * */
	public abstract void getQAListFromServer(String order_by,long qz_id,int num,long from_pk,String ctype,
			boolean isLoadMore,CacheStrategy<ListData<T_Object>> cacheStrategy,HttpTaskCompletedCallback<T,ListData<T_Object>> callback)
	        throws Exception;
	
	
	/**
	 * 【从本地缓存获取数据】
	 * 获取问答数据列表
	 * @param order_by : 排序方式
	 * @param qz_id : 所属编号
	 * @param num : 单次获取数量
	 * @param from_pk : 上次截止编号
	 * @param ctype : 内容类型
	 * @param isLoadMore : 是否为数据加载更多操作
	 * @param cacheStrategy : 缓存策略
	 * @param callback_cache : 回调
	 * */
	public abstract void getQAListFromCache(String order_by,long qz_id,int num,long from_pk,String ctype,
			boolean isLoadMore,CacheStrategy<ListData<T_Object>> cacheStrategy,CacheTaskCompletedCallback<T,ListData<T_Object>> callback_cache)
	        throws Exception;
	
}
