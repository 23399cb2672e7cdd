/*
 * Abstract base for models that fetch question-and-answer list items from the server or from a
 * cache. Both fetch methods take a class id, start id, page size, timestamp, keyword and load-more
 * flag, plus the cache strategy and a callback. The class itself holds only state shared with
 * subclasses: the cache key, the strategy in use, synchronous and asynchronous cache managers, the
 * load-more flag and a flag that a server fetch is running.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.bean.QADZListItemData;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ClientRequestServerOperation;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.data.cache.CacheManager;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;

/**
 * 问答列表查询数据模块抽像类
 */
public abstract class AQADZListItemDataModel<T,T_Object extends QADZListItemData> extends ClientRequestServerOperation<T,ListData<T_Object>> {
    /**
     * Empty until setCacheKey is called; reads and writes use whichever key is current at that
     * time.
     */
    private String cacheKey = "";
    /**
     * Null until setCacheStrategy is called; nothing in this class sets it on its own.
     */
    private CacheStrategy<ListData<T_Object>> cacheStrategy;
    /**
     * Both managers are public fields as well as being reachable through accessors, so subclasses
     * and callers may replace them directly.
     */
    public CacheManager<String,ListData<T_Object>> cm;
    public CacheManagerAsync<String,ListData<T_Object>,T,ListData<T_Object>> cma;
    /**
     * Defaults to false; nothing in this class copies the fetch methods' loadMore argument into
     * it, so only setLoadMore changes it.
     */
    private boolean isLoadMore;
    /**
     * Public as well as wrapped by accessors; the documented use is to skip re-reading the cache
     * while a server fetch runs.
     */
    public boolean isGettingDataFromServer = false;
    /**
     * 从服务器获取列表数据
     * @param cacheStrategy 缓存策略对象(缓存写入执行策略)
     * @param callback 数据请求回调接口
     */
    public abstract void getQADZListFromServer(String classId, long startId, int pageSize, long timestamp, String keyword, boolean loadMore, CacheStrategy<ListData<T_Object>> cacheStrategy, HttpTaskCompletedCallback<T,ListData<T_Object>> callback) throws Exception ;
    /**
     * 从缓存获取列表数据
     * @param cacheStrategy 缓存策略对象(缓存读取执行策略)
     * @param callback_cache 缓存数据读取回调接口
     */
    public abstract void getQADZListFromCache(String classId, long startId, int pageSize, long timestamp, String keyword, boolean loadMore, CacheStrategy<ListData<T_Object>> cacheStrategy, CacheTaskCompletedCallback<T,ListData<T_Object>> callback_cache) throws Exception;
    /**
     * 判断是否在从服务器获取数据(用于同步策略时，避免重新获取缓存)
     * @return isGettingDataFromServer true:是， false:不是
     */
    public boolean isGettingDataFromServer() {
        return isGettingDataFromServer;
    }
    /**
     * 设定是否在从服务器获取数据(用于同步策略时，避免重新获取缓存)
     * @param isGettingDataFromServer  true:是， false:不是
     */
    public void setGettingDataFromServer(boolean isGettingDataFromServer){
        this.isGettingDataFromServer=isGettingDataFromServer;
    }
    /**
     * 得到缓存管理器(同步时使用)
     */
    public CacheManager<String,ListData<T_Object>> getCm(){
        return cm;
    }
    /**
     * 设定缓存管理器(同步时使用)
     */
    public void setCm(CacheManager<String,ListData<T_Object>> cm){
        this.cm=cm;
    }
    /**
     * 得到异步缓存管理器
     */
    public CacheManagerAsync<String,ListData<T_Object>,T,ListData<T_Object>> getCma(){
        return cma;
    }
    /**
     * 设定异步缓存管理器(异步时使用)
     */
    public void setCma(CacheManagerAsync<String,ListData<T_Object>,T,ListData<T_Object>> cma){
        this.cma=cma;
    }
    /**
     * 得到当前缓存策略对象实例
     */
    public CacheStrategy<ListData<T_Object>> getCacheStrategy() {
        return cacheStrategy;
    }
    /**
     * 设定当前缓存策略
     */
    public void setCacheStrategy(CacheStrategy<ListData<T_Object>> cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }
    /**是否为加载更多状态
     */
    public boolean isLoadMore() {
        return isLoadMore;
    }
    /**设定是否为加载更多状态
     * @param isLoadMore 加载状态
     */
    public void setLoadMore(boolean isLoadMore){
        this.isLoadMore=isLoadMore;
    }
    /**
     * 得到缓存KEY
     */
    public String getCacheKey() {
        return cacheKey;
    }
    public void setCacheKey(String cacheKey){this.cacheKey=cacheKey;}
    /**
     * Only the context is passed up; the key stays empty, the strategy and managers null and both
     * flags false until set.
     */
    public AQADZListItemDataModel(Context context) {
        super(context);
    }
}
