/*
 * Two touch overrides for the photo viewer. Interception is skipped while locked and otherwise
 * wrapped in a catch of IllegalArgumentException. The pager's own touch handling returns false
 * while locked. setLocked takes effect from the next event.
 */
package cn.jaldatix.basic.ui.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用 ViewPager：吞掉 PhotoView 多点缩放时 ViewPager 抛出的
 * IllegalArgumentException；可锁定，锁定后不再左右翻页。
 */
public class HackyViewPager extends ViewPager {

	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			// Not intercepting while locked leaves every gesture to the child page.
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// The failed event is treated as not intercepted, so the child keeps the gesture.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, returns false without passing the event to ViewPager, so no page drag
		// starts.
		return !isLocked && super.onTouchEvent(event);
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
