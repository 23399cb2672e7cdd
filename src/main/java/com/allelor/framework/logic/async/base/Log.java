/*
 * Static wrappers that forward to android.util.Log only while Config.isFrameworkLog is true; i
 * always uses a fixed tag.
 */
package com.allelor.framework.logic.async.base;

import com.allelor.Config;

/**
 * 框架日志门面，受 Config.isFrameworkLog 控制，转发到 android.util.Log
 */
public class Log {

	private static final String TAG = "SADFramework";

	public static void i(String msg) {
		// String.valueOf turns a null message into the text null.
		if (Config.isFrameworkLog)
			android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (Config.isFrameworkLog)
			android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (Config.isFrameworkLog)
			android.util.Log.e(tag, String.valueOf(msg));
	}
}
