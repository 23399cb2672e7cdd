/*
 * Builds the carousel in code. init adds the pager and a dot row, and wires one page-change
 * listener that drives the dots, the custom description animation and the pause of auto-cycling.
 * addSlider appends a page, refreshes the adapter, resets to the middle round and restarts the
 * cycle. The mCycle Runnable then advances one adapter page per tick on the main handler.
 * SliderAdapter keeps a position-to-view map so the listener can hand the actual page views to
 * BaseAnimationInterface. mMoving, mPaused and mLeavingView carry state between the scroll-state
 * callbacks of one switch.
 */
package cn.jaldatix.basic.ui.widget.listheader;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import cn.jaldatix.R;

/**
 * 列表头部的图片轮播：内部是一个无限翻页的 InfiniteViewPager（id 为 daimajia_slider_viewpager）
 * 和一排圆点指示器，每 4 秒自动翻到下一页，用户拖动时暂停。
 */
public class SliderLayout extends RelativeLayout {

	/** 轮播页切换时对页面内容做的动画 */
	public interface BaseAnimationInterface {
		void onPrepareCurrentItemLeaveScreen(View current);

		void onPrepareNextItemShowInScreen(View next);

		void onCurrentItemDisappear(View view);

		void onNextItemAppear(View view);
	}

	/** 预置的翻页效果 */
	public enum Transformer {
		Default, DepthPage
	}

	/** 预置的指示器位置 */
	public enum PresetIndicators {
		Center_Bottom, Right_Bottom
	}

	/**
	 * Milliseconds between automatic page advances.
	 */
	private static final long CYCLE_DURATION = 4000;

