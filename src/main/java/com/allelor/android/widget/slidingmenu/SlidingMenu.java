/*
 * Stacks the left and right menus beneath the content in one FrameLayout and opens a menu by
 * animating the content's translationX aside. mShowing holds the state, and show updates it, sets
 * which menu is visible, then slides the content to targetX. onMeasure sizes each menu to the view
 * width minus mBehindOffset, so a strip of content that wide stays on screen.
 */
package com.allelor.android.widget.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：左侧菜单与右侧第二菜单放在内容之下，打开菜单时内容平移让出菜单，
 * 内容在边缘留出 behindOffset 宽度；由 {@link com.allelor.android.widget.slidingmenu.activity.SlidingActivityBase}
 * 的实现者通过 getSlidingMenu() 操作
 */
public class SlidingMenu extends FrameLayout
{
	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;

	private View mContent;
	private View mMenu;
	private View mSecondaryMenu;
	private int mBehindOffset;
	private int mShowing = SHOWING_CONTENT;

	public SlidingMenu(Context context)
	{
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The default offset is 60dp rounded to pixels, e.g. 180px at density 3.
		mBehindOffset = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 内容打开菜单后在屏幕边缘仍露出的宽度（px）
	 */
	public void setBehindOffset(int offset)
	{
		mBehindOffset = offset;
		requestLayout();
	}

	public void setContent(View content)
	{
		if (mContent != null)
			removeView(mContent);
		mContent = content;
		addView(mContent);
	}

	public View getContent()
	{
		return mContent;
	}

	public void setMenu(View menu)
	{
		if (mMenu != null)
			removeView(mMenu);
		mMenu = menu;
		// Index 0 puts the menu under the content in drawing order, so the content covers it until
		// it slides away.
		addView(mMenu, 0);
		updateMenus();
	}

	public void setMenu(int layoutResID)
	{
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResID, this, false));
	}

	public void setSecondaryMenu(View menu)
	{
		if (mSecondaryMenu != null)
			removeView(mSecondaryMenu);
		mSecondaryMenu = menu;
		addView(mSecondaryMenu, 0);
		updateMenus();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: a width of 1080 and an offset of 180 give menus 900px wide, and an offset wider
		// than the view yields 0.
		int menuWidth = Math.max(0, width - mBehindOffset);
		for (View menu : new View[] { mMenu, mSecondaryMenu })
		{
			if (menu != null)
			{
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) menu.getLayoutParams();
				lp.width = menuWidth;
				lp.height = LayoutParams.MATCH_PARENT;
				lp.gravity = menu == mMenu ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Snaps the content to its position for the new width without animating, so an open menu
		// stays aligned after a resize.
		if (mContent != null)
			mContent.setTranslationX(targetX());
	}

	public boolean isMenuShowing()
	{
		return mShowing == SHOWING_MENU;
	}

	public void showMenu()
	{
		show(SHOWING_MENU);
	}

	public void showSecondaryMenu()
	{
		show(SHOWING_SECONDARY);
	}

	public void showContent()
	{
		show(SHOWING_CONTENT);
	}

	/**
	 * 菜单打开时回到内容，否则打开左侧菜单
	 */
	public void toggle()
	{
		show(mShowing == SHOWING_CONTENT ? SHOWING_MENU : SHOWING_CONTENT);
	}

	private void show(int which)
	{
		// A request for a menu that has not been set is ignored and leaves the state unchanged.
		if (which == SHOWING_SECONDARY && mSecondaryMenu == null || which == SHOWING_MENU && mMenu == null)
			return;
		mShowing = which;
		updateMenus();
		if (mContent != null)
			mContent.animate().translationX(targetX()).setDuration(250).start();
	}

	private float targetX()
	{
		int menuWidth = Math.max(0, getWidth() - mBehindOffset);
		// The left menu moves the content right by the menu width and the secondary menu moves it
		// left, e.g. +900 or -900 for a 1080px view with a 180px offset.
		return mShowing == SHOWING_MENU ? menuWidth : mShowing == SHOWING_SECONDARY ? -menuWidth : 0;
	}

	private void updateMenus()
	{
		if (mMenu != null)
			mMenu.setVisibility(mShowing == SHOWING_SECONDARY ? View.INVISIBLE : View.VISIBLE);
		if (mSecondaryMenu != null)
			mSecondaryMenu.setVisibility(mShowing == SHOWING_MENU ? View.INVISIBLE : View.VISIBLE);
	}
}
