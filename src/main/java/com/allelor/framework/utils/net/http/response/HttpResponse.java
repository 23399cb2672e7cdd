/*
 * Read access to an HTTP response: its locale, body entity, and headers taken all at once or by
 * name.
 */
package com.allelor.framework.utils.net.http.response;

import com.squareup.okhttp.internal.framed.Header;

import java.util.Locale;

/**
 * HTTP 响应
 */
public interface HttpResponse {

	Locale getLocale();

	HttpEntity getEntity();

	Header[] getAllHeaders();

	Header[] getHeaders(String name);

	Header getFirstHeader(String name);

	Header getLastHeader(String name);
}
