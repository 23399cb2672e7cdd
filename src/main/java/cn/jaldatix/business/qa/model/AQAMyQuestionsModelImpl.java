/*
 * Fetches the "my questions" list either by posting to a server URL that subclasses supply or by
 * reading a disk cache under QAQuestion/MyQuestions. Both fetch methods first record the callback,
 * cache key, strategy and load-more flag on the model. They then hand six task nodes, one per
 * ResultState, to the async machinery. A server response flows through formatting into
 * formatServerRESToModel. That method parses the JSON envelope, passes item parsing to HandlerData
 * and, for a successful first page, writes the list to cache under the same key. The cache read is
 * skipped while isGettingDataFromServer is true, and the server fetch sets that flag.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.bean.QAQuestion;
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

public abstract class AQAMyQuestionsModelImpl<T extends QAQuestion> extends
		AQAMyQuestionsModel<String, T> {
    /** 缓存的超时时间（毫秒） */
    public static long cacheTimeout = 3 * 24 * 60 * 60 * 1000;
    /** 缓存目录标志 */
    public static final String CACHEDIR_QADZ_FLAG = "QAQuestion";

	public AQAMyQuestionsModelImpl(Context context) {
		super(context);
	}

	/**
	 * This is a boxed Long starting at 0. The list parsers in this package compare it with item
	 * ids through equals on it, so a null value would throw there.
	 */
	private Long lastStart = 0L;

	public Long getLastStart() {
		return lastStart;
	}

	public void setLastStart(Long lastStart) {
		this.lastStart = lastStart;
	}

	/**
	 * Read and write modes both resolve the same relative path, QAQuestion plus separator plus
	 * MyQuestions. A page written after a server fetch is therefore found by a later cache read
	 * with the same key.
	 */
	public String CacheDir(AppCacheManager.OP_MODE mode) throws Exception {
		String dir_news = CACHEDIR_QADZ_FLAG + File.separator
				+ "MyQuestions";
		String dir = AppCacheManager.getCacheDir(dir_news, mode);
		return dir;
	}

	public abstract String currUrl() ;

	public abstract String currPostData(long question_id, int num, boolean isLoadMore)
			throws Exception;

	@Override
	public void getQAQuestionFromServer(long question_id, int num,
			boolean isLoadMore, CacheStrategy<ListData<T>> cacheStrategy,
			HttpTaskCompletedCallback<String, ListData<T>> callback)
			throws Exception {
		setCallback(callback);
		// The key combines id and size: question_id 42 and num 20 give MyQuestions_42_20. The
		// cache reader builds the identical key.
		setCacheKey("MyQuestions_" + question_id+ "_" + num);
		setCacheStrategy(cacheStrategy);
		// This is set before the request is posted, so a cache read called in the meantime returns
		// early.
		isGettingDataFromServer = true;
		setLoadMore(isLoadMore);

		JSONObject result = new JSONObject();
		// 获取数据
		TaskUnitActionNode[] tuan = {
				CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
				CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
				CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
				CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };
		// The six nodes, one per ResultState, go to the inherited postData together with the URL
		// and body that the subclass provides.
		String url = currUrl();
		String postData = currPostData(question_id, num, isLoadMore);
		Log.i("【提交内容】" + postData);
		postData(url, postData, tuan);
	}

	@Override
	public void getQAQuestionFromCache(
			long question_id,
			int num,
			boolean isLoadMore,
			CacheStrategy<ListData<T>> cacheStrategy,
			CacheTaskCompletedCallback<String, ListData<T>> callback_cache)
			throws Exception {
		CacheUseStrategy cus = cacheStrategy.getUseStrategy();
		CacheReadProcessMode crm = cacheStrategy.getReadProcessMode();
		CacheLogicMode clm = cacheStrategy.getLogicMode();
		// Model state is updated before the early-return check. Even a skipped read therefore
		// replaces the key, callback and load-more flag that a pending server response will use.
		setCacheStrategy(cacheStrategy);
		setLoadMore(isLoadMore);
		setCallback_cache(callback_cache);
		setCacheKey("MyQuestions_" + question_id+ "_" + num);
		// 不使用缓存或正在从服务器获取数据时不读取缓存
		if (cus == CacheUseStrategy.USE_CACHE_NO || isGettingDataFromServer) {
			return;
		} else {
			// Order matters: the sync branch below calls nodes by index, with 0 formatting, 1
			// failed, 3 success and 4 completed.
			TaskUnitActionNode[] tuan = {
					CreateFromCacheTaskNode(ResultState.STATE_TASK_FORMATING),
					CreateFromCacheTaskNode(ResultState.STATE_TASK_FAILD),
					CreateFromCacheTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
					CreateFromCacheTaskNode(ResultState.STATE_TASK_SUCCESS),
					CreateFromCacheTaskNode(ResultState.STATE_TASK_COMPLETED),
					CreateFromCacheTaskNode(ResultState.STATE_TASK_RUNNING)
			};
			// Each call replaces cma with a fresh manager on the READ directory.
			cma = new CacheManagerAsync<>(CacheDir(AppCacheManager.OP_MODE.READ));
			// ASYNC hands the key and nodes to the manager. SYNC reads on the calling thread. Any
			// other mode does nothing.
			if (clm == CacheLogicMode.ASYNC) {
				cma.ReadCacheDataAsync(getContext(), getCacheKey(),
						crm, true, tuan);
			} else if (clm == CacheLogicMode.SYNC) {
				CacheResultData<String, ListData<T>> cd = new CacheResultData<>();

				ListData<T> cache;
				try {
					Log.i(">>>>>开始同步读取缓存");
					cache = cma.ReadCacheData(getCacheKey(), crm, true);
					if (cache != null) {
						cd.setOriginalRes(cache);
						cd.setTaskState(ResultState.STATE_TASK_SUCCESS);
						// 提交数据
						cd = (CacheResultData<String, ListData<T>>) tuan[0].action(cd);

						// The formatting node's result replaces cd, so the completed and success
						// nodes both see the model filled in by formatting_cache. The completed
						// node always runs before success or failed.
						tuan[4].action(cd);
						Log.i(">>>>>>>>>>>>>>>>>>>>>>读取缓存成功");
						tuan[3].action(cd);
					} else {
						// A null read is reported as a failure with CLIENTERR_NULL. A read that
						// throws is reported with READ_EXCEPTION instead.
						cd.setTaskState(ResultState.STATE_TASK_FAILD);
						cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_NULL);
						tuan[4].action(cd);
						tuan[1].action(cd);
					}
				} catch (Exception e) {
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
	 * Subclasses turn the server's result array into list items. An exception thrown here is
	 * reported as a data-parse failure.
	 */
	public abstract ListData<T> HandlerData(JSONArray ja) throws Exception;

	/**
	 * 格式化返回结果
	 */
	@Override
	public HttpResponseData<String, ListData<T>> formatting(
			HttpResponseData<String, ListData<T>> rd) {
		return formatServerRESToModel(rd);
	}

	/**
	 * 将缓存中读取到的数据格式化到中间模型层
	 */
	@Override
	public CacheResultData<String, ListData<T>> formatting_cache(
			CacheResultData<String, ListData<T>> rd) {
		// Only successful reads copy the cached list into the model slot. A failed read leaves the
		// slot as it was.
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
			rd.setModelRes((ListData<T>) rd.getOriginalRes());
		}
		return rd;
	}

	/**
	 * 将服务器返回的内容转化为中间模型对象
	 */
	public HttpResponseData<String, ListData<T>> formatServerRESToModel(
			HttpResponseData<String, ListData<T>> rd) {
		// This is the raw response body that is parsed below as JSON.
		String xml = rd.getSuperRes();
		LogUtils.i("【supeRes】" + xml);
		// Non-success states pass through unchanged, with no model and no cache write.
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
			ListData<T> model = new ListData<T>();
			try {
				JSONObject j = new JSONObject(xml);
				// getBoolean throws when isSuccess is missing or not a boolean. That case ends in
				// the catch below as a parse error.
				boolean isSuccess = j.getBoolean("isSuccess");
				if (isSuccess) {
					JSONArray result = j.getJSONArray("result");
					model = HandlerData(result);
				} else {
					rd.setTaskState(ResultState.STATE_TASK_FAILD);
					String err = NetAPIManager.getErrorMessage(j);
					// The message is stored on the shared STATE_TASK_FALID_COUSTOM object, so any
					// reader of that state sees the latest server error.
					ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
					rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
				}
			} catch (Exception e) {
				e.printStackTrace();
				rd.setTaskState(ResultState.STATE_TASK_FAILD);
				rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
			}
			// This is set even after a failure, so callers receive an empty ListData instead of no
			// model.
			rd.setModelRes(model);

			// 写入缓存
			CacheUseStrategy cs = getCacheStrategy().getUseStrategy();
			// Only a successful first page is cached. Load-more pages, and strategies USE_CACHE_NO
			// or USE_ALL_NOWRITE, skip the write.
			if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS
					&& !isLoadMore() && cs != CacheUseStrategy.USE_CACHE_NO
					&& cs != CacheUseStrategy.USE_ALL_NOWRITE) {
				try {
					LogUtils.d("写入缓存");
					cma = new CacheManagerAsync<>(CacheDir(AppCacheManager.OP_MODE.WRITE));
					cma.WriteCacheData(getCacheKey(), model,
							getCacheStrategy().getWriteProcessMode(),
							cacheTimeout);
				} catch (Exception e) {
					// A write failure is only printed, and the response is still returned as a
					// success.
					e.printStackTrace();
				}
			}
		}
		return rd;
	}

	private String getErrorMessage(JSONObject j) throws JSONException {
		JSONObject xmlobj = j.getJSONObject("error");
		String msg = xmlobj.getString("resp");
		return msg;
	}

	/**
	 * Parses s as hex and adds 0xFF000000, so "336699" gives 0xFF336699 as an int. Non-hex text
	 * throws NumberFormatException.
	 */
	public int getColor(String s) {
		Integer i = 0xFF000000 + Integer.parseInt(s, 16);
		return i;
	}
}
