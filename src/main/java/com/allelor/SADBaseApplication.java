/*
 * Application base class that exposes a static application field; its onCreate adds nothing beyond
 * the platform's own setup.
 */
package com.allelor;

import android.app.Application;

/***
 * SAD Application 基类
 */
public class SADBaseApplication extends Application
{
	/**
	 * 当前Application 的上下文
	 */
	public static Application CurrApplication;

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

}
