/*
 * A plain holder of one menu button's look, made only of getters and setters. SwipeMenuListView
 * reads it once when it builds a row's buttons, so later changes do not show on rows already
 * built.
 */
package cn.jaldatix.basic.ui.widget.swipmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：标题、字号（sp）、颜色、背景和宽度（px）。
 */
public class SwipeMenuItem {

	private Context mContext;
	private String title;
	/**
	 * Defaults are 16 sp white text and no background.
	 */
	private int titleSize = 16;
	private int titleColor = Color.WHITE;
	private Drawable background;
	/**
	 * Width in pixels. If left at 0, the button takes no space and adds nothing to the menu width.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
