/*
 * Defines a model that fetches a paged list of question items from the server or from a local
 * cache. T is the raw response type and T_Object is the item type wrapped in ListData. The model
 * holds the per-request state that a fetch sets and that later response handling reads: the cache
 * key, the cache strategy, the load-more flag and a flag marking a server fetch in progress.
 * Subclasses implement both fetch methods, and the accessors let callers and subclasses share cm,
 * cma and this state.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.bean.QAQuestion;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ClientRequestServerOperation;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.data.cache.CacheManager;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;

public abstract class AQAMyQuestionsModel<T, T_Object extends QAQuestion> extends
        ClientRequestServerOperation<T, ListData<T_Object>> {
    /**
     * Stays empty until a fetch method assigns a key, so a read before any fetch gets "".
     */
    private String cacheKey = "";
    // 是否正在从服务器获取数据
    public boolean isGettingDataFromServer = false;

    public boolean isGettingDataFromServer() {
        return isGettingDataFromServer;
    }

    public void setGettingDataFromServer(boolean isGettingDataFromServer) {
        this.isGettingDataFromServer = isGettingDataFromServer;
    }

    public CacheManager<String, ListData<T_Object>> cm;
    public CacheManagerAsync<String, ListData<T_Object>, T, ListData<T_Object>> cma;
    private CacheStrategy<ListData<T_Object>> cacheStrategy;
    /**
     * When a server result arrives, this flag decides whether the page may be written to cache.
     */
    private boolean isLoadMore;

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

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public AQAMyQuestionsModel(Context context) {
        super(context);
    }

    /**
     * Implementations start a server request for the page identified by question_id and num. They
     * keep cacheStrategy and isLoadMore so that response handling can use them, and they report
     * through callback.
     */
    public abstract void getQAQuestionFromServer(long question_id, int num, boolean isLoadMore,
                                                 CacheStrategy<ListData<T_Object>> cacheStrategy,
                                                 HttpTaskCompletedCallback<T, ListData<T_Object>> callback) throws Exception;

    /**
     * This is the cache counterpart of the server fetch. Implementations may return without
     * reading, depending on the strategy and on the server-fetch flag.
     */
    public abstract void getQAQuestionFromCache(long question_id, int num, boolean isLoadMore,
                                                CacheStrategy<ListData<T_Object>> cacheStrategy,
                                                CacheTaskCompletedCallback<T, ListData<T_Object>> callback_cache) throws Exception;
}
