/*
 * Issues asynchronous JSON, form and file-download requests through the inherited worker. Each
 * send method first records in this instance what kind of response to expect, then builds request
 * data and hands it to SendRequestAsyncByATPU. Downloads also decide whether to resume from a
 * partly written file, and the two overridden getters report these last recorded values.
 */
package com.allelor.framework.function.net.http;

import android.content.Context;

import com.allelor.framework.logic.async.TaskProgressUIReporter;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.compatible.connections.HttpCompatibleAsyncWorker;
import com.allelor.framework.utils.net.http.compatible.request.HttpDownlaodRequestData;
import com.allelor.framework.utils.net.http.compatible.request.HttpRequestData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseHandlerType;
import com.allelor.framework.utils.net.http.request.HttpRequestMethod;

import java.io.File;
import java.util.Map;

public class SADHttpCoreFunctionPro<T_super, T_model>
    extends HttpCompatibleAsyncWorker<T_super,T_model>
{

	/**
	 * Overwritten by every send method before the request is queued, so after several calls on one
	 * instance it reflects only the most recent request.
	 */
	private HttpResponseHandlerType httpResponseHandlerType ;
	private boolean isUseAutoResumDownload ;
	
	public SADHttpCoreFunctionPro(Context context) {
		super(context);
	}
	
	/**
	 * json上传异步
	 * @param url
	 * @param json
	 * @param method
	 * @param encode
	 * @param task_id
	 * @param node
	 * @throws Exception
	 */
	public void  SendRequestJsonAsyncByATPU( String url,
			                                 String json, 
			                                 HttpRequestMethod method,
			                                 String encode,
			                                 Object task_id,
			                                 TaskUnitActionNode... node) 
					                                 throws Exception{
		httpResponseHandlerType = HttpResponseHandlerType.DOWNLOAD_STRING ;
		
		
		HttpRequestData r = 
				httpCompatibleWorker.createHttpRequestDataFromJson(url, json, method, encode, task_id);
		
		SendRequestAsyncByATPU(r, node) ;

	}
	
	/**
	 * form提交异步
	 * @param url
	 * @param map
	 * @param method
	 * @param encode
	 * @param task_id
	 * @param node
	 * @throws Exception
	 */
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
	
	/**
	 * 文件下载异步
	 * @param url
	 * @param targetDir
	 * @param targetFileName
	 * @param isWantToAutoResum
	 * @param task_id
	 * @param uiUpdateReporter
	 * @param node
	 * @throws Exception
	 */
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
		
		// Resumes only when the caller asks for it and a non-empty regular file already exists at
		// targetDir + separator + targetFileName.
		isUseAutoResumDownload = isWantToAutoResum&&isCanAutoResum(filesavePath);
		
		
		// -1 is passed when not resuming; otherwise the start is the existing file's length, so a
		// 2048-byte partial file gives from = 2048.
		Long from = -1L ; 
		if(isUseAutoResumDownload){
			from = ( new File(filesavePath) ).length()  ; 
		}
		
		HttpDownlaodRequestData r = 
				httpCompatibleWorker.createHttpRequestDataFromDownload(url, "utf-8", task_id, from);
		
		//下面设置对应的下载设置
		r.setDownLoadFileDir(targetDir);
		r.setDownLoadFileName(targetFileName);
		// Receives the caller's wish, not the computed isUseAutoResumDownload, so it can be true
		// while no resume offset was sent.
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
