/*
 * Runs the same send, classify and format pipeline as the async worker, but produces the
 * HttpResponseData type from the http.response package, built with a null argument.
 * SendRequestAsyncByATPU creates the action and task unit, the unit calls action, and action sends
 * synchronously, classifies through handleResponse and applies an optional formatting node. While
 * action runs, a ThreadLocal holds that action, so a reportProgress call made on the same thread
 * during the download reaches that action's task unit. Other calls fall back to the shared
 * requestAction field set by the latest send.
 */
package com.allelor.framework.utils.net.http.compatible.connections;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.allelor.SADBaseApplication;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.entity.enumUtils.EnumUtil;
import com.allelor.framework.logic.action.DelegateAction;
import com.allelor.framework.logic.async.AsyncTaskProUnit;
import com.allelor.framework.logic.async.TaskProgressUIReporter;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.compatible.request.HttpDownlaodRequestData;
import com.allelor.framework.utils.net.http.compatible.request.HttpRequestData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseHandlerType;
import com.allelor.framework.utils.net.http.request.handler.FileDownloadHandler;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.DeviceTools;
import com.allelor.framework.utils.others.LogUtils;
import com.allelor.framework.utils.others.OtherUtils;
import com.squareup.okhttp.Response;

import java.io.File;

public abstract class HttpCompatibleAsyncWorkerWithOldEngine<T_super,T_model> implements TaskProgressUIReporter
{
	
	/**
	 * Replaced by each send; reportProgress reads it only when the calling thread has no running
	 * action recorded.
	 */
	RequestActionForATUP requestAction;
	/**
	 * Holds the action currently executing action on this thread; it is cleared in a finally block
	 * so pooled threads do not keep a stale action.
	 */
	private final ThreadLocal<RequestActionForATUP> currentAction = new ThreadLocal<RequestActionForATUP>();
	private boolean isLog=true;
	/**
	 * 公共静态映射包，默认为ResultState ，以后有用度更高的可提出来进入归类
	 */
	private String enumInterfacePackage = "com.allelor.framework.entity";
	private String enumStateClassPath = new StringBuilder(enumInterfacePackage).append(".ResultState").toString();
	private Context context;
	public abstract boolean isUseAutoResumDownload();
	protected HttpCompatibleWorker httpCompatibleWorker;
	/**
	 * Starts at 0, so the first non-forced report passes once uptime reaches the report's update
	 * rate.
	 */
	private long lastUpdateTime;
	/**
	 * 进度刷新最小间隔，为200毫秒
	 */
	private long UpdateProgressRate_MIN=200;
	
	public abstract HttpResponseHandlerType getHttpResponseHandlerType();
	public HttpCompatibleWorker getHttpCompatibleWorker()
	{
		return httpCompatibleWorker;
	}
	public void setHttpCompatibleWorker(HttpCompatibleWorker httpCompatibleWorker)
	{
		this.httpCompatibleWorker = httpCompatibleWorker;
	}

	public Context getContext()
	{
		return context;
	}
	public void setContext(Context context)
	{
		this.context = context;
	}
	public HttpCompatibleAsyncWorkerWithOldEngine(Context context)
	{
		DeviceTools.Test(SADBaseApplication.CurrApplication);
		this.context = context;

		// Each instance creates its own synchronous sender, which the setter can replace before a
		// send.
		httpCompatibleWorker =new HttpCompatibleWorker(); 
		
	}
	
	/**
	 * 单独发送异步请求
	 * 
	 * @param requestData
	 *            网络请求对象
	 * @param nodes
	 *            要添加的节点动作
	 * 
	 * @throws Exception
	 */
	public  void SendRequestAsyncByATPU(final HttpRequestData requestData,TaskUnitActionNode... nodes) throws Exception
	{
		LogUtils.e("【特殊】本次访问兼容旧版HttpResponseData");
		log("【访问目标】" + requestData.getRequest().urlString());
		// A new action per send; the task unit is attached below before StartTask, so action and
		// reportProgress can reach it.
		requestAction = new RequestActionForATUP();
		AsyncTaskProUnit<Object, TaskProgress, HttpResponseData<T_super, T_model>> asyncContext = new AsyncTaskProUnit<Object, TaskProgress, HttpResponseData<T_super, T_model>>(context, requestData.task_id,requestAction);
		
		// Nodes are registered in the given order, and each node's state description is logged.
		for(int i=0;i<nodes.length;i++){
			asyncContext.AddNode(nodes[i]);
			TaskUnitActionNode action=nodes[i];
			log("【节点动作已添加】" + action.getState().getDes());
		}
		requestAction.setAsyncContext(asyncContext);
		// 运行逻辑
		asyncContext.StartTask(requestData);
	}

