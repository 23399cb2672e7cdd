/*
 * Fetches a page of T items from the server, or reads a previously saved page from the local file
 * cache, and converts the JSON reply into a ListData of T. Both entry points record their
 * arguments, callback, strategy and a key built from ctype, order_by, qz_id, from_pk and num on
 * the instance. Reply formatting later reads these back to choose the cache directory and entry. A
 * reply that succeeds and is not a load-more page is parsed by the subclass's HandlerData and
 * cached for 259200000 ms, which is 3 days. Cache reads are skipped under USE_CACHE_NO or while a
 * server fetch is marked pending.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.bean.QAAnswerWithQuestion;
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
 * 问答列表数据相关操作基类实现
 * */
public abstract class AQAListDataModelImpl<T extends QAAnswerWithQuestion> extends AQAListDataModel<String,T>{
	/** 访问此缓存数据时候的目录标识 */
	public static final String CACHEDIR_QADZ_FLAG = "qalist";
	/** 缓存过期时间:259200000毫秒，即：3天 */
	public static long cacheTimeout = 259200000;
	/** 排序方式 */
	public String order_by = "new";
	/** 所属编号 */
	public long qz_id = 0L;
	private Long lastStart = 0L;
	/** 内容类型 */
	public String ctype = "";
	
	public Long getLastStart() {
		return lastStart;
	}
	public void setLastStart(Long lastStart) {
		this.lastStart = lastStart;
	}

	public AQAListDataModelImpl(Context context) {
		super(context);
	}

