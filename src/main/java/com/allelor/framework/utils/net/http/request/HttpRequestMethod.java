/*
 * The two HTTP methods a request can use, GET and POST.
 */
package com.allelor.framework.utils.net.http.request;

/**
 * HTTP 请求方式
 */
public enum HttpRequestMethod {
	GET, POST
}