	// 状态使用原来基础定义的状态，如：ResultState.STATE_TASK_SUCCESS
	class RequestActionForATUP implements DelegateAction<HttpResponseData<T_super, T_model>>
	{
		AsyncTaskProUnit<Object, TaskProgress, HttpResponseData<T_super,T_model>> asyncContext;
		HttpRequestData requestData;

		public AsyncTaskProUnit  getAsyncContext()
		{
			return asyncContext;
		}

		public void setAsyncContext(AsyncTaskProUnit<Object, TaskProgress, HttpResponseData<T_super, T_model>> asyncContext)
		{
			this.asyncContext = asyncContext;
		}

		/***
		 * 从响应包流中处理下载文件
		 * 
		 * @param d_requestData
		 *            下载请求体
		 * @param response
		 *            响应包
		 * @return 成功则返回下载的文件，否则返回null
		 */
		public File DownLoadFileFromResponse(HttpDownlaodRequestData d_requestData, Response response) throws Exception
		{

			String fileSavePath = d_requestData.getDownLoadFilePath();
			// 根据体积和是否支持区别进行进行断点续传
			
			boolean isURLResponseSupportResum = OtherUtils.isSupportRange(response)&&response.body().contentLength()>0;
			//如果配置中剔除了续传就不进行下一步了
			boolean isExeAutoResum = isURLResponseSupportResum&&isUseAutoResumDownload();
			// Resume needs range support, a positive body length and subclass consent; otherwise
			// an existing file at the path is removed first. For example, a length of -1 (unknown)
			// disables resume.
			if (!isExeAutoResum)//do not support,and then deleting a existing file
			{
				// 删除已存在
				File f = new File(fileSavePath);
				if (f.exists())
				{
					try
					{
						f.delete();
					}
					catch (Exception e)
					{
						// 文件删除失败
						e.printStackTrace();
					}
				}
			}

			FileDownloadHandler downloadHandler = new FileDownloadHandler(true);
			LogUtils.i("【响应包处理】下载文件:" + d_requestData.getDownLoadFileName() + ",本任务最终是否执行断点续传：" + isExeAutoResum);
			TaskProgressUIReporter custom_ui_update=d_requestData.getTaskProgressUIReporter();
			// Uses the request's own reporter if set, else this worker's throttled reportProgress;
			// a null file is handled by the caller as a failed download.
			File f =downloadHandler.handleResponse(response,custom_ui_update==null?HttpCompatibleAsyncWorkerWithOldEngine.this:custom_ui_update,fileSavePath,isExeAutoResum,d_requestData.getDownLoadFileName());
			return f;

		}

		public  HttpResponseData<T_super, T_model> handleResponse(HttpRequestData requestData,Response response) throws Exception
		{

			// A fresh result object per call, built with a null argument.
			HttpResponseData<T_super, T_model> responseData=new HttpResponseData<T_super, T_model>(null);


		
			boolean isSuccess = response.isSuccessful();
			responseData.setOriginalRes(response);

			if (isSuccess)// -------------------------------------响应成功---------------------------------------------
			{

				// A success reply under a handler type other than these two leaves the states as
				// constructed.
				if (getHttpResponseHandlerType()== HttpResponseHandlerType.DOWNLOAD_FILE)
				{
					// Non-download requests fail this cast; action reports the ClassCastException
					// as an IO failure.
					HttpDownlaodRequestData d_requestData = (HttpDownlaodRequestData) requestData;

					File file = DownLoadFileFromResponse(d_requestData, response);
					if (file != null)// 下载成功
					{
						responseData.setTaskState(ResultState.STATE_TASK_SUCCESS);
						responseData.setSuperRes((T_super) file);
					}
					else// 下载失败
					{
						responseData.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_NULL);
						responseData.setTaskState(ResultState.STATE_TASK_FAILD);
					}
				}
				else if (getHttpResponseHandlerType()==HttpResponseHandlerType.DOWNLOAD_STRING)
				{
					// Reads the full body; an empty string gives FAILD with
					// STATE_TASK_HTTP_CLIENTERR_NULL.
					String res = response.body().string();
					if (!TextUtils.isEmpty(res))
					{
						responseData.setTaskState(ResultState.STATE_TASK_SUCCESS);
						responseData.setSuperRes((T_super) res);
					}
					else
					{
						responseData.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_NULL);
						responseData.setTaskState(ResultState.STATE_TASK_FAILD);
					}
				}
			}
			else// ---------------------------------响应失败---------------------------------------------
			{
				// 处理错误消息
				int statusCode = response.code();// 错误码

				// 判断错误码
				EnumUtil<Integer, String> enumHelper = new EnumUtil<Integer, String>(enumInterfacePackage, enumStateClassPath, true);
				// Maps the status code to a ResultState; when nothing matches,
				// STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN is used.
				ResultState httpState = enumHelper.getEnumObject(statusCode, ResultState.class);

				if (httpState == null)
					httpState = ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN;
				// Closes the unread error body instead of logging it.
				response.body().close();

				responseData.setDetailedState(httpState);
				responseData.setTaskState(ResultState.STATE_TASK_FAILD);

			}

