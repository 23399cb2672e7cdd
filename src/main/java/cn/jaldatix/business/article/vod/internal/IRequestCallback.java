/*
 * Reports the outcome of an OkHttp request: its response text on success, or the exception on
 * failure.
 */
package cn.jaldatix.business.article.vod.internal;

import com.squareup.okhttp.Request;

public interface IRequestCallback {
	
	 void onRequestSuccess(Request request, String response); 
	 
	 void onRequestFail(Request request, Exception e); 
}
