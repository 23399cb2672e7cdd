/*
 * Gathers the pieces of one OkHttp request: a Request.Builder seeded with a mobile User-Agent,
 * plus one body field per data type. Callers create a body (JSON, bytes, file, form or multipart)
 * and set URL and headers through the builder helpers. They then call Create, which subclasses
 * implement by tagging the builder with task_id and attaching the body that getCurrRequestBody
 * picks for requestDataType. Builder and bodies stay in the object, so headers added before an
 * earlier Create remain for a later one.
 */
package com.allelor.framework.utils.net.http.compatible.request;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allelor.framework.utils.net.http.connections.HttpConfig;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.framed.Header;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class HttpRequestData {
	
	
	/**
	 * 编码格式 默认是utf-8
	 */
	private	String charset= "utf-8";

	/**
	 * 当前请求任务的id 用来给okhttp设定专有任务id tag使用
	 */
	public Object task_id = "";
	
	/**
	 * maxCacheAge默认为一天
	 */
	public long 		maxCacheAge = 60*60*24;

	/**
	 * 请求类型
	 */
	private HttpRequestDataType requestDataType = HttpRequestDataType.JSON;
	
	
	/*RequestBody*/
	
	/**
	 * body参数，json格式
	 */
	protected RequestBody body_JSON;
	/**
	 * Octet-stream body from createBytesBodyData, sent when the type is BYTES.
	 */
	protected RequestBody body_BYTES;
	/**
	 * File body wrapped in UpdateProgressRequestBody with a write listener, sent when the type is
	 * FILE.
	 */
	protected UpdateProgressRequestBody body_FILE;
	
	/**
	 * body参数，参数表格式
	 */
	protected RequestBody body_Form;
	
	/**
	 * body参数，复杂请求格式
	 */
	protected RequestBody body_MULTI;
	
	
	/*builder*/
	/**
	 * body参数，Form类型构建用
	 */
	protected FormEncodingBuilder body_Form_builder;
	
	/**
	 * body参数，Multi表单复杂请求体 构建用
	 */
	protected MultipartBuilder body_multi_builder;
	
	/**
	 * 请求构建用
	 */
	private Request.Builder requestBuilder;
	
	
	/**
	 * 请求 是两者组合在一起的结果
	 */
	private Request request;
	

	private File file;
	private String url;
	
	/**
	 * Rebuilt by initGson each time a JSON body is created.
	 */
	private Gson gson;

	public HttpRequestData(HttpRequestDataType requestDataType) {
		super();
		this.requestDataType = requestDataType;
		requestBuilder = new Request.Builder();
		/**
		 * 添加User-Agent
		 */
		requestBuilder = requestBuilder.header("User-Agent", HttpConfig.UserAgent.MOBILE.getValue());
	}
	

	/**
	 * Leaves the builder null, so the url and addHeader helpers do nothing here and return null.
	 */
	public HttpRequestData(Request request) {
		super();
		this.request = request;
	}
	

	public String getCharset() {
		return charset;
	}


	public void setCharset(String charset) {
		this.charset = charset;
	}



	public Request.Builder getRequestBuilder() {
		return requestBuilder;
	}



	public Request getRequest() {
		return request;
	}



	protected void setRequest(Request request) {
		this.request = request;
	}



	/*creater for body*/
	
	
	public void initGson() {
		// API level 23 and later get a Gson that also skips final fields, as well as transient and
		// static ones.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			final GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
					Modifier.TRANSIENT, Modifier.STATIC);
			gson = gsonBuilder.create();
		}
		else
		{
			gson = new Gson();
		}
		
	}
	
	public <T> RequestBody createJSONBodyData(T t)
	{
		initGson();
		String json = gson.toJson(t);
		return createJSONBodyData(json);
	}
	

	/**
	 * 
	 * body_JSON 当前是一个RequestBody
	 * @param json body为json的数据
	 */
	public RequestBody createJSONBodyData(String json)
	{
		initGson();
	 	body_JSON = RequestBody.create(MediaType.parse("application/json;charset="+charset), json);
	 	return body_JSON;
	}
	
	public RequestBody createBytesBodyData(byte[] bytes)
	{
		initGson();
		// Always declares utf-8, whatever the charset field holds.
		body_BYTES = RequestBody.create(MediaType.parse("application/octet-stream;charset=utf-8"), bytes);
	 	return body_BYTES;
	}
	
	
	public UpdateProgressRequestBody createFileBodyData(File file,UpdateProgressRequestBody.HttpRequestBodyDataWriteListener listener)
	{
		// The file is read only when the body is written to the connection, so progress reports
		// follow the actual upload.
		RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream;charset=utf-8"), file);
		body_FILE	= new UpdateProgressRequestBody(body, listener);
	 	return body_FILE;
	}

	
	
	


	public FormEncodingBuilder addFormBodyData(String name,String value)
	{
		if(body_Form_builder==null)
		{
			body_Form_builder = new FormEncodingBuilder();
		}
		// addEncoded treats name and value as already percent-encoded, so they are not encoded
		// again.
		body_Form_builder= body_Form_builder.addEncoded(name, value);
	 	return body_Form_builder;
	}
	
	public FormEncodingBuilder addFormBodyData(Map<String,String> map)
	{
		// An empty map adds nothing and returns the builder, which is still null if no field was
		// added earlier.
		for (Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, String> entry = iter.next();
			
			/*获取key*/
			String name = entry.getKey();
			/*获取值*/
			
			String value = entry.getValue();
			addFormBodyData(name,value);

		}
	
	 	return body_Form_builder;
	}
	
	public RequestBody createFormBodyData( )
	{
		// With no fields added, body_Form keeps its previous value, which starts as null.
		if(body_Form_builder!=null)
		{
			body_Form = body_Form_builder.build();
		}
	
	 	return body_Form;
	}
	
	
	public MultipartBuilder addMultipartBodyData(String name,String value)
	{
		if(body_multi_builder==null)
		{
			body_multi_builder = new MultipartBuilder();
		}
		body_multi_builder= body_multi_builder.addFormDataPart(name, value);
	 	return body_multi_builder;
	}
	
	public MultipartBuilder addMultipartBodyData(String name,String filename,RequestBody body)
	{
		if(body_multi_builder==null)
		{
			body_multi_builder = new MultipartBuilder();
		}
		body_multi_builder= body_multi_builder.addFormDataPart(name, filename,body);
	 	return body_multi_builder;
	}
	
	
	/**
	 * Wraps the file in a progress-reporting body and adds it as a named file part.
	 */
	public MultipartBuilder addMultipartBodyData(String name,String filename,File file,UpdateProgressRequestBody.HttpRequestBodyDataWriteListener listener)
	{
		return addMultipartBodyData(name,filename,createFileBodyData(file,listener));
	}
	
	public MultipartBuilder addMultipartBodyData(RequestBody body)
	{
		if(body_multi_builder==null)
		{
			body_multi_builder = new MultipartBuilder();
		}
		body_multi_builder= body_multi_builder.addPart(body);
	 	return body_multi_builder;
	}
	
	public MultipartBuilder addMultipartBodyData(Headers headers,RequestBody body)
	{
		if(body_multi_builder==null)
		{
			body_multi_builder = new MultipartBuilder();
		}
		body_multi_builder= body_multi_builder.addPart(headers,body);
	 	return body_multi_builder;
	}

	/**
	 * Builds only after at least one part was added, since OkHttp refuses an empty multipart body.
	 * The type is set to multipart/form-data.
	 */
	public RequestBody createMultipartBodyData( )
	{
		if(body_multi_builder!=null)
		{
			body_MULTI = body_multi_builder.type(MultipartBuilder.FORM).build();
		}
	
	 	return body_MULTI;
	}
	

	/**
	 * create builder requestBuilder
	 */
	
	public Request.Builder url(String url)
	{
		if(requestBuilder!=null)
		{
			requestBuilder = requestBuilder.url(url);
		}
		return requestBuilder;
	}
	
	public Request.Builder addHeader(Header header)
	{
		// Header stores name and value as byte strings; they are decoded as UTF-8.
		return addHeader(header.name.utf8(),header.value.utf8());
	}
	
	public Request.Builder addHeader(String name,String value)
	{
		if(requestBuilder!=null)
		{
			requestBuilder = requestBuilder.addHeader(name,value);
		}
		return requestBuilder;
	}
	
	public Request.Builder addHeader(Headers headers)
	{
		// names() yields each name once and get returns that name's last value, so only the last
		// of repeated values is copied.
		for (String name : headers.names()) {
			
			addHeader(name, headers.get(name));
		}
		return requestBuilder;
	}
	
	
	/**
	 * The body is already stored in body_JSON by the caller; this sets only the Accept header and
	 * URL, and Create attaches the body later.
	 */
	private Request.Builder setNewJSONRequestBuilder(String url,RequestBody createAction)
	{	
		if(requestBuilder!=null)
		{
			addHeader("Accept","application/json;charset=" + charset);
			url(url);
		}
		return requestBuilder;
	}
	
	public <T> Request.Builder setNewJSONRequestBuilder(String url,T t)
	{	
		RequestBody createAction = createJSONBodyData(t);
		return setNewJSONRequestBuilder(url,createAction);
	}
	
	public Request.Builder setNewJSONRequest(String url,String json)
	{	
		RequestBody createAction = createJSONBodyData(json);
		return setNewJSONRequestBuilder(url,createAction);
	}
	
	public Request.Builder setNewJSONRequest(String url,JSONObject json)
	{	
		RequestBody createAction = createJSONBodyData(json.toString());
		return setNewJSONRequestBuilder(url,createAction);
	}

	
	
	
	public Request.Builder setNewFormRequestBuilder(String url )
	{	
		if(requestBuilder!=null)
		{
			// Turns the fields added so far into body_Form, so addFormBodyData must run before
			// this call.
			createFormBodyData();
			addHeader("Accept","multipart/form-data;charset=" + charset);
			url(url);
		}
		return requestBuilder;
	}
	
	
	/**
	 * Implementations must tag the builder with task_id, build the Request and store it through
	 * setRequest.
	 */
	public abstract void Create(Object task_id);
	
	
	
	/**
	 * 根据字段名拼出对应的GET方法名
	 */
	public String pareGetName(String fldname)
	{
		if (fldname == null || "".equals(fldname))
		{
			return null;
		}
		// For example "name" gives "getName"; null or empty input gives null.
		String pro = "get" + fldname.substring(0, 1).toUpperCase()
				+ fldname.substring(1); 
		return pro;
		
	}
	
	
	public RequestBody getCurrRequestBody()
	{
		RequestBody requestBody = null;
		
		// For example PARAMS returns body_Form. The result is null when the matching create method
		// was never called.
		if(requestDataType == HttpRequestDataType.JSON)
		{
			requestBody = body_JSON;
		}
		else if(requestDataType == HttpRequestDataType.BYTES)
		{
			requestBody = body_BYTES;
		}
		else if(requestDataType == HttpRequestDataType.FILE)
		{
			requestBody = body_FILE;
		}
		else if(requestDataType == HttpRequestDataType.MULTI)
		{
			requestBody = body_MULTI;
		}
		else if(requestDataType == HttpRequestDataType.PARAMS)
		{
			requestBody = body_Form;
		}
		else
		{
			requestBody = body_JSON;
		}
		
		return requestBody;
	}
	
	
	
	
}
