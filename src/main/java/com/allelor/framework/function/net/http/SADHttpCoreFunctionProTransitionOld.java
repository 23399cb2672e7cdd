/*
 * Sends JSON and form requests and downloads files asynchronously on the older engine's worker.
 * Before each request is queued through SendRequestAsyncByATPU, the method stores in this instance
 * the response kind and, for downloads, whether resuming applies. The overridden getters then hand
 * those stored values back.
 */
package com.allelor.framework.function.net.http;

import android.content.Context;

import com.allelor.framework.logic.async.TaskProgressUIReporter;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.compatible.connections.HttpCompatibleAsyncWorkerWithOldEngine;
import com.allelor.framework.utils.net.http.compatible.request.HttpDownlaodRequestData;
import com.allelor.framework.utils.net.http.compatible.request.HttpRequestData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseHandlerType;
import com.allelor.framework.utils.net.http.request.HttpRequestMethod;

import java.io.File;
import java.util.Map;

public class SADHttpCoreFunctionProTransitionOld<T_super, T_model>
    extends HttpCompatibleAsyncWorkerWithOldEngine<T_super,T_model>
{

	/**
	 * Holds the kind set by the latest send method; a second call on the same instance replaces
	 * it.
	 */
	private HttpResponseHandlerType httpResponseHandlerType ;
	private boolean isUseAutoResumDownload ;
	
	public SADHttpCoreFunctionProTransitionOld(Context context) {
		super(context);
	}
	
	public void  SendRequestJsonAsyncByATPU( String url,
			                           String json, 
			                           HttpRequestMethod method,
			                           String encode,
			                           Object task_id,
			                           TaskUnitActionNode... node) 
								throws Exception
	{
		httpResponseHandlerType = HttpResponseHandlerType.DOWNLOAD_STRING ;
		
		
		HttpRequestData r = 
				httpCompatibleWorker.createHttpRequestDataFromJson(url, json, method, encode, task_id);
		
		SendRequestAsyncByATPU(r, node) ;

	}
	
	public void  SendRequestFormAsyncByATPU(String url,
                                      Map<String, String> map, 
                                      HttpRequestMethod method, 
                                      String encode,
                                      Object task_id,
                                      TaskUnitActionNode... node) throws Exception
	{
		httpResponseHandlerType = HttpResponseHandlerType.DOWNLOAD_STRING ;
		
		
		HttpRequestData r = 
					httpCompatibleWorker.createHttpRequestDataFromForm(url, map, method, encode, task_id);
		
		SendRequestAsyncByATPU(r, node) ;

	}
	
	public void DownloadFileByATPU(String url,
            String targetDir,
            String targetFileName,
            boolean isWantToAutoResum,
            Object task_id,
            TaskProgressUIReporter uiUpdateReporter,
            TaskUnitActionNode... node) throws Exception
	{
		
		
		httpResponseHandlerType = HttpResponseHandlerType.DOWNLOAD_FILE ;
		//这里是否可以使用 自动续传
		String filesavePath = targetDir + File.separator +targetFileName  ; 
		
		// True only when resuming is wanted and the target file exists with a length above zero.
		isUseAutoResumDownload = isWantToAutoResum&&isCanAutoResum(filesavePath);
		
		
		// The start offset stays -1 unless resuming; a 500-byte partial file makes it 500.
		Long from = -1L ; 
		if(isUseAutoResumDownload){
			from = ( new File(filesavePath) ).length()  ; 
		}
		
		HttpDownlaodRequestData r = 
				httpCompatibleWorker.createHttpRequestDataFromDownload(url, "utf-8", task_id, from);
		
		//下面设置对应的下载设置
		r.setDownLoadFileDir(targetDir);
		r.setDownLoadFileName(targetFileName);
		// Gets the requested flag, not the computed one, so the two can differ when no usable
		// partial file exists.
		r.setWantToAutoResum(isWantToAutoResum);
		r.setTaskProgressUIReporter(uiUpdateReporter);
		
		SendRequestAsyncByATPU(r, node) ;

	}

	@Override
	public HttpResponseHandlerType getHttpResponseHandlerType() {
		return httpResponseHandlerType ;
	}

	@Override
	public boolean isUseAutoResumDownload() {
		return isUseAutoResumDownload ;
	}
	
	/**
	 * 检测当前的传入路径 代表的一个文件 是否可以自动续传
	 * @return
	 */
	public boolean isCanAutoResum(String fileSavePath){
		
		File downloadFile = new File(fileSavePath);
		long fileLen = 0 ;
		if(downloadFile.exists() && downloadFile.isFile())
		{
			fileLen = downloadFile.length() ;
			
			
			if(fileLen == 0){
				//空文件，删除
				downloadFile.delete() ;
			}
		}
		return fileLen>0 ;
	}
	

}