	/**
	 * 【直接从服务器获取数据】
	 * 获取问答数据列表
	 * @param order_by : 排序方式，默认new
	 * @param qz_id : 所属编号
	 * @param num : 单次获取数量
	 * @param from_pk : 上次截止编号
	 * @param ctype : 内容类型
	 * @param isLoadMore : 是否为数据加载更多操作
	 * @param cacheStrategy : 缓存策略
	 * @param callback : 回调
	 * */
	@Override
	public void getQAListFromServer(String order_by,long qz_id,int num,long from_pk,String ctype,
			boolean isLoadMore,CacheStrategy<ListData<T>> cacheStrategy,HttpTaskCompletedCallback<String,ListData<T>> callback)
	        throws Exception
	{
		// Kept on the instance because the later reply formatting reads order_by and ctype from
		// these fields to pick the cache directory.
		this.order_by = order_by;
		this.qz_id = qz_id;
		this.ctype = ctype;
		this.setCallback(callback);
		// For example, ctype "b", order_by "new", qz_id 7, from_pk 30 and num 10 give
		// "b_list_new_7_30_10". isLoadMore is not part of the key.
		this.setCacheKey(ctype+"_list_"+order_by+"_"+qz_id+"_"+from_pk+"_"+num);
		this.setCacheStrategy(cacheStrategy);
		// Raised before the request goes out so that getQAListFromCache skips reading while this
		// fetch is outstanding.
		this.isGettingDataFromServer = true;//更新状态为等待从服务器获取数据
		this.setLoadMore(isLoadMore);
		
		JSONObject param = null;
		param = new JSONObject();
		
		//配置任务节点
		TaskUnitActionNode[] tuan = new TaskUnitActionNode[]{
				this.CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),//任务状态：格式化中
				this.CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),//任务状态：执行失败
				this.CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
				this.CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),//任务状态：执行成功
				this.CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),//任务状态：执行完成
				this.CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING)//任务状态：执行中
		};
		
		String url = this.currUrl();
		// The subclass builds the body from the same arguments, including qz_id and the paging
		// values from_pk and num.
		String msgEntity = currPostData(order_by,qz_id, num, from_pk, ctype, isLoadMore);
		Log.i("【提交内容】"+msgEntity);
		this.postData(url,msgEntity,tuan);//请求数据操作
	}
	
	/**
	 * 【从本地缓存获取数据】
	 * 获取问答数据列表
	 * @param order_by : 排序方式，默认new
	 * @param qz_id : 所属编号
	 * @param num : 单次获取数量
	 * @param from_pk : 上次截止编号
	 * @param ctype : 内容类型
	 * @param isLoadMore : 是否为数据加载更多操作
	 * @param cacheStrategy : 缓存策略
	 * @param callback_cache : 回调
	 * */
	@Override
	public void getQAListFromCache(String order_by,long qz_id,int num,long from_pk,String ctype,
			boolean isLoadMore,CacheStrategy<ListData<T>> cacheStrategy,CacheTaskCompletedCallback<String,ListData<T>> callback_cache)
	        throws Exception
	{
		// Reading the strategy first means a null strategy fails with NullPointerException before
		// any stored field changes.
		CacheUseStrategy cus = cacheStrategy.getUseStrategy();
		CacheReadProcessMode crm = cacheStrategy.getReadProcessMode();
		CacheLogicMode clm = cacheStrategy.getLogicMode();
		CacheResultData<String,ListData<T>> cd = null;
		ListData<T> cache = null;
		
		this.setCacheStrategy(cacheStrategy);
		this.setLoadMore(isLoadMore);
		this.order_by = order_by;
		this.qz_id = qz_id;
		this.ctype = ctype;
		this.setCallback_cache(callback_cache);
		// Matches the key format of the server fetch, so this finds what a first-page fetch with
		// the same arguments stored.
		this.setCacheKey(ctype+"_list_"+order_by+"_"+qz_id+"_"+from_pk+"_"+num);
		
		// When this condition fails, the method returns without running any node, so the cache
		// callback is not reached from here.
		if(cus != CacheUseStrategy.USE_CACHE_NO&&!this.isGettingDataFromServer()){//从缓存中获取数据的前提：不为NO_CACHE,且没有加载数据中
			//配置任务节点
			TaskUnitActionNode[] tuan = new TaskUnitActionNode[]{
					this.CreateFromCacheTaskNode(ResultState.STATE_TASK_FORMATING),//任务状态：格式化中
					this.CreateFromCacheTaskNode(ResultState.STATE_TASK_FAILD),//任务状态：执行失败
					this.CreateFromCacheTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
					this.CreateFromCacheTaskNode(ResultState.STATE_TASK_SUCCESS),//任务状态：执行成功
					this.CreateFromCacheTaskNode(ResultState.STATE_TASK_COMPLETED),//任务状态：执行完成
					this.CreateFromCacheTaskNode(ResultState.STATE_TASK_RUNNING)//任务状态：执行中
			};
	
			//读取缓存数据
			cma =  new CacheManagerAsync<String,ListData<T>,String,ListData<T>>(this.CacheDir(order_by,ctype,AppCacheManager.OP_MODE.READ));
			// In ASYNC mode the cache manager gets the whole node array. A mode that is neither
			// ASYNC nor SYNC reads nothing.
			if(clm==CacheLogicMode.ASYNC){//异步模式
				cma.ReadCacheDataAsync(this.getContext(), this.getCacheKey(), crm, true, tuan);
			}else if(clm==CacheLogicMode.SYNC){//同步模式
				cd = new CacheResultData<String,ListData<T>>();
				try {
					Log.i(">>>>>开始同步读取缓存");
					// The synchronous path picks nodes by index (0 formatting, 1 failed, 3
					// success, 4 completed), so it depends on the order of the array above.
					cache = (ListData<T>)cma.ReadCacheData(this.getCacheKey(), crm, true);
					if(cache!=null){
						cd.setOriginalRes(cache);//更改原始数据
						cd.setTaskState(ResultState.STATE_TASK_SUCCESS);
						// cd is replaced by whatever the formatting node returns, and the
						// completed node runs before the success node.
						cd = (CacheResultData<String, ListData<T>>) tuan[0].action(cd);//格式化到最终数据
						tuan[4].action(cd);
						Log.i(">>>>>>>>>>>>>>>>>>>>>>读取缓存成功");
						tuan[3].action(cd);//更改最终数据为成功状态
					}else{
						// A null result from the cache counts as a failure with detail
						// CACHE_CLIENTERR_NULL rather than as an empty page.
						cd.setTaskState(ResultState.STATE_TASK_FAILD);
						cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_NULL);
						tuan[4].action(cd);
						tuan[1].action(cd);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An exception thrown by the read or by any node it ran becomes a failure with
					// detail CACHE_CLIENTERR_READ_EXCEPTION, followed by the completed node and
					// then the failed node.
					cd.setTaskState(ResultState.STATE_TASK_FAILD);
					cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_READ_EXCEPTION);
					tuan[4].action(cd);
					tuan[1].action(cd);
				}
			}
		}
	}
	
	@Override
	public HttpResponseData<String, ListData<T>> formatting(HttpResponseData<String, ListData<T>> rd)
	{
		// Delegates to formatServerRESToModel, which parses the reply and may also store it in the
		// cache.
		return formatServerRESToModel(rd);
	}
	
	/**
	 * 处理分析缓存数据对业务数据的持久化转换(主要用于基类实现任务信息)
	 * @param rd 缓存中的数据
	 * **/
	@Override
	public CacheResultData<String, ListData<T>> formatting_cache(CacheResultData<String, ListData<T>> rd) {
		ListData<T> md = null;
		// Any state other than SUCCESS leaves the model result unset and returns rd as it came in.
		if(rd.getTaskState() == ResultState.STATE_TASK_SUCCESS){
			md = (ListData<T>)rd.getOriginalRes();
			rd.setModelRes(md);
		}
		
		return rd;
	}
	
	
	/**
	 * 格式化解析JSON数据中封装的获取到的直接从网络上请求得到的问答数据列表
	 * @param rd 直接请求服务端返回的数据信息
	 * */
	public HttpResponseData<String, ListData<T>> formatServerRESToModel(HttpResponseData<String, ListData<T>> rd)
	{
		// A reply whose task state is not SUCCESS is returned unchanged, without parsing or
		// caching.
		String xml = rd.getSuperRes();
		
		LogUtils.i("【supeRes】"+xml);
		if(rd.getTaskState() == ResultState.STATE_TASK_SUCCESS){
			
			// A fresh empty list is kept when the server rejects the call or parsing throws, so
			// the model result is never null on this branch.
			ListData<T> model = new ListData<T>();
			
			JSONArray result = null;
			try {
				// A non-JSON body, a missing isSuccess or result key, or an exception from
				// HandlerData all go to the catch and become DATAPARASE failures.
				JSONObject j = new JSONObject(xml);
				
				//解析是否成功标志
				boolean isSuccess = j.getBoolean("isSuccess");
				if(isSuccess){//调用成功
				
				//赋值
				result = j.getJSONArray("result");
				
				model = this.HandlerData(result);
				
				}else{
					rd.setTaskState(ResultState.STATE_TASK_FAILD);
					String err = NetAPIManager.getErrorMessage(j);
					// The message is written into the FALID_COUSTOM state object's description,
					// prefixed with "错误:", before that object is set as the detailed state.
					ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:"+err);
					rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
				}
			} catch (Exception e) {
				e.printStackTrace();
				rd.setTaskState( ResultState.STATE_TASK_FAILD );
				rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
			}
			
			rd.setModelRes(model);
			
			//写入缓存
			CacheUseStrategy cs = this.getCacheStrategy().getUseStrategy();
			// The write needs a successful parse, a reply that is not a load-more page, and a use
			// strategy other than USE_CACHE_NO or USE_ALL_NOWRITE.
			if( rd.getTaskState() == ResultState.STATE_TASK_SUCCESS &&!this.isLoadMore()&&
					cs!=CacheUseStrategy.USE_CACHE_NO&&
					cs!=CacheUseStrategy.USE_ALL_NOWRITE) {//获取成功
				try {
					LogUtils.d("写入缓存");
					// The directory and key are read from the instance fields, which the latest
					// fetch call set.
					cma =  new CacheManagerAsync<String,ListData<T>,String,ListData<T>>(this.CacheDir(this.order_by,this.ctype,AppCacheManager.OP_MODE.WRITE));
					cma.WriteCacheData(this.getCacheKey(), model, this.getCacheStrategy().getWriteProcessMode(),this.cacheTimeout);//写入缓存操作
				} catch (Exception e) {
					// A write failure is only printed; rd still reports SUCCESS with the parsed
					// model.
					e.printStackTrace();
				}
			}
		}
		
		return rd;
	}
	
	private String getErrorMessage(JSONObject j) throws JSONException{
		JSONObject sub = j.getJSONObject("error");
		String msg = sub.getString("resp");
		
		return msg;
	}
	
	/**
	 * 获取缓存目录
	 * @param order_by 排序方式
	 * @param ctype 内容类型
	 * @param mode 读写模式
	 * **/
	public String CacheDir(String order_by,String ctype,AppCacheManager.OP_MODE mode) throws Exception{
		String dir = "";
		
		// With a '/' separator, ctype "b" and order_by "new" give "qalist/b/new", which
		// AppCacheManager resolves for the requested mode. The cache key separates entries for
		// different qz_id, from_pk and num within it.
		String dir_news = CACHEDIR_QADZ_FLAG + File.separator + ctype+File.separator+order_by;
		dir = AppCacheManager.getCacheDir(dir_news, mode);
		return dir;
	}
	
	
	/**
	 * @return String 返回拼装好的URL
	 * */
	public abstract String currUrl();
	
	/**
	 * @param order_by 排序方式
	 * @param qz_id 所属编号
	 * @param num 单次获取数量
	 * @param from_pk 上次截止编号
	 * @param ctype 内容类型
	 * @param isLoadMore 是否为数据加载更多请求
	 * **/
	public abstract String currPostData(String order_by,long qz_id,int num,long from_pk,String ctype,boolean isLoadMore) throws Exception;
	
	/**
	 * @param jArr 返回的数据数组
	 * */
	public abstract ListData<T> HandlerData(JSONArray jArr) throws Exception;
}
