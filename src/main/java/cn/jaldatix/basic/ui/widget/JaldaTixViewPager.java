package cn.jaldatix.basic.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页栏目、引导页、我的问答所用的 ViewPager。
 */
public class JaldaTixViewPager extends ViewPager {

	/** ViewPager 的平滑滚动最长 600 ms，过时仍在滚动就手动推进收尾 */
	private static final long SETTLE_TIMEOUT = 700;

	private int mScrollState = SCROLL_STATE_IDLE;

	/**
	 * 平滑滚动靠绘制时的 computeScroll 推进；没有绘制时（窗口不绘制）到时由这里收尾，
	 * 保证切换栏目后页面停在目标页。
	 */
	private final Runnable mSettleCheck = new Runnable() {
		@Override
		public void run() {
			if (mScrollState == SCROLL_STATE_SETTLING) {
				computeScroll();
				postDelayed(this, 50);
			}
		}
	};

	public JaldaTixViewPager(Context context) {
		super(context);
		init();
	}

	public JaldaTixViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
				if (state == SCROLL_STATE_SETTLING) {
					removeCallbacks(mSettleCheck);
					postDelayed(mSettleCheck, SETTLE_TIMEOUT);
				}
			}
		});
	}
}
