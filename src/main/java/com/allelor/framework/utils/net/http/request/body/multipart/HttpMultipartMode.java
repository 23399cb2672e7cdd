package com.allelor.framework.utils.net.http.request.body.multipart;

/**
 * Different variations of RFC 822 formatting used by multipart entities.
 */
public enum HttpMultipartMode {
	/**
	 * The strict mode as described by RFC 822.
	 */
	STRICT,
	/**
	 * The browser compatible mode where formatting is mimicked as is
	 * implemented by popular browsers.
	 */
	BROWSER_COMPATIBLE
}
