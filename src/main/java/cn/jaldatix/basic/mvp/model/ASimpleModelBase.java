/*
 * Holds the extra state that a cache-backed model keeps on top of the request base: a load-more
 * flag, a cache key, synchronous and asynchronous cache managers, a flag for a running server
 * fetch, and a cache strategy. Only accessors are defined here, and subclasses still have to
 * supply formatting and formatting_cache.
 */
package cn.jaldatix.basic.mvp.model;

import android.content.Context;

import com.allelor.framework.utils.data.cache.CacheData;
import com.allelor.framework.utils.data.cache.CacheManager;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;

public abstract class ASimpleModelBase<T_super, T_model, T_Org_Cache extends CacheData>
        extends
        ClientRequestServerOperation<T_super, T_model> {
    private boolean isLoadMore;

    /**
     * Starts as empty text rather than null, so callers can read it before any key has been set.
     */
    private String cacheKey = "";
    /**
     * cm and cma are public as well as settable, so either route can replace them; both stay null
     * until something sets them.
     */
    public CacheManager<String, T_Org_Cache> cm;
    public CacheManagerAsync<String, T_Org_Cache, T_super, T_model> cma;

    /**
     * Also a public field with accessors; it starts false.
     */
    public boolean isGettingDataFromServer = false;

    private CacheStrategy<T_model> cacheStrategy;

    public ASimpleModelBase(Context context) {
        super(context);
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

    public CacheManager<String, T_Org_Cache> getCm() {
        return cm;
    }

    public void setCm(CacheManager<String, T_Org_Cache> cm) {
        this.cm = cm;
    }

    public CacheManagerAsync<String, T_Org_Cache, T_super, T_model> getCma() {
        return cma;
    }

    public void setCma(CacheManagerAsync<String, T_Org_Cache, T_super, T_model> cma) {
        this.cma = cma;
    }

    public boolean isGettingDataFromServer() {
        return isGettingDataFromServer;
    }

    public void setGettingDataFromServer(boolean isGettingDataFromServer) {
        this.isGettingDataFromServer = isGettingDataFromServer;
    }

    public CacheStrategy<T_model> getCacheStrategy() {
        return cacheStrategy;
    }

    public void setCacheStrategy(CacheStrategy<T_model> cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }
}
