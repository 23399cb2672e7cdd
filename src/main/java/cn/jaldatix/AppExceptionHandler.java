package cn.jaldatix;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App异常捕获：未捕获的异常写入异常日志目录，再交给系统默认的处理器（由它结束程序）
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static AppExceptionHandler instance;

	private Context context;
	/**
	 * 异常日志目录
	 */
	private String logDir;
	/**
	 * 系统默认的异常处理器
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private AppExceptionHandler() {
	}

	public static synchronized AppExceptionHandler getInstance() {
		if (instance == null) {
			instance = new AppExceptionHandler();
		}
		return instance;
	}

	/**
	 * 注册为默认异常处理器
	 * 
	 * @param context
	 * @param logDir
	 *            异常日志目录
	 */
	public void init(Context context, String logDir) {
		this.context = context;
		this.logDir = logDir;
		// 重复注册时保留原来的默认处理器，避免交给自己
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// 没有默认处理器时（非Android的JVM）照常输出
			ex.printStackTrace();
		}
	}

	/**
	 * 写异常日志：时间、版本、设备、线程和堆栈，一次异常一个文件
	 */
	private void saveCrashLog(Thread thread, Throwable ex) {
		try {
			Date now = new Date();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
			pw.println("package: " + context.getPackageName());
			pw.println("version: " + ApplicationLiveManager.getVerName() + " (" + ApplicationLiveManager.getVerCode() + ")");
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
					+ " (SDK " + Build.VERSION.SDK_INT + ")");
			pw.println("thread: " + thread.getName());
			pw.println();
			ex.printStackTrace(pw);
			pw.flush();

			File dir = new File(logDir);
			dir.mkdirs();
			File f = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(now) + ".log");
			FileWriter fw = new FileWriter(f);
			try {
				fw.write(sw.toString());
			} finally {
				fw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
