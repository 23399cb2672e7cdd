/*
 * Places a plain View across the top of the window's decor view, as tall as the system status bar,
 * so that its background colours the area behind a translucent status bar. The constructor decides
 * once whether tinting is available and adds the hidden view, and the two setters act only when
 * tinting is available.
 */
package com.allelor.android.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在半透明状态栏（4.4+，FLAG_TRANSLUCENT_STATUS 或主题 windowTranslucentStatus）之下
 * 的 DecorView 顶部放一块与状态栏等高的着色 View。状态栏不是半透明时着色无效果
 */
public class SystemBarTintManager
{
	private final boolean mStatusBarAvailable;
	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity)
	{
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

		TypedArray a = activity.obtainStyledAttributes(new int[] { android.R.attr.windowTranslucentStatus });
		boolean translucent = a.getBoolean(0, false);
		a.recycle();
		// Either the theme attribute or the window flag makes the bar count as translucent. A flag
		// set after construction is not seen, because the result is stored once.
		if ((win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0)
			translucent = true;
		mStatusBarAvailable = translucent;

		int statusBarHeight = 0;
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// A zero id means the dimen was not found, and the tint view then keeps a height of 0.
		if (resId > 0)
			statusBarHeight = activity.getResources().getDimensionPixelSize(resId);

		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				statusBarHeight);
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(mStatusBarTintView);
	}

	/**
	 * 是否显示状态栏着色（状态栏非半透明时不显示）
	 */
	public void setStatusBarTintEnabled(boolean enabled)
	{
		if (mStatusBarAvailable)
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 用资源（颜色或图片）设置状态栏着色
	 */
	public void setStatusBarTintResource(int res)
	{
		if (mStatusBarAvailable)
			mStatusBarTintView.setBackgroundResource(res);
	}
}
