/*
 * Holds one row's menu items in insertion order, which SwipeMenuListView uses as the left-to-right
 * order of the buttons. getMenuItems returns the live list, so items added through it also count.
 */
package cn.jaldatix.basic.ui.widget.swipmenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由 SwipeMenuListView 为每行创建，交给 SwipeMenuCreator 填充菜单项。
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
