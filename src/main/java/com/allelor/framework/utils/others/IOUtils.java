/*
 * Holds closeQuietly, which closes a non-null Closeable and logs, instead of throwing, any error
 * from close.
 */
package com.allelor.framework.utils.others;

import java.io.Closeable;

/**
 * 流工具
 */
public class IOUtils
{
	private IOUtils()
	{
	}

	/**
	 * 关闭流，null 忽略，关闭时的异常吞掉
	 */
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			} catch (Throwable e)
			{
				LogUtils.d("closeQuietly: " + e.getMessage());
			}
		}
	}
}
