/*
 * Wraps one HttpResponse so callers can read its locale, entity length, content type, encoding and
 * headers without their own null checks. It also carries state alongside the response: the cache
 * key data (request URL and method), a flag marking a cache hit, download options, and a timing
 * value that its setters fill in. Every response accessor first checks the wrapped response, and
 * the entity accessors also check the entity. When either is absent they return null, or 0 for the
 * length. The response can be swapped with setResponse, after which all accessors read the new
 * one.
 */
package com.allelor.framework.utils.net.http.response;

import com.allelor.framework.entity.ResultData;
import com.allelor.framework.utils.data.cache.CacheData;
import com.allelor.framework.utils.net.http.request.HttpRequestMethod;
import com.squareup.okhttp.internal.framed.Header;

import java.util.Locale;

/**
 * 设备与Rest执行结果封装类
 */
@Deprecated
public class HttpResponseData<T,object_T>
       extends
       ResultData<Object,Object,Object,T,object_T>
       implements
       CacheData
{
	/**
	 * False after construction and changed only by setFromCache, so whoever builds an instance
	 * from a cache must set it.
	 */
	private boolean         isFromCache;
	private HttpResponse    response;
	/**
     * 缓存数据的请求地址
     */
    private String          requestUrl;
    /**
     * 缓存数据的请求访问方式
     */
    private HttpRequestMethod requestMethod;

	/**
	 * Starts with no cache hit, zero elapsed time, both download flags off and an empty save path.
	 * The request URL and method stay null until their setters run, and the locale stays null
	 * until getLocale runs.
	 */
	public HttpResponseData(HttpResponse response)
	{

		this.isFromCache = false;

		this.response = response;

		this.taketime = 0;

		this.autoResume = false;

		this.autoRename = false;

		this.fileSavePath = "";

	}


	// 自动续传下载标识
	private boolean         autoResume;

	// 自动重命名下载标识
	private boolean         autoRename;

	// 存在本地的 路径
	private String          fileSavePath;

	// 获取数据的通迅时间
	private long            taketime;

	/**
	 * Assigned only as a side effect of getLocale and not read anywhere else in this class, so it
	 * holds the last locale seen while a response was present.
	 */
	private Locale          locale;


	public Locale getLocale()
	{

		if (this.response != null)
		{

			this.locale = this.response.getLocale();

			return this.locale;

		}

		return null;
	}


	/**
	 * Returns 0 when there is no response or entity and also when the entity reports zero length,
	 * so callers cannot tell a missing body from an empty one here.
	 */
	public long getContentLength()
	{

		if (this.response != null)
		{

			HttpEntity entity = this.response.getEntity();

			if (entity != null)
			{

				return entity.getContentLength();

			} else
				return 0;

		}

		return 0;
	}


	public Header getContentType()
	{

		if (this.response != null)
		{

			HttpEntity entity = this.response.getEntity();

			if (entity != null)
			{

				return entity.getContentType();

			} else
				return null;

		}

		return null;
	}


	public Header getContentEncoding()
	{

		if (this.response != null)
		{

			HttpEntity entity = this.response.getEntity();

			if (entity != null)
			{

				return entity.getContentEncoding();

			} else
				return null;

		}

		return null;
	}


	public Header[] getAllHeaders()
	{

		return this.response == null ? null : this.response.getAllHeaders();

	}

	/**
	 * @param name
	 */
	public Header[] getHeaders(String name)
	{

		return this.response == null ? null : this.response.getHeaders(name);

	}

	/**
	 * 所有头信息以 "**" 分隔拼接成的字符串
	 */
	public String getHeadersString()
	{

		if (this.response == null)
			return null;
		else
		{
			String h = "";
			// Each header's text is followed by the separator, so two headers A and B give
			// "A**B**" with a trailing separator, and a response with no headers gives an empty
			// string.
			for (Header header : this.response.getAllHeaders())
			{
				h += header.toString() + "**";
			}

			return h;
		}

	}

	/**
	 * @param name
	 */
	public Header getFirstHeader(String name)
	{

		return this.response == null ? null : this.response
		        .getFirstHeader(name);

	}

	/**
	 * @param name
	 */
	public Header getLastHeader(String name)
	{

		return this.response == null ? null : this.response
		        .getLastHeader(name);

	}


	/**
	 * @return The result
	 */
	public HttpResponse getResponse()
	{
		return response;
	}


	/**
	 * @param response
	 *            To set
	 */
	public void setResponse(HttpResponse response)
	{
		this.response = response;
	}


	/**
	 * 获取缓存数据的请求地址
	 * @return
	 */
	public String getRequestUrl()
	{
	    return requestUrl;
	}

	/**
	 * 设置缓存数据的请求地址
	 * @param requestUrl
	 */
	public void setRequestUrl(String requestUrl) {
	    this.requestUrl = requestUrl;
	}

	/**
     * 获取缓存数据的请求访问方式
     * @return
     */
	public HttpRequestMethod getRequestMethod() {
	    return requestMethod;
	}

	/**
	 * 设置缓存数据的请求访问方式
	 * @param requestMethod
	 */
	public void setRequestMethod(HttpRequestMethod requestMethod) {
	    this.requestMethod = requestMethod;
	}

	/**
	 * @return The autoResume
	 */
	public boolean isAutoResume()
	{
		return autoResume;
	}


	/**
	 * @param autoResume
	 *            To set
	 */
	public void setAutoResume(boolean autoResume)
	{
		this.autoResume = autoResume;
	}


	/**
	 * @return The autoRename
	 */
	public boolean isAutoRename()
	{
		return autoRename;
	}


	/**
	 * @param autoRename
	 *            To set
	 */
	public void setAutoRename(boolean autoRename)
	{
		this.autoRename = autoRename;
	}


	/**
	 * @return The fileSavePath
	 */
	public String getFileSavePath()
	{
		return fileSavePath;
	}


	/**
	 * @param fileSavePath
	 *            To set
	 */
	public void setFileSavePath(String fileSavePath)
	{
		this.fileSavePath = fileSavePath;
	}


	/**
	 * @return The taketime
	 */
	public long getTaketime()
	{
		return taketime;
	}

	/**
	 * @param taketime
	 *            To set
	 */
	public void setTaketime(long taketime)
	{
		this.taketime = taketime;
	}


    /**
     * The class itself never sets this to true; only code that loads the object from a cache and
     * calls setFromCache does.
     */
    public boolean isFromCache() {

        return this.isFromCache;
    }


    public void setFromCache(boolean isFromCache) {

        this.isFromCache = isFromCache;
    }

}
