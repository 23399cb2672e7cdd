/*
 * Implements list fetching for one article item type, leaving the URL, the request body and the
 * JSON-array parsing to subclasses. A server fetch stores the request parameters and a cache key,
 * then posts with six state nodes. When the response arrives, formatting parses it and, on a
 * first-page success, writes the list to a per-type, per-cid cache directory. A cache fetch
 * rebuilds the same key and reads either asynchronously or synchronously. In the synchronous case
 * it drives the state nodes itself. The server path and the cache path share the cid, ctype, key
 * and strategy fields, so the last call decides what the next formatting step uses.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.logic.async.base.Log;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheLogicMode;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯ModelBase实现基类<br>
 * 强制规范:<br>
 * (1) 1个MODEL操作只关联一种类型(<T>)或其派生类<br>
 * (2) 1个MODEL可同时支持一种同模式<b>新闻</b>和<b>栏目</b>的获取，例如"体育"<b>标签列表</b>和"体育"<b>新闻列表</b>
 */
public abstract class AArticleBaseDataModelImpl<T extends ArticleBaseData> extends AArticleBaseDataModel<String, T> {

	/**
	 * The expiry passed with each cache write: 1000 × 60 × 60 × 24 × 3 = 259,200,000 ms, which is
	 * three days.
	 */
	public static long cacheTimeout = (long) 1000 * (long) 60 * (long) 60 * (long) 24 * (long) 3;

    public static final String CACHEDIR_ARTICLE_FLAG = "article";

    public int cid = 0;

    public int ctagId = 0;
    
    //最后start
    private Long lastStart = 0l;

    public Long getLastStart() {
    	return lastStart;
    }

    public void setLastStart(Long lastStart) {
    	this.lastStart = lastStart;
    }

	public String ctype = "";

    public AArticleBaseDataModelImpl(Context context) {
	super(context);
    }

