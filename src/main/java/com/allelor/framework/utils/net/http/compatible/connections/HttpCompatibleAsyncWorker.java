/*
 * Sends one HTTP request on an AsyncTaskProUnit task and turns the reply into an HttpResponseData
 * that holds either a downloaded File or the body string, depending on the subclass's handler
 * type. SendRequestAsyncByATPU builds a RequestActionForATUP, registers the caller's nodes on a
 * new task unit and starts it. The unit then calls action, which sends the request synchronously,
 * classifies the reply in handleResponse, and passes a successful result through an optional
 * STATE_TASK_FORMATING node. During a download, progress comes back through reportProgress, which
 * throttles UI updates and reports cancellation. The requestAction field is shared state: each
 * send replaces it, and reportProgress reads the task unit from it.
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
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseHandlerType;
import com.allelor.framework.utils.net.http.request.handler.FileDownloadHandler;
import com.allelor.framework.utils.others.DeviceTools;
import com.allelor.framework.utils.others.LogUtils;
import com.allelor.framework.utils.others.OtherUtils;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;

/**
 * <p>
 * HTTP异步请求管道，自动汇报进度<br>
 * 异步提供ATPU任务处理单元管道，默认回调UI进度条，针对下载文件提供断点恢复功能<br>
 * </p>
 */
public abstract class HttpCompatibleAsyncWorker<T_super,T_model> implements TaskProgressUIReporter
{
	/**
	 * Only gates the log helper; direct LogUtils calls in this class log regardless of it.
	 */
	private boolean isLog = true;
	/**
	 * 公共静态映射包，默认为ResultState ，以后有用度更高的可提出来进入归类
	 */
	private String enumInterfacePackage = "com.allelor.framework.entity";
	/**
	 * Passed to EnumUtil together with the package when an HTTP status code is mapped to a
	 * ResultState.
	 */
	private String enumStateClassPath = new StringBuilder(enumInterfacePackage).append(".ResultState").toString();
	private Context context;
	protected HttpCompatibleWorker httpCompatibleWorker;
	/**
	 * 任务上下文对象
	 */
	HttpCompatibleAsyncWorker<T_super,T_model>.RequestActionForATUP requestAction;
	/**
	 * Starts at 0, so the first non-forced report passes as soon as uptime is at least the
	 * report's update rate.
	 */
	private long lastUpdateTime;
	/**
	 * 进度刷新最小间隔，为500毫秒
	 */
	private long UpdateProgressRate_MIN = 500;

	/**
	 * 是否使用断点续传逻辑由子类控制
	 * @return
	 */
	public abstract boolean isUseAutoResumDownload();
	/**
	 * 响应处理器类型 (字符串还是下载文件)
	 * @return
	 */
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
	public HttpCompatibleAsyncWorker(Context context)
	{
		DeviceTools.Test(SADBaseApplication.CurrApplication);
		this.context = context;

		// Each instance gets its own synchronous sender; subclasses or callers can swap it through
		// the setter before sending.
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
		log("【访问目标】" + requestData.getRequest().urlString());
		log("【请求头信息】" + requestData.getRequest().headers());
		// Replaces the action from any earlier send on this instance, so reportProgress then reads
		// the task unit of the latest send.
		requestAction = new RequestActionForATUP();
		AsyncTaskProUnit<Object, TaskProgress, HttpResponseData<T_super, T_model>> asyncContext = new AsyncTaskProUnit<Object, TaskProgress, HttpResponseData<T_super, T_model>>(context, requestData.task_id,requestAction);
		
		// Nodes are added in the order given, and each node's state description is logged.
		for(int i=0;i<nodes.length;i++){
			asyncContext.AddNode(nodes[i]);
			TaskUnitActionNode action=nodes[i];
			log("【节点动作已添加】" + action.getState().getDes());
		}
		// Must happen before StartTask, because action looks up the format node and reportProgress
		// reaches the UI through this task unit.
		requestAction.setAsyncContext(asyncContext);
		// 运行逻辑
		asyncContext.StartTask(requestData);
	}

	// 状态使用原来基础定义的状态，如：ResultState.STATE_TASK_SUCCESS
	class RequestActionForATUP implements DelegateAction<HttpResponseData<T_super, T_model>>
	{
		AsyncTaskProUnit<Object, TaskProgress, HttpResponseData<T_super,T_model>> asyncContext;
		/**
		 * Set by action from par[0], the object passed to StartTask.
		 */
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
			// Resume is used only when the reply supports ranges, its body length is known and
			// positive, and the subclass allows it. For example, a reply without a length reports
			// -1, so resume is off and any file already at the path is deleted, making the
			// download start empty.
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

			else
			{
				//当判定为自动续传的时候进行提示，留意下Log有没有误判
				LogUtils.w("【特殊】尝试执行断点下载");
			}

