/*
 * Adds asynchronous reading on top of the synchronous manager. ReadCacheDataAsync wraps an
 * ExeAction in an AsyncTaskProUnit, attaches the caller's nodes, and starts it with key, isTimeout
 * and mode. ExeAction.action unpacks those arguments by position and runs ReadCacheData. It wraps
 * the outcome in CacheResultData with a task state and a detailed state. If the unit holds a node
 * for STATE_TASK_FORMATING, that node receives the result and may replace it.
 */
package com.allelor.framework.utils.data.cache;

import android.content.Context;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.action.DelegateAction;
import com.allelor.framework.logic.async.AsyncTaskProUnit;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;

public  class CacheManagerAsync<K,T extends  CacheData,T_super,T_model>  extends  CacheManager<K,T>
{
	class ExeAction implements DelegateAction<CacheResultData<T_super,T_model>>
	{
		AsyncTaskProUnit asyncContext;

		public AsyncTaskProUnit getAsyncContext() {
			return asyncContext;
		}
		public void setAsyncContext(AsyncTaskProUnit asyncContext) {
			this.asyncContext = asyncContext;
		}

		public ExeAction(AsyncTaskProUnit asyncContext)
		{
			this.asyncContext=asyncContext;
		}
		public ExeAction()
		{

		}

		/**
		 * Expects o[0] key, o[1] Boolean isTimeout, o[2] mode, matching StartTask's argument
		 * order. A missing or wrongly typed argument throws, and the outer catch reports
		 * READ_EXCEPTION.
		 */
		@Override
		public CacheResultData<T_super,T_model> action(Object... o) {
			CacheResultData<T_super,T_model> cd=new CacheResultData<T_super,T_model>();
			try
			{
				K key=(K)o[0];
				boolean isTimeout=(Boolean)o[1];
				CacheReadProcessMode crm=(CacheReadProcessMode)o[2];
				T data=CacheManagerAsync.this.ReadCacheData(key,crm,isTimeout);
				if(data==null)
				{//未读到缓存数据
					// A miss in every consulted store is reported as failure with the null-data
					// detail, not as an exception.
					cd.setTaskState(ResultState.STATE_TASK_FAILD);
					cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_NULL);
				}
				else
				{
					cd.setOriginalRes(data);
					//判断是否指定了格式化节点
					if(asyncContext!=null&&asyncContext.getNode(ResultState.STATE_TASK_FORMATING)!=null)
					{
						try
						{
							// Success is set before formatting so the node receives a successful
							// result. A null return or exception from the node changes it to
							// failure with READ_FORMATEERR, keeping the raw data as original
							// result.
							cd.setTaskState(ResultState.STATE_TASK_SUCCESS);
							CacheResultData<T_super,T_model> cd_formated=(CacheResultData<T_super,T_model>)asyncContext.getNode(ResultState.STATE_TASK_FORMATING).action(cd);
							if(cd_formated!=null)
								cd=cd_formated;
							else
							{
								cd.setTaskState(ResultState.STATE_TASK_FAILD);
								cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_READ_FORMATEERR);
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							cd.setTaskState(ResultState.STATE_TASK_FAILD);
							cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_READ_FORMATEERR);
						}

					}
					else
						cd.setTaskState(ResultState.STATE_TASK_SUCCESS);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				cd.setTaskState(ResultState.STATE_TASK_FAILD);
				cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_READ_EXCEPTION);
			}
			return cd;
		}

		
	}

	public CacheManagerAsync(String cacheDir,long levelOneMemoryMaxSize,int levelOneThreshold)
	{
		super(cacheDir,levelOneMemoryMaxSize,levelOneThreshold);
	}
	
	public CacheManagerAsync(String cacheDir)
	{
		super(cacheDir);
	}
	
	/**
	 * 异步读取缓存
	 * @param context
	 * @param key
	 * @param crm 读取模式
	 * @param isTimeout 是否检查过期时间
	 * @param node
	 * @return
	 */
	public  AsyncTaskProUnit ReadCacheDataAsync(Context context, K key,CacheReadProcessMode crm,boolean isTimeout,TaskUnitActionNode... node )
	{
		ExeAction eac=new ExeAction();
		AsyncTaskProUnit atpu=new AsyncTaskProUnit(context,key,eac);
		for(int i=0;i<node.length;i++)
		{
			atpu.AddNode(node[i]);
		}
		// Set after the nodes are added and before StartTask, so action can find the formatting
		// node.
		eac.setAsyncContext(atpu);

		atpu.StartTask(key,isTimeout,crm);
		return atpu;
	}
}