			responseData.setOriginalRes(response);
			
			return responseData;

		}


		/**
		 * Runs as the task unit's work with par[0] as the request; it catches every exception, so
		 * it never throws.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public HttpResponseData<T_super, T_model> action(Object... par)
		{
			HttpResponseData<T_super, T_model> responseData=new HttpResponseData<T_super, T_model>(null);
			// 这里得到请求对象
			try
			{
				// Recorded first, so progress reported from this thread during the send and the
				// download reaches this action's task unit.
				currentAction.set(this);
				requestData = (HttpRequestData) par[0];
				Response response = httpCompatibleWorker.SendRequestSync(requestData);
				responseData = handleResponse(requestData, response);
				// Only a successful result is passed to the STATE_TASK_FORMATING node, if one is
				// registered.
				if(responseData.getTaskState()==ResultState.STATE_TASK_SUCCESS)
				{
					//如果本次数据请求合法的话，则进行响应包的解析和封装
					//检测是否挂了数据格式化节点
					TaskUnitActionNode nodeFormat = asyncContext.getNode(ResultState.STATE_TASK_FORMATING);
					if(asyncContext!=null&&nodeFormat!=null)
					{
						//如果节点存在则执行
						try
						{
							responseData.setTaskState(ResultState.STATE_TASK_SUCCESS);
							// A non-null result replaces the data. A null result or an exception
							// marks it FAILD with STATE_TASK_HTTP_CLIENTERR_DATAPARASE.
							HttpResponseData<T_super,T_model> tras_responseData=(HttpResponseData<T_super,T_model>)nodeFormat.action(responseData);
							if(tras_responseData!=null)
								responseData=tras_responseData;
							else
							{
								responseData.setTaskState(ResultState.STATE_TASK_FAILD);
								responseData.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							//即使http请求是成功的，但因为数据解析出错了还是应该返回失败
							responseData.setTaskState(ResultState.STATE_TASK_FAILD);
							responseData.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
						}
					}
				}
			}
			catch (Exception e)
			{
				
				e.printStackTrace();
				// Send, cast and handling errors all become FAILD with
				// STATE_TASK_HTTP_CLIENTERR_EXCEPTION_IO.
				responseData.setTaskState(ResultState.STATE_TASK_FAILD);
				//问题目前存在网络和数据格式化两种异常，没有加以区分，但这里尽量先使用IO异常
				responseData.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_EXCEPTION_IO);
			}
			finally
			{
				currentAction.remove();
			}

			return responseData;

		}

	}

	public void log(String msg)
	{
		if (isLog)
		{
			LogUtils.i(msg);
		}
	}

	@Override
	public boolean reportProgress(TaskProgress progress){
		boolean canContinue=true;
		// Prefers the action running on the calling thread; on any other thread, the action from
		// the latest send is used.
		RequestActionForATUP action=currentAction.get();
		if(action==null)
			action=requestAction;
		if(action.asyncContext!=null)
		{
			ResultState state=action.asyncContext.CurrUnitState;
			TaskUnitActionNode callback=action.asyncContext.getNode(ResultState.STATE_TASK_RUNNING);
			// Forwards only while a running node exists and the unit is not cancelled; forced
			// updates bypass the throttle below.
			if(callback!=null&&state!=ResultState.STATE_TASK_CANCEL) 
			{
				if(progress.isForceUpdateUI())
				{
					action.asyncContext.reportProgress(progress);
				}
				else
				{
					//设置进度刷新率
					long currTime=SystemClock.uptimeMillis();
					// For example, with a rate of 200 and a last update at 1000, a report at 1150
					// is dropped and one at 1200 is sent.
					if((currTime-lastUpdateTime)>=progress.getUpdateRate())
					{
						lastUpdateTime=currTime;
						action.asyncContext.reportProgress(progress);
					}
				}
			}
			
			// Returns false on cancellation so the reporter's caller can stop; with no task unit
			// it returns true.
			if(state==ResultState.STATE_TASK_CANCEL) 
				canContinue=false;
		}
		return canContinue;
	}
}
