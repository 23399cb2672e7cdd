/*
 * Logging wrappers that drop every message unless Config.isDebug is set, and tag the rest with the
 * simple class name, method and line of the code that called them.
 */
package com.allelor.framework.utils.others;

import android.util.Log;

import com.allelor.Config;

/**
 * 日志工具：以调用处的 "类名.方法名(L:行号)" 作为 tag 输出，受 {@link Config#isDebug} 控制
 */
public class LogUtils
{
	private LogUtils()
	{
	}

	/**
	 * 生成调用者的 tag，如 "Activity_Welcome.onCreate(L:112)"
	 */
	private static String generateTag()
	{
		// 0: VMStack.getThreadStackTrace, 1: getStackTrace, 2: generateTag, 3: i/d/e/w, 4: 调用者
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		if (st.length < 5)
			return "LogUtils";
		// A fixed depth: another wrapper between the caller and i/d/e/w would shift the frames,
		// and the tag would name the wrapper instead.
		StackTraceElement caller = st[4];
		String cls = caller.getClassName();
		// Keeps the text after the last dot, so a nested class keeps its $ part, e.g.
		// "Outer$Inner".
		cls = cls.substring(cls.lastIndexOf('.') + 1);
		return cls + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}

	public static void d(String content)
	{
		if (!Config.isDebug)
			return;
		// Concatenating with "" turns a null message into "null" instead of passing null to Log.
		Log.d(generateTag(), "" + content);
	}

	public static void i(String content)
	{
		if (!Config.isDebug)
			return;
		Log.i(generateTag(), "" + content);
	}

	public static void w(String content)
	{
		if (!Config.isDebug)
			return;
		Log.w(generateTag(), "" + content);
	}

	public static void e(String content)
	{
		if (!Config.isDebug)
			return;
		Log.e(generateTag(), "" + content);
	}
}
