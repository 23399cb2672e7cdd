/*
 * Device helpers: Test logs external storage state, write permission, model and OS release once
 * per process, and two getters return the model and the release.
 */
package com.allelor.framework.utils.others;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

/**
 * 设备信息与设备能力检测
 */
public class DeviceTools
{
	/**
	 * 是否已检测过（每个进程只检测一次）
	 */
	private static volatile boolean isTested = false;

	private DeviceTools()
	{
	}

	/**
	 * 测试sdcard的读写等权限是否能够进行，结果写入日志。框架各处在创建时调用，
	 * application 为 null（尚未登记）时不做任何事，只在第一次有效调用时检测
	 */
	public static void Test(Application application)
	{
		// Returning on null leaves the flag unset, so a later call with a real Application still
		// logs.
		if (application == null || isTested)
			return;
		isTested = true;
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		// Checks the permission as held by the calling process or by the app itself.
		boolean canWrite = application.checkCallingOrSelfPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		LogUtils.i("设备检测：sdcard已挂载=" + mounted + "，写权限=" + canWrite + "，机型=" + Build.MODEL
				+ "，系统=" + Build.VERSION.RELEASE);
	}

	/**
	 * 手机型号，如 "Pixel 5"
	 */
	public static String getPhone_Model(Context context)
	{
		// The context is not used; the value comes from Build.
		return Build.MODEL;
	}

	/**
	 * 手机系统版本，如 "13"
	 */
	public static String getPhone_System(Context context)
	{
		return Build.VERSION.RELEASE;
	}
}
