/*
 * Abstract model that loads share data for one content item, either by posting a request to an
 * address the subclass supplies or by reading a local cache entry. Both fetch methods store the
 * item's ctype and id in shared fields, set the cache key and strategy, then build six task nodes,
 * one per result state, from the base class factories. The server path hands the nodes to
 * postData. The cache path either passes them to an asynchronous read or, in sync mode, reads the
 * cache itself and calls the nodes in a fixed order. Subclasses supply the address and request
 * body through currUrl and currPostData.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.bean.ShareData;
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
 * 
 * <p>
 * Title: 获取分享数据模块模型基类
 * </p>
 *  
 */
public abstract class AArticleGetShareDataModel extends ASimpleModelBase<String, ShareData, ShareData> {

	// 分享数据缓存失效时间：10分钟
	public static long cacheTimeout = 10 * 60 * 1000;
	/**
	 * Overwritten by every fetch call; the server path hands these field values, not its
	 * arguments, to currPostData.
	 */
	public String ctype = "";
	public Long id = 0l;

	public AArticleGetShareDataModel(Context context) {
		super(context);
	}

	// ===============<真实操作区>==================

	/**
	 * 获取分享数据-网络
	 * 
	 * @param ctype
	 * @param object_pk
	 * @param cacheStrategy
	 * @param callback
	 * @throws Exception
	 */
	public void getShareDataFromServer(String ctype, Long object_pk, CacheStrategy<ShareData> cacheStrategy, HttpTaskCompletedCallback<String, ShareData> callback) throws Exception {
		setCallback(callback);

		this.ctype = ctype;
		// These must be set before currPostData is called further down. The cache key built next
		// joins ctype and id, e.g. ctype "news" and id 42 give "news_sharedata_42".
		this.id = object_pk;

		// 设定缓存-=========================================

		// 存储key
		setCacheKey(ctype + "_sharedata_" + object_pk);
		// 存储策略
		setCacheStrategy(cacheStrategy);

		// 多节点组合
		TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
		// 格式化数据
		CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
		// 通用失败
		CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
		// 自定义状态
		CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
		// 通用成功
		CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
		// 任务完成
		CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
		// 任务启动
		CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

		// Both the address and the request body come from the subclass hooks.
		String url = currUrl();
		String postData = currPostData(id, ctype);
		Log.i("【提交内容】" + postData);

		// 任务提交
		isGettingDataFromServer = true;
		// The flag set just above marks a server fetch as running; the cache method clears it
		// again.
		this.postData(url, postData, tuan);
	}
	
	/**
	 * 从缓存获取分享数据
	 * @param id
	 * @param ctype
	 * @param cacheStrategy
	 * @param callback
	 * @throws Exception
	 */
	public void getShareDataFromCache(Long id,String ctype, CacheStrategy<ShareData> cacheStrategy,
			CacheTaskCompletedCallback<String, ShareData> callback) throws Exception {

		this.id = id;
		this.ctype = ctype;
		// Cleared here, so the flag test below is always true inside this method, and only the use
		// strategy decides whether a read happens. With USE_CACHE_NO no node runs in this call.
		this.isGettingDataFromServer = false;

		// 获取存储策略
		CacheUseStrategy cus = cacheStrategy.getUseStrategy();
		// The read process mode is passed to both read calls, while the logic mode picks
		// asynchronous or synchronous reading. Any other logic mode reads nothing.
		CacheReadProcessMode crm = cacheStrategy.getReadProcessMode();
		CacheLogicMode clm = cacheStrategy.getLogicMode();

		// 设置存储策略
		setCacheStrategy(cacheStrategy);
		// 存储key
		setCacheKey(ctype + "_sharedata_" + id);

		// The cache path keeps its own callback setter, separate from the server callback.
		setCallback_cache(callback);

		// 直接去取数据
		if (cus != CacheUseStrategy.USE_CACHE_NO && !isGettingDataFromServer) {
			// 获取读取任务节点
			TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
			// 格式化数据
			CreateFromCacheTaskNode(ResultState.STATE_TASK_FORMATING),
			// 通用失败
			CreateFromCacheTaskNode(ResultState.STATE_TASK_FAILD),
			// 自定义状态
			CreateFromCacheTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
			// 通用成功
			CreateFromCacheTaskNode(ResultState.STATE_TASK_SUCCESS),
			// 任务完成
			CreateFromCacheTaskNode(ResultState.STATE_TASK_COMPLETED),
			// 任务启动
			CreateFromCacheTaskNode(ResultState.STATE_TASK_RUNNING) };

			// 存储节点配置
			cma = new CacheManagerAsync<>(getCacheDir(ctype, AppCacheManager.OP_MODE.READ));

			// 获取读缓存并添加任务
			if (clm == CacheLogicMode.ASYNC) {
				// 异步
				this.cma.ReadCacheDataAsync(getContext(), this.getCacheKey(), crm, true, tuan);
			} else if (clm == CacheLogicMode.SYNC) {
				// 同步
				CacheResultData<String, ShareData> cd = new CacheResultData<String, ShareData>();
				// In sync mode the nodes are called by their array position: 0 formats, 1 fails, 3
				// succeeds and 4 completes. The completed node always runs before the success or
				// failure node, and nodes 2 and 5 are never called here.
				try {
					Log.i(">>>>>开始同步读取缓存");
					// A null result counts as a miss and is reported as a failure with the
					// CACHE_CLIENTERR_NULL detail.
					ShareData cache = this.cma.ReadCacheData(this.getCacheKey(), crm, true);
					if (cache != null) {
						cd.setOriginalRes(cache);
						// The cached object goes in as the original result, so the formatting node
						// can turn it into the model result before completion and success run.
						cd.setTaskState(ResultState.STATE_TASK_SUCCESS);
						// 【格式化】
						tuan[0].action(cd);
						// 任务完成
						tuan[4].action(cd);
						Log.i(">>>>>>>>>>>>>>>>>>>>>>读取缓存成功");
						// 【成功】
						tuan[3].action(cd);
					} else {
						// On a miss no original result is set; only the completed and failed nodes
						// run.
						cd.setTaskState(ResultState.STATE_TASK_FAILD);
						cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_NULL);
						// 【完成】
						tuan[4].action(cd);
						// 【失败】
						tuan[1].action(cd);
					}
				} catch (Exception e) {
					// Exceptions from the read and from any node called inside the try end up
					// here. The completed and failed nodes then run, even if some nodes were
					// already called above.
					e.printStackTrace();
					cd.setTaskState(ResultState.STATE_TASK_FAILD);
					cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_READ_EXCEPTION);
					// 【完成】
					tuan[4].action(cd);
					// 【失败】
					tuan[1].action(cd);
				}
			}
		}
	}

	/**
	 * 根据ctype获取当前缓存路径
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getCacheDir(String ctype, AppCacheManager.OP_MODE mode) throws Exception {
		// The path is relative, "share" plus the ctype, e.g. "share/news" on Android.
		// AppCacheManager resolves it for the given read or write mode.
		String dir_news = "share" + File.separator + ctype;
		String dir = AppCacheManager.getCacheDir(dir_news, mode);
		return dir;
	}

	// ===============</真实操作区>==================

	// ===============<分节点操作区>==================
	/**
	 * 设定当前操作对应的网络接口地址
	 * 
	 * @return
	 */
	public abstract String currUrl();

	/**
	 * 抽象出数据提交，获取链接的JSON字符串
	 * 
	 * @param id
	 * @param ctype
	 * @return
	 * @throws Exception
	 */
	public abstract String currPostData(Long id, String ctype) throws Exception;

	// ===============</分节点操作区>==================
}