			FileDownloadHandler downloadHandler = new FileDownloadHandler(true);
			LogUtils.i("【响应包处理】下载文件:" + d_requestData.getDownLoadFileName() + ",本任务最终是否执行断点续传：" + isExeAutoResum);
			// 备注：进度管理和UI回调交给this，所以这里应该使用HttpCompatibleAsyncWorker的this，而不是资源加载中的当前this
			TaskProgressUIReporter custom_ui_update=d_requestData.getTaskProgressUIReporter();
			// Progress goes to the request's own reporter when it has one, else to this worker,
			// whose reportProgress throttles updates and signals cancellation. A null result is
			// treated by handleResponse as a failed download.
			File f =downloadHandler.handleResponse(response,custom_ui_update==null?HttpCompatibleAsyncWorker.this:custom_ui_update,fileSavePath,isExeAutoResum,d_requestData.getDownLoadFileName());
			return f;

		}
		/**
		 * 处理响应包
		 * 
		 * @param requestData
		 *            网络请求对象
		 * @param response
		 *            响应包
		 * @return
		 * @throws Exception
		 */
		public  HttpResponseData<T_super, T_model> handleResponse(HttpRequestData requestData,Response response) throws Exception
		{

			HttpResponseData<T_super, T_model> responseData=new HttpResponseData<T_super, T_model>();


		
			// Under OkHttp, only 2xx status codes count as success.
			boolean isSuccess = response.isSuccessful();
			responseData.setOriginalRes(response);
			LogUtils.i("【响应头信息】" + response.headers());

			if (isSuccess)// -------------------------------------响应成功---------------------------------------------
			{

				// A success reply under any other handler type leaves the states as the new object
				// holds them.
				if (getHttpResponseHandlerType()==HttpResponseHandlerType.DOWNLOAD_FILE)
				{
					// The request must be a download request here; any other type throws a
					// ClassCastException, which action reports as an IO failure.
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
					// Reads the whole body into memory; an empty body is a failure with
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
				LogUtils.e("【错误码】" + statusCode);
				ResponseBody body = response.body();
				if (body != null)
				{
					// Consumes the error body to log it, so the body cannot be read again later
					// from the stored original response.
					LogUtils.e("【错误信息】" + response.body().string());
				}

				// 判断错误码
				EnumUtil<Integer, String> enumHelper = new EnumUtil<Integer, String>(enumInterfacePackage, enumStateClassPath, true);
				// A status with no matching ResultState entry becomes
				// STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN; the task state is always FAILD on this
				// path.
				ResultState httpState = enumHelper.getEnumObject(statusCode, ResultState.class);

				if (httpState == null)
					httpState = ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN;

				responseData.setDetailedState(httpState);
				responseData.setTaskState(ResultState.STATE_TASK_FAILD);

			}

			responseData.setOriginalRes(response);
			
			return responseData;

		}


		/**
		 * Runs as the task unit's work; par[0] must be the HttpRequestData handed to StartTask.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public HttpResponseData<T_super, T_model> action(Object... par)
		{
			HttpResponseData<T_super, T_model> responseData=new HttpResponseData<T_super, T_model>();
			// 这里得到请求对象
			try
			{
				requestData = (HttpRequestData) par[0];
				Response response = httpCompatibleWorker.SendRequestSync(requestData);
				responseData = handleResponse(requestData, response);
				// The format node runs only on success, and it gets the response data as its
				// single argument.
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
							// A non-null node result replaces the response data entirely. A null
							// result or a thrown exception turns the success into FAILD with
							// STATE_TASK_HTTP_CLIENTERR_DATAPARASE.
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
				
				// An SSL handshake or certificate failure also sets the shared
				// SSHExceptionFlag.isNotSupport flag before being reported like any other error.
				if(e instanceof SSLHandshakeException||e instanceof CertificateException)
				{
					LogUtils.e(">>>>>>>>>>>>>>>>>>证书异常");
					SSHExceptionFlag.isNotSupport=true;
				}
				e.printStackTrace();
				// Any exception from sending or handling ends as FAILD with
				// STATE_TASK_HTTP_CLIENTERR_EXCEPTION_IO, and action itself never throws.
				responseData.setTaskState(ResultState.STATE_TASK_FAILD);
				//问题目前存在网络和数据格式化两种异常，没有加以区分，但这里尽量先使用IO异常
				responseData.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_EXCEPTION_IO);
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

	/**
	 * Forwards progress only when a STATE_TASK_RUNNING node is registered and the unit is not
	 * cancelled. Forced updates skip the throttle; others pass only once getUpdateRate
	 * milliseconds have elapsed. For example, with a rate of 500 and a last update at 1000, a
	 * report at 1400 is dropped and one at 1500 is sent, moving lastUpdateTime to 1500.
	 */
	@Override
	public boolean reportProgress(TaskProgress progress){
		boolean canContinue=true;
		if(requestAction.asyncContext!=null)
		{
			ResultState state=requestAction.asyncContext.CurrUnitState;
			TaskUnitActionNode callback=requestAction.asyncContext.getNode(ResultState.STATE_TASK_RUNNING);
			if(callback!=null&&state!=ResultState.STATE_TASK_CANCEL) 
			{
				if(progress.isForceUpdateUI())
				{
					requestAction.asyncContext.reportProgress(progress);
				}
				else
				{
					//设置进度刷新率
					long currTime=SystemClock.uptimeMillis();
					if((currTime-lastUpdateTime)>=progress.getUpdateRate())
					{
						lastUpdateTime=currTime;
						requestAction.asyncContext.reportProgress(progress);
						System.err.println(">>>>>>>>UI更新中");
					}
				}
			}
			
			// Cancellation is checked even when no running node exists; returning false tells the
			// caller to stop, and with no task unit the result stays true.
			if(state==ResultState.STATE_TASK_CANCEL) 
				canContinue=false;
		}
		return canContinue;
	}
}
