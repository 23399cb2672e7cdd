package com.allelor.framework.utils.net.http.request.body;

/**
 * 上传内容的描述信息
 */
public interface ContentDescriptor {

	/**
	 * @return MIME 类型，如 application/json
	 */
	String getMimeType();

	/**
	 * @return 字符集名称
	 */
	String getCharset();

	/**
	 * @return 内容长度(字节)
	 */
	long getContentLength();
}