    @Override
    public void getArticleDataListFromServer(final int cid, int ctagId, int num, long lastIdentityVal, String ctype,
	    boolean isLoadMore, CacheStrategy<ListData<T>> cacheStrategy,
	    HttpTaskCompletedCallback<String, ListData<T>> callBack_server) throws Exception {
    	// These are kept on the instance because formatServerRESToModel later uses cid and ctype
    	// to choose the cache directory for the write.
    	this.cid = cid;
    	this.ctagId = ctagId;
    	this.ctype = ctype;
    	setCallback(callBack_server);
    	// 加前缀
	    setCacheKey(ctype + "_list_" + cid+"_"+ctagId+"_"+lastIdentityVal+"_"+num);
	    // Header models use "_header_" instead of "_list_", so a header list and a news list with
	    // the same parameters don't overwrite each other's cache entry.
	    if(this instanceof CS_GetNewsHeaderModel){
	    	setCacheKey(ctype + "_header_" + cid+"_"+ctagId+"_"+lastIdentityVal+"_"+num);
	    }
	    setCacheStrategy(cacheStrategy);
	    // Raised before posting so that a cache read started meanwhile on this model is skipped.
	    isGettingDataFromServer = true;
	    setLoadMore(isLoadMore);

	    @SuppressWarnings("unused")
	    JSONObject postData = new JSONObject();
	    TaskUnitActionNode[] tuan = null;
	    // The array positions matter: the synchronous cache path below uses index 0 for
	    // formatting, 1 for failure, 3 for success and 4 for completion. The server path is built
	    // with the same layout.
	    tuan = new TaskUnitActionNode[] { CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

	    String url = currUrl();
	    // Subclasses build the request body from the same parameters that went into the cache key,
	    // so the key and the request match.
	    String post = currPostData(cid, ctagId, num, lastIdentityVal, ctype, isLoadMore);
	    LogUtils.i("【提交内容】" + post);
	    postData(url, post, tuan);
    }
    
    
    
    /**
     * 从缓存取
     */
    @Override
    public void getArticleDataListFromCache(final int cid, int ctagId, int num, long lastIdentityVal,
    		String ctype, boolean isLoadMore, CacheStrategy<ListData<T>> cacheStrategy,
    		CacheTaskCompletedCallback<String, ListData<T>> callBack_cache) throws Exception {

    	// The use strategy decides whether to read at all, the read mode goes to the cache
    	// manager, and the logic mode chooses between the async and sync paths.
    	final CacheUseStrategy cus = cacheStrategy.getUseStrategy();
    	CacheReadProcessMode crm = cacheStrategy.getReadProcessMode();
    	CacheLogicMode clm = cacheStrategy.getLogicMode();
    	setCacheStrategy(cacheStrategy);

    	setLoadMore(isLoadMore);

    	this.cid = cid;
    	this.ctagId = ctagId;
    	this.ctype = ctype;

    	setCallback_cache(callBack_cache);

    	// 加前缀
    	setCacheKey(ctype + "_list_" + cid+"_"+ctagId+"_"+lastIdentityVal+"_"+num);

    	if(this instanceof CS_GetNewsHeaderModel){
    		setCacheKey(ctype + "_header_" + cid+"_"+ctagId+"_"+lastIdentityVal+"_"+num);
    	}

    	// Nothing happens, and no callback runs, when caching is off or a server request is marked
    	// as in flight.
    	if (cus != CacheUseStrategy.USE_CACHE_NO && !isGettingDataFromServer) {

    		TaskUnitActionNode[] tuan = null;
    		tuan = new TaskUnitActionNode[] { CreateFromCacheTaskNode(ResultState.STATE_TASK_FORMATING),
    				CreateFromCacheTaskNode(ResultState.STATE_TASK_FAILD),
    				CreateFromCacheTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
    				CreateFromCacheTaskNode(ResultState.STATE_TASK_SUCCESS),
    				CreateFromCacheTaskNode(ResultState.STATE_TASK_COMPLETED),
    				CreateFromCacheTaskNode(ResultState.STATE_TASK_RUNNING) };

    		// Uses the READ directory for this cid and ctype; the write in formatServerRESToModel
    		// uses the WRITE directory for the same pair.
    		cma = new CacheManagerAsync<String, ListData<T>, String, ListData<T>>(CacheDir(cid,ctype,AppCacheManager.OP_MODE.READ));

    		if (clm == CacheLogicMode.ASYNC) {
    			cma.ReadCacheDataAsync(getContext(), getCacheKey(), crm, true, tuan);
    		} else if (clm == CacheLogicMode.SYNC) {

    			// In the synchronous path the nodes are called by hand, in the order formatting,
    			// then completed, then success, all on the calling thread.
    			CacheResultData<String, ListData<T>> cd = new CacheResultData<String, ListData<T>>();

    			try {
    				Log.i(">>>>>开始同步读取缓存");
    				ListData<T> cache = cma.ReadCacheData(getCacheKey(), crm, true);
    				if (cache != null) {
    					cd.setOriginalRes(cache);
    					cd.setTaskState(ResultState.STATE_TASK_SUCCESS);
    					// Formatting copies the original result into the model result, as
    					// formatting_cache does, before the completed and success nodes see it.
    					cd = (CacheResultData<String, ListData<T>>) tuan[0].action(cd);
    					tuan[4].action(cd);
    					LogUtils
    					.i(">>>>>>>>>>>>>>>>>>>>>>读取缓存成功");
    					tuan[3].action(cd);

    				} else {
    					// A missing entry is reported as a failure with the NULL detail, completed
    					// before failed, so callers can tell a miss from a read exception.
    					cd.setTaskState(ResultState.STATE_TASK_FAILD);
    					cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_NULL);
    					tuan[4].action(cd);
    					tuan[1].action(cd);
    				}
    			} catch (Exception ex) {
    				ex.printStackTrace();
    				cd.setTaskState(ResultState.STATE_TASK_FAILD);
    				cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_READ_EXCEPTION);
    				tuan[4].action(cd);
    				tuan[1].action(cd);
    			}
    		}
    	}
    }


    @Override
    public HttpResponseData<String, ListData<T>> formatting(HttpResponseData<String, ListData<T>> rd) {
	return formatServerRESToModel(rd);
    }

    @Override
    public CacheResultData<String, ListData<T>> formatting_cache(CacheResultData<String, ListData<T>> rd) {
	// Only a successful cache read is copied across. A failed one keeps no model result.
	if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
	    rd.setModelRes((ListData<T>) rd.getOriginalRes());
	}
	return rd;
    }

    /**
     * 让子类可独立转换
     */
    public HttpResponseData<String, ListData<T>> formatServerRESToModel(HttpResponseData<String, ListData<T>> rd) {
	String supeRes = rd.getSuperRes();
	LogUtils.i("【supeRes】" + supeRes);
	// Non-success states, such as an HTTP failure, pass through unchanged with no model set and no
	// cache write.
	if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
	    ListData<T> model = new ListData<T>();
	    try {
		JSONObject j = new JSONObject(supeRes);
		// The body must be a JSON object with a boolean "isSuccess". A missing key or bad JSON
		// throws and is reported as a data-parse failure.
		boolean isSuccess = j.getBoolean("isSuccess");
		if (isSuccess) {
		    JSONArray result = j.getJSONArray("result");
		    model = HandlerData(result);
		} else {
		    rd.setTaskState(ResultState.STATE_TASK_FAILD);
		    String err = NetAPIManager.getErrorMessage(j);
		    // The server's error text is put into the description of the shared custom-failure
		    // state, prefixed with "错误:", so callbacks can show it.
		    ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
		    rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
		}
	    } catch (Exception e) {
		e.printStackTrace();
		rd.setTaskState(ResultState.STATE_TASK_FAILD);
		rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
	    }
	    // The model is set even after a failure, in which case it is the empty ListData created
	    // above.
	    rd.setModelRes(model);

	    CacheUseStrategy cs = getCacheStrategy().getUseStrategy(); 
	    // Only page-one results are written, because a load-more page would otherwise replace the
	    // first-page entry. Strategies that forbid writing also skip the write.
	    if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS && !isLoadMore()
		    && cs != CacheUseStrategy.USE_CACHE_NO && cs !=
		     CacheUseStrategy.USE_ALL_NOWRITE     ) {
		   
		// A write failure is only printed, so the response still reaches the callback as a
		// success.
		try {
		    LogUtils.d("写入缓存");

		    cma = new CacheManagerAsync<String, ListData<T>, String, ListData<T>>(CacheDir(cid,ctype,AppCacheManager.OP_MODE.WRITE));

		    cma.WriteCacheData(getCacheKey(), model, getCacheStrategy().getWriteProcessMode(), cacheTimeout);

		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }

	}
	return rd;
    }

    @SuppressWarnings("unused")
    private String getErrorMessage(JSONObject j) throws JSONException {
	String msg = j.getJSONObject("error").getString("resp");
	return msg;
    }

    /**
     * 获取缓存目录,主要用于读取或写入目录
     */
    public String CacheDir(int cid,String ctype, AppCacheManager.OP_MODE mode) throws Exception {
	// Example: ctype "news" and cid 3 give "article/news/3" where the separator is "/".
	// AppCacheManager then resolves it for reading or writing.
	String dir_news = AArticleBaseDataModelImpl.CACHEDIR_ARTICLE_FLAG + File.separator+ctype+File.separator+cid ;
	String dir = AppCacheManager.getCacheDir(dir_news, mode);
	return dir;
    }

    public abstract String currUrl();

    public abstract String currPostData(int cid, int ctagId, int num, long lastIdentityVal, String ctype,
	    boolean isLoadMore) throws Exception;

    /**
     * Receives the "result" array of a successful response and returns the list that is stored as
     * the model result and written to the cache.
     */
    public abstract ListData<T> HandlerData(JSONArray result) throws Exception;

}
