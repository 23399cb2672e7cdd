/*
 * Loads the detail of a single article by id and type, either by posting to a server URL that
 * subclasses supply or by reading the local cache. Both paths store id and ctype and set the same
 * key, "<ctype>_det_<id>", so a detail fetched from the server can be found again from the cache.
 * The cache path builds the same six state nodes as the list models and, in synchronous mode,
 * calls them in a fixed order. Cache files go in a directory for each ctype under the "article"
 * root.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.logic.async.base.Log;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheLogicMode;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;

import java.io.File;

/**
 * 资讯详情Model基类<br>
 * 强制要求：<br>
 * (1) 1个Model只负责1种数据类型，并且仅限于<T_Model>或其派生类型<br>
 */
public abstract class AArticleDetDataModel<T_Model extends ArticleBaseData> extends
	ASimpleModelBase<String, T_Model, T_Model> {

    /**
     * 详情id
     */
    public Long id = 0l;

    /**
     * 类型
     */
    public String ctype;

    public AArticleDetDataModel(Context context) {
	super(context);
    }

    /**
     * This is the same root name the list models use. Details sit in "article/<ctype>", and the
     * lists sit one level deeper in "article/<ctype>/<cid>".
     */
    public static final String CACHEDIR_ARTICLE_DET_FLAG = "article";

    /**
     * 从服务器获取文章详情
     */
    public void getArticleDetFromServer(Long id, String ctype, CacheStrategy<T_Model> cacheStrategy,
	    HttpTaskCompletedCallback<String, T_Model> callBack) throws Exception {
    	
    	this.ctype = ctype;
	    this.id = id;
	    // Example: ctype "news" and id 1024 give "news_det_1024". The cache path below builds the
	    // identical key.
	    setCacheKey(ctype + "_det_" + id);
	    setCacheStrategy(cacheStrategy);
	    setCallback(callBack);

	    TaskUnitActionNode[] tuan = null;
	    tuan = new TaskUnitActionNode[] { CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
		    CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

	    String url = currUrl();
	    String post = currPostData(id, ctype);

	    Log.i("【提交内容】" + post);
	    // Set after the body is built, so an exception from currPostData leaves the flag
	    // unchanged.
	    isGettingDataFromServer = true;
	    postData(url, post, tuan);

    }

    /**
     * 从缓存获取文章详情
     */
    public void getArticleDetFromCache(Long id, String ctype,CacheStrategy<T_Model> cacheStrategy,
	    CacheTaskCompletedCallback<String, T_Model> callBack_cache) throws Exception {
    	this.id = id;
    	
    	this.ctype = ctype;
    	
	    // Cleared first, so the check below depends only on the use strategy. A cache read here is
	    // never skipped because of an earlier server call.
	    isGettingDataFromServer =false;
	    final CacheUseStrategy cus = cacheStrategy.getUseStrategy();
	    CacheReadProcessMode crm = cacheStrategy.getReadProcessMode();
	    CacheLogicMode clm = cacheStrategy.getLogicMode();
	    setCacheStrategy(cacheStrategy);

	    setCacheKey(ctype + "_det_" + id);

	    setCallback_cache(callBack_cache);

	    // When caching is off, the method returns without calling any callback.
	    if (cus != CacheUseStrategy.USE_CACHE_NO && !isGettingDataFromServer) {

		TaskUnitActionNode[] tuan = null;
		tuan = new TaskUnitActionNode[] { CreateFromCacheTaskNode(ResultState.STATE_TASK_FORMATING),
			CreateFromCacheTaskNode(ResultState.STATE_TASK_FAILD),
			CreateFromCacheTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
			CreateFromCacheTaskNode(ResultState.STATE_TASK_SUCCESS),
			CreateFromCacheTaskNode(ResultState.STATE_TASK_COMPLETED),
			CreateFromCacheTaskNode(ResultState.STATE_TASK_RUNNING) };

			// Reads from the READ directory for this ctype only; the id is distinguished by the
			// key, not by the directory.
			cma = new CacheManagerAsync<String, T_Model, String, T_Model>(getCacheDir(ctype,AppCacheManager.OP_MODE.READ));

		if (clm == CacheLogicMode.ASYNC) {

		    cma.ReadCacheDataAsync(getContext(), getCacheKey(), crm, true, tuan);

		} else if (clm == CacheLogicMode.SYNC) {

		    CacheResultData<String, T_Model> cd = new CacheResultData<String, T_Model>();

		    try {

			Log.i(">>>>>开始同步读取缓存");

			T_Model cache = (T_Model) cma.ReadCacheData(getCacheKey(), crm, true);

			// A null result means a cache miss. It is reported as failed with the NULL detail, and
			// the completed node runs before the failed one.
			if (cache != null) {
			    cd.setOriginalRes(cache);
			    cd.setTaskState(ResultState.STATE_TASK_SUCCESS);
			    // The node order is formatting, then completed, then success, matching the list
			    // model's synchronous path.
			    tuan[0].action(cd);
			    tuan[4].action(cd);
			    Log.i(">>>>>>>>>>>>>>>>>>>>>>读取缓存成功");
			    tuan[3].action(cd);

			} else {
			    cd.setTaskState(ResultState.STATE_TASK_FAILD);
			    cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_NULL);
			    tuan[4].action(cd);
			    tuan[1].action(cd);

			}

		    } catch (Exception e) {
			// 同步读取缓存时遇到异常
			e.printStackTrace();

			cd.setTaskState(ResultState.STATE_TASK_FAILD);
			cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_READ_EXCEPTION);
			tuan[4].action(cd);
			tuan[1].action(cd);

		    }
		}

	    }
    }

    

    /**
     * 获取缓存目录,主要用于读取或写入目录
     */
    public static String getCacheDir(String ctype,AppCacheManager.OP_MODE mode) throws Exception {
	// Example: ctype "news" gives "article/news" where the separator is "/". The method is static,
	// so the directory can be computed without a model instance.
	String dir_news = AArticleDetDataModel.CACHEDIR_ARTICLE_DET_FLAG +File.separator+ ctype ;
	String dir = AppCacheManager.getCacheDir(dir_news, mode);
	return dir;
    }

    public abstract String currUrl();

    public abstract String currPostData(Long id, String ctype) throws Exception;

  

}