	private InfiniteViewPager mViewPager;
	private LinearLayout mIndicator;
	private final ArrayList<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final SliderAdapter mAdapter = new SliderAdapter();
	private BaseAnimationInterface mCustomAnimation;
	/**
	 * Whether cycling should run. addSlider sets it and only stopAutoCycle clears it; it is
	 * checked when resuming after drags and after reattachment.
	 */
	private boolean mAutoCycle = false;
	/**
	 * True from the first non-idle scroll state until the pager settles, so the leave and appear
	 * callbacks fire once per switch.
	 */
	private boolean mMoving = false;
	/**
	 * Marks that a drag removed the pending cycle tick, so settling must post it again.
	 */
	private boolean mPaused = false;
	/**
	 * The page that was current when the switch began, kept so that settling can tell whether the
	 * page actually changed.
	 */
	private View mLeavingView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			int n = mSliders.size();
			// With one slider or none there is nothing to advance to, but the tick still re-posts
			// itself and keeps checking.
			if (n > 1) {
				int next = mViewPager.getCurrentItem() + 1;
				// Reaching the last adapter page jumps without animation to the middle round's
				// first page instead of running off the end. With 3 sliders, next 3000 leads to
				// position 1500.
				if (next >= mAdapter.getCount()) {
					mViewPager.setRealItem(n, 0);
				} else {
					// The move is animated, so the pager passes through a settling state and the
					// listener runs the description animation.
					mViewPager.setCurrentItem(next, true);
				}
			}
			// Re-posts unconditionally. Only removeCallbacks, in stopAutoCycle, in a drag, or on
			// detach, ends the chain.
			mHandler.postDelayed(this, CYCLE_DURATION);
		}
	};

	public SliderLayout(Context context) {
		super(context);
		init();
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SliderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mViewPager = new InfiniteViewPager(getContext());
		// ViewPager needs an id for the framework to save and restore its current page.
		mViewPager.setId(R.id.daimajia_slider_viewpager);
		addView(mViewPager, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Refreshes the dots on every selection, including jumps made by setRealItem.
				updateIndicator();
				// Prepares the incoming page only inside a switch that began with a non-idle
				// state. The matching onNextItemAppear comes when the pager goes idle.
				if (mMoving && mCustomAnimation != null) {
					mCustomAnimation.onPrepareNextItemShowInScreen(mAdapter.views.get(position));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// 用户拖动时暂停自动翻页，停稳后重新计时
					mHandler.removeCallbacks(mCycle);
					mPaused = true;
				}
				// The first non-idle state of a switch records the page being left. That state is
				// dragging for a user swipe and settling for an mCycle advance. Later non-idle
				// states in the same switch are ignored.
				if (state != ViewPager.SCROLL_STATE_IDLE && !mMoving) {
					mMoving = true;
					mLeavingView = mAdapter.views.get(mViewPager.getCurrentItem());
					if (mCustomAnimation != null) {
						mCustomAnimation.onPrepareCurrentItemLeaveScreen(mLeavingView);
					}
				} else if (state == ViewPager.SCROLL_STATE_IDLE && mMoving) {
					mMoving = false;
					View current = mAdapter.views.get(mViewPager.getCurrentItem());
					if (mCustomAnimation != null) {
						// Skips the disappear callback when a drag settles back on the same page.
						if (mLeavingView != current) {
							mCustomAnimation.onCurrentItemDisappear(mLeavingView);
						}
						mCustomAnimation.onNextItemAppear(current);
					}
					mLeavingView = null;
					// Resumes cycling only if a drag paused it; an automatic advance has already
					// re-posted its own tick.
					if (mPaused && mAutoCycle) {
						startAutoCycle();
					}
					mPaused = false;
				}
			}
		});

		mIndicator = new LinearLayout(getContext());
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		addView(mIndicator);
		// Default dot placement; setPresetIndicator can move the row later.
		setPresetIndicator(PresetIndicators.Center_Bottom);
	}

	public InfiniteViewPager getmViewPager() {
		return mViewPager;
	}

	/**
	 * Each call resets the pager to the first real page of the middle round and restarts the
	 * 4-second wait. Adding several sliders in a row therefore ends on page 0.
	 */
	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		mAdapter.notifyDataSetChanged();
		// Needed because the adapter count changed. Position 1000 showed real page 0 of 2, but
		// would show page 1 of 3.
		mViewPager.setRealItem(mSliders.size(), 0);
		updateIndicator();
		startAutoCycle();
	}

	/**
	 * Clears pages and dots but leaves mAutoCycle and the pending tick alone. The tick does
	 * nothing while there are fewer than two sliders.
	 */
	public void removeAllSliders() {
		mSliders.clear();
		mAdapter.notifyDataSetChanged();
		updateIndicator();
	}

	public void setPresetTransformer(Transformer transformer) {
		if (transformer == Transformer.DepthPage) {
			// Reverse drawing order draws pages further right underneath, which the depth effect
			// relies on.
			mViewPager.setPageTransformer(true, new DepthPageTransformer());
		} else {
			// A null transformer removes any effect set earlier.
			mViewPager.setPageTransformer(false, null);
		}
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		// A 10 dp margin on every side of the dot row.
		int margin = dp(10);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (presetIndicator == PresetIndicators.Right_Bottom) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		lp.setMargins(margin, margin, margin, margin);
		mIndicator.setLayoutParams(lp);
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		mCustomAnimation = animation;
	}

	/**
	 * Removing before posting keeps a single pending tick, so repeated calls just restart the
	 * 4-second wait.
	 */
	private void startAutoCycle() {
		mAutoCycle = true;
		mHandler.removeCallbacks(mCycle);
		mHandler.postDelayed(mCycle, CYCLE_DURATION);
	}

	public void stopAutoCycle() {
		mAutoCycle = false;
		mHandler.removeCallbacks(mCycle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detach removed the pending tick, so it is posted again here if cycling was on.
		if (mAutoCycle) {
			startAutoCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mCycle);
	}

	/** 按页数重建圆点，并点亮当前页 */
	private void updateIndicator() {
		int n = mSliders.size();
		// Dots are rebuilt only when the count changed; otherwise only their colours are updated.
		if (mIndicator.getChildCount() != n) {
			mIndicator.removeAllViews();
			// 6 dp dots, with 3 dp margins on each side.
			int size = dp(6);
			for (int i = 0; i < n; i++) {
				View dot = new View(getContext());
				GradientDrawable d = new GradientDrawable();
				d.setShape(GradientDrawable.OVAL);
				dot.setBackground(d);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.setMargins(size / 2, 0, size / 2, 0);
				mIndicator.addView(dot, lp);
			}
		}
		// One page or none shows no dots; INVISIBLE still keeps the row's space.
		mIndicator.setVisibility(n > 1 ? View.VISIBLE : View.INVISIBLE);
		// Adapter position modulo the real count gives the real page, for example 1501 % 3 = 1.
		// With no sliders, -1 matches no dot.
		int current = n == 0 ? -1 : mViewPager.getCurrentItem() % n;
		// The current dot is opaque white; the others are white with 0x88 alpha.
		for (int i = 0; i < n; i++) {
			((GradientDrawable) mIndicator.getChildAt(i).getBackground())
					.setColor(i == current ? 0xffffffff : 0x88ffffff);
		}
	}

	private int dp(int v) {
		// Rounds to the nearest pixel: 6 dp at density 1.5 is 9.0 + 0.5, giving 9, and at density
		// 2.75 it is 16.5 + 0.5, giving 17.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 轮播适配器：第 position 页显示第 position % 页数 个 slider，视图每次新建 */
	private class SliderAdapter extends PagerAdapter {

		/**
		 * Maps adapter positions to live page views. It is filled in instantiateItem and used by
		 * the page-change listener to pass real views to the animation; positions not instantiated
		 * map to null.
		 */
		final SparseArray<View> views = new SparseArray<View>();

		@Override
		public int getCount() {
			return InfiniteViewPager.getVirtualCount(mSliders.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by the view itself, since instantiateItem returns the view as its
			// key.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is treated as gone on notifyDataSetChanged, so all page views are rebuilt
			// after sliders are added or removed.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position gets a fresh view because, with few sliders, the same slider can be on
			// screen at two adjacent positions, and one View cannot have two parents.
			View v = mSliders.get(position % mSliders.size()).getView();
			container.addView(v);
			views.put(position, v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Removes the map entry only if it still holds this view, in case the position was
			// instantiated again before the old view was destroyed.
			if (views.get(position) == object) {
				views.remove(position);
			}
		}
	}

	/** 景深翻页：左页正常滑出，右页在下层淡入并放大 */
	private static class DepthPageTransformer implements ViewPager.PageTransformer {

		private static final float MIN_SCALE = 0.75f;

		@Override
		public void transformPage(View page, float position) {
			// Pages left of, at, or right of the centre are reset, so values from an earlier swipe
			// never linger. Only the page coming in from the right (0 < position < 1) is
			// transformed.
			if (position <= 0 || position >= 1) {
				page.setAlpha(1);
				page.setTranslationX(0);
				page.setScaleX(1);
				page.setScaleY(1);
			} else {
				// At position 0.5, scale is 0.75 + 0.25 * 0.5 = 0.875 and alpha is 0.5.
				float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
				page.setAlpha(1 - position);
				// Cancels the normal sideways slide, so the right page stays in place while fading
				// in and growing beneath the left one.
				page.setTranslationX(-page.getWidth() * position);
				page.setScaleX(scale);
				page.setScaleY(scale);
			}
		}
	}
}
