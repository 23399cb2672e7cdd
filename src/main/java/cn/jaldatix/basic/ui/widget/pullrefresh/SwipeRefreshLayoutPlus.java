/*
 * Overrides canChildScrollUp, which SwipeRefreshLayout consults before starting a pull. It
 * searches depth-first through every visible non-ImageView child and its descendants for a view
 * that can still scroll up. If none is found, it falls back to the base check.
 */
package cn.jaldatix.basic.ui.widget.pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 下拉刷新容器。在 support-v4 的 SwipeRefreshLayout 之上，判断"内容能否继续上滑"时
 * 会向下查找可见的可滚动子控件（列表被状态视图等包裹、或代码中加入的 WebView），
 * 避免列表未到顶时就触发下拉刷新。加载更多由各列表的滚动监听完成。
 */
public class SwipeRefreshLayoutPlus extends SwipeRefreshLayout {

	public SwipeRefreshLayoutPlus(Context context) {
		super(context);
	}

	public SwipeRefreshLayoutPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// 跳过自带的圆形进度视图
			if (child instanceof ImageView) {
				continue;
			}
			// One scrollable view found anywhere is enough to block the pull.
			if (canScrollUp(child)) {
				return true;
			}
		}
		return super.canChildScrollUp();
	}

	private static boolean canScrollUp(View v) {
		// A hidden view is skipped with its whole subtree, for example a list behind a visible
		// empty-state view.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Direction -1 asks whether the view can still scroll towards its top.
		if (v.canScrollVertically(-1)) {
			return true;
		}
		// 列表本身不能上滑时，不再看它的行
		if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
			ViewGroup g = (ViewGroup) v;
			// Recursion continues through every nesting level until a scrollable descendant is
			// found.
			for (int i = 0; i < g.getChildCount(); i++) {
				if (canScrollUp(g.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
