/*
 * Turns the pager's scroll-state changes into one start/end pair per user gesture. A drag sets
 * isSwitching and calls OnStart with the current item. The next idle state clears it and calls
 * OnEnd with the item then selected. Settling started by code without a drag produces no
 * callbacks. The listener is read at each callback, so it can be replaced at any time.
 */
package cn.jaldatix.basic.ui.widget.listheader.anim;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 头部轮播用的 ViewPager：用户开始拖动时回调 OnStart，拖动结束、页面停稳后回调 OnEnd，
 * 页面借此在拖动期间关闭下拉刷新。
 */
public class ViewPagerEx extends ViewPager {

	public interface OnViewPagerSwitch {
		void OnStart(float pos);

		void OnEnd(float pos);
	}

	private OnViewPagerSwitch mOnViewPagerSwitch;
	private boolean isSwitching = false;

	public ViewPagerEx(Context context) {
		super(context);
		init();
	}

	public ViewPagerEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// A drag that begins while the previous drag is still settling does not report a
				// second start.
				if (state == SCROLL_STATE_DRAGGING && !isSwitching) {
					isSwitching = true;
					if (mOnViewPagerSwitch != null) {
						// The int item index is widened to the float parameter.
						mOnViewPagerSwitch.OnStart(getCurrentItem());
					}
				} else if (state == SCROLL_STATE_IDLE && isSwitching) {
					isSwitching = false;
					if (mOnViewPagerSwitch != null) {
						mOnViewPagerSwitch.OnEnd(getCurrentItem());
					}
				}
			}
		});
	}

	public void setOnViewPagerSwitch(OnViewPagerSwitch onViewPagerSwitch) {
		mOnViewPagerSwitch = onViewPagerSwitch;
	}
}
