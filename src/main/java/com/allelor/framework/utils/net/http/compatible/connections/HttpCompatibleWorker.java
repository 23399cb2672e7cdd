/*
 * Builds OkHttp requests through the HttpRequestData subclasses and runs them synchronously on one
 * client with fixed timeouts. Each create* factory picks the GET or POST subclass, sets the
 * charset first because body and Accept media types read it, then sets body and URL, and calls
 * Create last, which joins builder and body into the final Request. SendRequestSync takes such
 * request data and executes its Request, blocking the calling thread, and keeps that request data
 * in a field.
 */
package com.allelor.framework.utils.net.http.compatible.connections;

import com.allelor.SADBaseApplication;
import com.allelor.framework.utils.net.http.compatible.request.HttpDownlaodRequestData;
import com.allelor.framework.utils.net.http.compatible.request.HttpGetRequestData;
import com.allelor.framework.utils.net.http.compatible.request.HttpPostRequestData;
import com.allelor.framework.utils.net.http.compatible.request.HttpRequestData;
import com.allelor.framework.utils.net.http.compatible.request.HttpRequestDataType;
import com.allelor.framework.utils.net.http.connections.HttpConfig;
import com.allelor.framework.utils.net.http.request.HttpRequestMethod;
import com.allelor.framework.utils.others.DeviceTools;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpCompatibleWorker {

	/**
	 * A client supplied through setClient keeps its own settings, since initClient runs only in
	 * the constructor.
	 */
	private OkHttpClient client;

	private HttpConfig httpConfig = new HttpConfig();
	
	/**
	 * Holds the request data last passed to SendRequestSync or setRequestData.
	 */
	private HttpRequestData requestData;
	
	private Call call;




	public HttpCompatibleWorker() {
		DeviceTools.Test(SADBaseApplication.CurrApplication);
		client = new OkHttpClient();
		initClient();
	}

	public OkHttpClient getClient() {
		return client;
	}

	public void setClient(OkHttpClient client) {
		this.client = client;
	}

	public HttpRequestData getRequestData() {
		return requestData;
	}

	public void setRequestData(HttpRequestData requestData) {
		this.requestData = requestData;
	}

	/**
	 * Connect and write time out after 8 seconds and reads after 12; failed connections are
	 * retried by OkHttp.
	 */
	private void initClient(){
		client.setConnectTimeout(8, TimeUnit.SECONDS);
		client.setWriteTimeout(8, TimeUnit.SECONDS);
		client.setReadTimeout(12, TimeUnit.SECONDS);
		client.setRetryOnConnectionFailure(true); //设置自动重连
	}

	/**
	 * Blocks until the response arrives; a null argument returns null without touching the
	 * network. The caller owns the returned Response and its body.
	 */
	public Response SendRequestSync(HttpRequestData requestData) throws IOException
	{
		this.requestData = requestData;
		Response response = null;
		if(requestData!=null)
		{
			Request request = requestData.getRequest();
			Call call = client.newCall(request);
			response = call.execute();
		}
		return response;
	}

	public HttpRequestData createHttpRequestDataFromJson(String url,String json,HttpRequestMethod method,String encode,Object task_id)
	{
		HttpRequestData requestData =null;
		if(method==HttpRequestMethod.POST)
		{
			requestData =new HttpPostRequestData(HttpRequestDataType.JSON);
		}
		else if(method==HttpRequestMethod.GET)
		{
			requestData =new HttpGetRequestData(HttpRequestDataType.JSON);
		}
		
		// The charset must be set before the body is created, because the body's media type is
		// built from it, e.g. "utf-8" gives "application/json;charset=utf-8".
		requestData.setCharset(encode);
		requestData.setNewJSONRequest(url, json);
		requestData.Create(task_id);
		
		return  requestData;
	}
	
	
	public HttpRequestData createHttpRequestDataFromForm(String url,Map<String,String> map,HttpRequestMethod method,String encode,Object task_id)
	{
		HttpRequestData requestData =null;
		if(method==HttpRequestMethod.POST)
		{
			requestData =new HttpPostRequestData(HttpRequestDataType.PARAMS);
		}
		else if(method==HttpRequestMethod.GET)
		{
			requestData =new HttpGetRequestData(HttpRequestDataType.PARAMS);
			// For GET the parameters travel in the query string; the form body built below is not
			// sent, because the GET Create attaches no body.
			url = appendQueryParams(url, map);
		}
		requestData.setCharset(encode);
		requestData.addFormBodyData(map); //1,做FormBody
		requestData.setNewFormRequestBuilder(url); //2,做builder
		requestData.Create(task_id); //3,将两者合起来做全的request build
		
		return  requestData;
	}

	/**
	 * Starts with '?' unless the URL already has one. For example "h/p" with {a=1, b=2} gives
	 * "h/p?a=1&b=2", and "h/p?x=0" gives "h/p?x=0&a=1&b=2". Keys and values are appended as given,
	 * in the map's iteration order.
	 */
	private static String appendQueryParams(String url, Map<String,String> map)
	{
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for(Map.Entry<String,String> e : map.entrySet())
		{
			sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
			sep = '&';
		}
		return sb.toString();
	}
	
	
	public HttpDownlaodRequestData createHttpRequestDataFromDownload(String url,String encode,Object task_id,Long from)
	{
		HttpDownlaodRequestData requestData =new HttpDownlaodRequestData(HttpRequestDataType.JSON);
		requestData.setCharset(encode);
		requestData.url(url);
		
		// A null, zero or negative offset downloads the whole resource; a positive one asks only
		// for the bytes from that offset on.
		if(from!=null && from>0)
		{
			requestData.Create(task_id,from);
		}
		else
		{
			requestData.Create(task_id);
		}
		
		
		return  requestData;
	}
	
	
	class CacheControlInterceptor implements Interceptor {
		long maxCacheAge;
		public CacheControlInterceptor(long maxCacheAge)
		{
			this.maxCacheAge = maxCacheAge;
		}
		
		@Override
		public Response intercept(Chain chain) throws IOException {
			Response originalResponse = chain.proceed(chain.request());
			return originalResponse.newBuilder()
					.removeHeader("Pragma")
					.header("Cache-Control", String.format("max-age=%d", maxCacheAge))
					.build();
		}
	}
	


}
