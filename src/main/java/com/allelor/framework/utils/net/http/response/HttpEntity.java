/*
 * A response body: its length, content type and encoding headers, and a stream to read it.
 */
package com.allelor.framework.utils.net.http.response;

import com.squareup.okhttp.internal.framed.Header;

import java.io.IOException;
import java.io.InputStream;

/**
 * 响应实体
 */
public interface HttpEntity {

	/**
	 * @return 内容长度，未知时为负数
	 */
	long getContentLength();

	Header getContentType();

	Header getContentEncoding();

	/**
	 * @return 内容流
	 */
	InputStream getContent() throws IOException;
}
