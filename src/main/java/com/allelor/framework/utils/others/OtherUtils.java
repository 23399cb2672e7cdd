/*
 * Network helpers: telling whether an OkHttp response supports byte ranges, and measuring a
 * string's encoded length in bytes.
 */
package com.allelor.framework.utils.others;

import android.text.TextUtils;

import com.squareup.okhttp.Response;

import java.io.UnsupportedEncodingException;

/**
 * 网络相关的零散工具
 */
public class OtherUtils
{
	private OtherUtils()
	{
	}

	/**
	 * 响应是否支持断点续传：Accept-Ranges 为 bytes，或带有 bytes 的 Content-Range
	 */
	public static boolean isSupportRange(Response response)
	{
		String acceptRanges = response.header("Accept-Ranges");
		if (acceptRanges != null)
		{
			// When Accept-Ranges is present it decides alone, so "none" returns false even if
			// Content-Range names bytes.
			return "bytes".equalsIgnoreCase(acceptRanges.trim());
		}
		String contentRange = response.header("Content-Range");
		return contentRange != null && contentRange.trim().startsWith("bytes");
	}

	/**
	 * 字符串按指定编码的字节长度
	 */
	public static long sizeOfString(final String str, String charset) throws UnsupportedEncodingException
	{
		if (TextUtils.isEmpty(str))
		{
			// null and "" both measure 0 without touching the charset, so an unknown charset name
			// throws only for non-empty strings.
			return 0;
		}
		return str.getBytes(charset).length;
	}
}
