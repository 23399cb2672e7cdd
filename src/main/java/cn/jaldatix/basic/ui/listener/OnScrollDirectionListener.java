/*
 * Turns AbsListView scroll callbacks into direction changes. Each callback's first visible
 * position and the top offset of its first child are compared with the values saved from the
 * previous callback. Subclasses get onScrollDirectionChanged only when the detected direction
 * differs from the one last reported.
 */
package cn.jaldatix.basic.ui.listener;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动方向监听：比较第一个可见项及其顶部偏移，方向改变时回调一次。
 * UP 表示内容向上移动（用户向下阅读），DOWN 表示内容向下移动（回看）。
 */
public abstract class OnScrollDirectionListener implements AbsListView.OnScrollListener {

	public enum ScollDirection {
		UP, DOWN
	}

	private int lastFirstVisibleItem = 0;
	private int lastTop = 0;
	/**
	 * Null until the first movement, so the first direction detected is always reported.
	 */
	private ScollDirection lastDirection;

	public abstract void onScrollDirectionChanged(ScollDirection scollDirection);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		// A list with no children counts as having top 0.
		int top = (first == null) ? 0 : first.getTop();
		ScollDirection d = null;
		// With the same first item, a smaller top means the content moved up. For example, a top
		// of -40 after -10 gives UP. If neither value changed, d stays null and nothing is
		// reported.
		if (firstVisibleItem > lastFirstVisibleItem || (firstVisibleItem == lastFirstVisibleItem && top < lastTop)) {
			d = ScollDirection.UP;
		} else if (firstVisibleItem < lastFirstVisibleItem || (firstVisibleItem == lastFirstVisibleItem && top > lastTop)) {
			d = ScollDirection.DOWN;
		}
		lastFirstVisibleItem = firstVisibleItem;
		lastTop = top;
		if (d != null && d != lastDirection) {
			lastDirection = d;
			onScrollDirectionChanged(d);
		}
	}
}
