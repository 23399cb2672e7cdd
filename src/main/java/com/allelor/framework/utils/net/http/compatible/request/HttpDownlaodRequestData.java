/*
 * Describes a file download: a GET request plus a target directory and file name, a progress
 * reporter and a resume flag. It adds a Create overload that requests the resource from a byte
 * offset.
 */
package com.allelor.framework.utils.net.http.compatible.request;

import com.squareup.okhttp.Request;

import java.io.File;

public class HttpDownlaodRequestData extends HttpGetRequestData {
	
	
	/**
	 * 用来做进度回应等工作
	 */
	private com.allelor.framework.logic.async.TaskProgressUIReporter TaskProgressUIReporter;
	
	/**
	 * 文件下载路径
	 */
	private String downLoadFileDir = "";
	/**
	 * 文件名
	 */
	private String downLoadFileName = "";
	
	/**
	 * 文件是否自动续传，默认为否
	 */
	private boolean isWantToAutoResum = false;


	public HttpDownlaodRequestData(HttpRequestDataType requestDataType) {
		super(requestDataType);
	}

	

	public com.allelor.framework.logic.async.TaskProgressUIReporter getTaskProgressUIReporter() {
		return TaskProgressUIReporter;
	}



	public void setTaskProgressUIReporter(
			com.allelor.framework.logic.async.TaskProgressUIReporter taskProgressUIReporter) {
		TaskProgressUIReporter = taskProgressUIReporter;
	}



	public String getDownLoadFilePath() {
		// Joins directory and name with the platform separator, e.g. "/sdcard/d" and "a.apk" give
		// "/sdcard/d/a.apk" on Android.
		return downLoadFileDir + File.separator + downLoadFileName;
	}


	public String getDownLoadFileDir() {
		return downLoadFileDir;
	}



	public void setDownLoadFileDir(String downLoadFileDir) {
		this.downLoadFileDir = downLoadFileDir;
	}



	public String getDownLoadFileName() {
		return downLoadFileName;
	}



	public void setDownLoadFileName(String downLoadFileName) {
		this.downLoadFileName = downLoadFileName;
	}



	public boolean isWantToAutoResum() {
		return isWantToAutoResum;
	}



	public void setWantToAutoResum(boolean isWantToAutoResum) {
		this.isWantToAutoResum = isWantToAutoResum;
	}



	/**
	 * Adds a range header before building the GET, e.g. from = 1024 sends "bytes=1024-", asking
	 * for byte 1024 to the end. HTTP header names are case-insensitive, so "RANGE" acts as Range.
	 * The header is appended to the shared builder, so calling this twice sends it twice.
	 */
	public void Create(Object task_id, long from) {
		this.task_id = task_id;
		Request r = this.getRequestBuilder()
				.tag(task_id)
				.addHeader("RANGE",
						"bytes=" + from + "-").get().build();
		if(r!=null)
		{
			setRequest(r);
		}
	}




}
