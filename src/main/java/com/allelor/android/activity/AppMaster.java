/*
 * Keeps one process-wide stack of activities. addActivity moves an activity to the top, removing
 * any earlier entry first. currentActivity drops finishing or destroyed entries from the top
 * before returning one. finishActivity and AppExit take entries off the stack and call finish on
 * those not already finishing.
 */
package com.allelor.android.activity;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用的 Activity 栈管理：各界面创建时登记，结束时出栈，可一次结束全部界面退出应用
 */
public class AppMaster
{
	private static final AppMaster instance = new AppMaster();

	/**
	 * 已登记的 Activity，栈顶为最近登记者（仅在主线程访问）
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppMaster()
	{
	}

	/**
	 * 单一实例
	 */
	public static AppMaster getAppManager()
	{
		return instance;
	}

	/**
	 * 添加 Activity 到栈顶
	 */
	public void addActivity(Activity activity)
	{
		// Removing first means each activity appears at most once. For example, re-adding A to [A,
		// B] gives [B, A].
		activityStack.remove(activity);
		activityStack.add(activity);
	}

	/**
	 * 当前（栈顶）Activity；自行 finish() 或已销毁的界面先从栈顶移除，栈空时返回 null
	 */
	public Activity currentActivity()
	{
		while (!activityStack.isEmpty())
		{
			Activity top = activityStack.lastElement();
			if (!top.isFinishing() && !top.isDestroyed())
				return top;
			activityStack.pop();
		}
		return null;
	}

	/**
	 * 结束指定的 Activity 并出栈
	 */
	public void finishActivity(Activity activity)
	{
		if (activity != null)
		{
			activityStack.remove(activity);
			// An activity that is already finishing is only removed, not finished a second time.
			if (!activity.isFinishing())
				activity.finish();
		}
	}

	/**
	 * 结束所有 Activity
	 */
	private void finishAllActivity()
	{
		while (!activityStack.isEmpty())
		{
			Activity a = activityStack.pop();
			if (!a.isFinishing())
				a.finish();
		}
	}

	/**
	 * 退出应用：结束栈中全部界面
	 */
	public void AppExit(Context context)
	{
		finishAllActivity();
	}
}
