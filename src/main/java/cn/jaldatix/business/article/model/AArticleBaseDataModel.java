/*
 * Declares the shared state and the two abstract fetch entry points for article list models, which
 * load a ListData of articles either from a server or from a local cache. T is the raw response
 * type handed to the callbacks, and T_Object is the item type inside the list. A fetch call
 * records the cache key, cache strategy and load-more flag on the model. The formatting step that
 * runs after an asynchronous request reads them back, so they must be set before the request
 * starts.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ClientRequestServerOperation;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.data.cache.CacheManager;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;

/**
 * 资讯ModelBase
 */
public abstract class AArticleBaseDataModel<T, T_Object extends ArticleBaseData> extends
	ClientRequestServerOperation<T, ListData<T_Object>> {

    /**
     * Starts empty; each fetch call in the implementation overwrites it with a key built from that
     * request's parameters before any cache read or write.
     */
    private String cacheKey = "";

    private CacheStrategy<ListData<T_Object>> cacheStrategy;

    public CacheManager<String, ListData<T_Object>> cm;

    /**
     * The implementation replaces this on every cache read or write with a new manager for the
     * matching directory, so it holds only the most recent one.
     */
    public CacheManagerAsync<String, ListData<T_Object>, T, ListData<T_Object>> cma;

    /**
     * 是否更多模式
     */
    private boolean isLoadMore;

    /**
     * 此Model是否正在从服务器取数据(用于防止与本地缓存加载同时触发)
     */
    public boolean isGettingDataFromServer = false;

    /**
     * Set to true when a server request starts; the cache-read path skips reading while it is
     * true.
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

    public void setCma(CacheManagerAsync<String, ListData<T_Object>, T, ListData<T_Object>> cma) {
	this.cma = cma;
    }

    public CacheStrategy<ListData<T_Object>> getCacheStrategy() {
	return cacheStrategy;
    }

    public void setCacheStrategy(CacheStrategy<ListData<T_Object>> cacheStrategy) {
	this.cacheStrategy = cacheStrategy;
    }

    public boolean isLoadMore() {
	return isLoadMore;
    }

    public void setLoadMore(boolean isLoadMore) {
	this.isLoadMore = isLoadMore;
    }

    public AArticleBaseDataModel(Context context) {
	super(context);
    }

    public String getCacheKey() {
	return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
	this.cacheKey = cacheKey;
    }

    /**
     * Implementations store these parameters on the model before posting, because the response
     * formatting step reads them back.
     */
    public abstract void getArticleDataListFromServer(int cid, int ctagId, int num, long lastIdentityVal, String ctype,
	    boolean isLoadMore, CacheStrategy<ListData<T_Object>> cacheStrategy,
	    HttpTaskCompletedCallback<T, ListData<T_Object>> callBack_server) throws Exception;

    public abstract void getArticleDataListFromCache(int cid, int ctagId, int num, long lastIdentityVal, String ctype,
	    boolean isLoadMore, CacheStrategy<ListData<T_Object>> cacheStrategy,
	    CacheTaskCompletedCallback<T, ListData<T_Object>> callBack_cache) throws Exception;
    
}
