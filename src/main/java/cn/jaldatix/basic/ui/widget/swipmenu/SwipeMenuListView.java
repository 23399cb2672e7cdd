/*
 * Wraps the caller's adapter in MenuAdapter, so every row is a MenuRowLayout whose content and
 * menu move by one shared offset. Touch handling is a small state machine. ACTION_DOWN records the
 * touched row and may close an open menu and swallow the gesture. The first movement beyond touch
 * slop then picks horizontal (dragging the row's offset) or vertical (normal list scrolling), and
 * release snaps the row open or closed. mOpenedView tracks the single open row; it is cleared when
 * that row closes or is recycled.
 */
package cn.jaldatix.basic.ui.widget.swipmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可左滑出菜单的 ListView。每行被包进一个行容器：内容在左，菜单（SwipeMenuCreator 创建）
 * 藏在右侧，左滑拉出，超过菜单宽度一半松手即展开，否则收回。同一时间只展开一行，
 * 点在展开行的菜单以外会先收起菜单。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/**
	 * Gesture states: TOUCH_NONE until decided, TOUCH_X for a menu drag, TOUCH_Y for list
	 * scrolling, TOUCH_IGNORE for a gesture used up by closing a menu.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_X = 1;
	private static final int TOUCH_Y = 2;
	private static final int TOUCH_IGNORE = 3;
	/**
	 * Open and close animation length in milliseconds.
	 */
	private static final int ANIM_DURATION = 350;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	private Interpolator mCloseInterpolator;
	private Interpolator mOpenInterpolator;

	/**
	 * Distance in pixels a finger must move before the gesture is classified.
	 */
	private int mTouchSlop;
	private int mTouchState = TOUCH_NONE;
	private float mDownX;
	private float mDownY;
	/**
	 * Row offset at ACTION_DOWN, so a drag on an already open row continues from where it is.
	 */
	private int mDownOffset;
	/**
	 * Adapter position under ACTION_DOWN, reported to OnSwipeListener; INVALID_POSITION when the
	 * touch hits no row.
	 */
	private int mTouchPosition = INVALID_POSITION;
	/** 手指按下的行 */
	private MenuRowLayout mTouchView;
	/** 菜单已展开的行 */
	private MenuRowLayout mOpenedView;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		mOnMenuItemClickListener = l;
	}

	public void setOnSwipeListener(OnSwipeListener l) {
		mOnSwipeListener = l;
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		mCloseInterpolator = interpolator;
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		mOpenInterpolator = interpolator;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every row the list asks for then comes from MenuAdapter; a null adapter is passed
		// through unwrapped.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * 以动画展开某行（列表位置）的菜单。
	 */
	public void smoothOpenMenu(int position) {
		// Only visible rows exist as children. For an off-screen position, getChildAt returns null
		// and nothing happens.
		View child = getChildAt(position - getFirstVisiblePosition());
		if (child instanceof MenuRowLayout) {
			// Closes any other open row first, so at most one row is open.
			if (mOpenedView != null && mOpenedView != child) {
				mOpenedView.smoothClose();
			}
			mOpenedView = (MenuRowLayout) child;
			mOpenedView.smoothOpen();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mTouchState = TOUCH_NONE;
				// Off the rows, pointToPosition gives INVALID_POSITION. The resulting negative
				// index makes getChildAt return null, so mTouchView becomes null.
				mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
				View v = getChildAt(mTouchPosition - getFirstVisiblePosition());
				mTouchView = (v instanceof MenuRowLayout) ? (MenuRowLayout) v : null;
				// The gesture is taken when a menu is open and the touch lands on a different row,
				// or on the content part of the open row.
				if (mOpenedView != null && mOpenedView.open
						&& (mOpenedView != mTouchView || !mOpenedView.isOnMenu(mDownX))) {
					// 点在展开的菜单以外：收起，这次手势不再往下传
					mOpenedView.smoothClose();
					mOpenedView = null;
					mTouchState = TOUCH_IGNORE;
					// Returning true on ACTION_DOWN sends the rest of the gesture to onTouchEvent,
					// where TOUCH_IGNORE consumes it until UP or CANCEL.
					return true;
				}
				mDownOffset = (mTouchView == null) ? 0 : mTouchView.offset;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once the move is classified as horizontal, the list takes the gesture from its
				// children after cancelling its own press tracking.
				if (checkSwipe(ev)) {
					cancelSuperTouch(ev);
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mTouchState == TOUCH_IGNORE) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mTouchState = TOUCH_NONE;
			}
			return true;
		}
		// When no child took the DOWN, later events skip onInterceptTouchEvent, so classification
		// has to happen here as well.
		if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE && checkSwipe(ev)) {
			// 取消列表自身的按下和长按
			cancelSuperTouch(ev);
		}
		if (mTouchState == TOUCH_X) {
			if (action == MotionEvent.ACTION_MOVE) {
				// Dragging left increases the offset: from closed, a finger 80 px left of its down
				// point gives 80, clamped to the range 0 to menuWidth.
				int o = mDownOffset + (int) (mDownX - ev.getX());
				mTouchView.setOffset(Math.max(0, Math.min(o, mTouchView.menuWidth)));
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// More than half the menu width opens the row: with a 200 px menu, an offset of
				// 101 opens it and 100 closes it.
				if (mTouchView.offset > mTouchView.menuWidth / 2) {
					if (mOpenedView != null && mOpenedView != mTouchView) {
						mOpenedView.smoothClose();
					}
					mOpenedView = mTouchView;
					mTouchView.smoothOpen();
				} else {
					mTouchView.smoothClose();
					// Clears the record only if this row was the open one; another open row stays
					// open.
					if (mOpenedView == mTouchView) {
						mOpenedView = null;
					}
				}
				mTouchState = TOUCH_NONE;
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
			}
			// After classification, horizontal gestures never reach ListView's own handling, so
			// the list neither scrolls nor clicks.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 判断这次手势是横向拉菜单还是纵向滚动，横向时返回 true */
	private boolean checkSwipe(MotionEvent ev) {
		// A gesture that is already classified returns its earlier result without rechecking.
		if (mTouchState != TOUCH_NONE) {
			return mTouchState == TOUCH_X;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Horizontal needs more than touch slop sideways, more sideways than vertical movement,
		// and a row under the down point. For example, dx 20 and dy 5 with a slop of 8 is
		// horizontal.
		if (dx > mTouchSlop && dx > dy && mTouchView != null) {
			mTouchState = TOUCH_X;
			if (getParent() != null) {
				// Stops ancestor views from intercepting the rest of the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeStart(mTouchPosition);
			}
			return true;
		} else if (dy > mTouchSlop) {
			mTouchState = TOUCH_Y;
		}
		return false;
	}

	private void cancelSuperTouch(MotionEvent ev) {
		// The copy goes straight to ListView's own onTouchEvent, bypassing this class's override,
		// and is recycled because obtain takes it from a pool.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/** 行容器：内容视图 + 右侧菜单，offset 为菜单露出的宽度 */
	private class MenuRowLayout extends FrameLayout {

		/**
		 * The row's content view, supplied and reused by the wrapped adapter.
		 */
		View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		/**
		 * Sum of the item widths, in pixels.
		 */
		int menuWidth;
		/**
		 * Pixels of menu showing, from 0 (closed) to menuWidth (fully open).
		 */
		int offset;
		/**
		 * Adapter position, refreshed by MenuAdapter each time the row is bound and passed to the
		 * menu click listener.
		 */
		int position;
		/**
		 * Target state of the last open or close request; it is set before the animation finishes.
		 */
		boolean open;
		ValueAnimator anim;

		MenuRowLayout(View contentView, SwipeMenu swipeMenu) {
			super(SwipeMenuListView.this.getContext());
			menu = swipeMenu;
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView tv = new TextView(getContext());
				tv.setText(item.getTitle());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				tv.setTextColor(item.getTitleColor());
				tv.setGravity(Gravity.CENTER);
				tv.setBackground(item.getBackground());
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							// position is read at click time, so a recycled row reports its
							// current item.
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						smoothClose();
					}
				});
				// Each button gets its item's pixel width and the full row height.
				menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			setContent(contentView);
			// The menu is anchored to the right edge; setOffset then pushes it out by its own
			// width.
			addView(menuView, new FrameLayout.LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.END));
			// Starts closed, with the content at 0 and the menu translated fully past the right
			// edge.
			setOffset(0);
		}

		void setContent(View c) {
			// If a recycling adapter returns the same view, it stays where it is.
			if (c == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = c;
			ViewGroup.LayoutParams lp = c.getLayoutParams();
			// Added at index 0 so the menu stays drawn on top. The width always matches the row;
			// the height comes from the content's own layout params when it has them.
			addView(c, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
			// Keeps a new content view aligned with the current offset.
			c.setTranslationX(-offset);
		}

		void setOffset(int o) {
			offset = o;
			// Content and menu move together. At offset 60 with a 200 px menu, the content shifts
			// 60 px left and the menu sits 140 px right of its resting place, showing its left 60
			// px.
			content.setTranslationX(-o);
			menuView.setTranslationX(menuWidth - o);
		}

		boolean isOnMenu(float x) {
			// With a 1080 px row open 200 px, x from 880 onward is on the menu; with offset 0,
			// only x at or beyond the width counts.
			return x >= getWidth() - offset;
		}

		void smoothOpen() {
			open = true;
			animateTo(menuWidth, mOpenInterpolator);
		}

		void smoothClose() {
			open = false;
			animateTo(0, mCloseInterpolator);
		}

		void resetClosed() {
			// Stops any running animation first; otherwise its updates would move the row again
			// after the reset.
			if (anim != null) {
				anim.cancel();
			}
			open = false;
			setOffset(0);
		}

		private void animateTo(int target, Interpolator interpolator) {
			// Each animation starts from the current offset, so reversing halfway causes no jump.
			if (anim != null) {
				anim.cancel();
			}
			anim = ValueAnimator.ofInt(offset, target);
			anim.setDuration(ANIM_DURATION);
			// Without an interpolator, the ValueAnimator default is kept.
			if (interpolator != null) {
				anim.setInterpolator(interpolator);
			}
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator a) {
					setOffset((Integer) a.getAnimatedValue());
				}
			});
			anim.start();
		}
	}

	/** 把原适配器的每一行包进行容器 */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRowLayout row;
			// Recycled rows are closed before rebinding, so a menu opened on one item does not
			// show on another.
			if (convertView instanceof MenuRowLayout) {
				row = (MenuRowLayout) convertView;
				row.resetClosed();
				if (mOpenedView == row) {
					mOpenedView = null;
				}
				// The wrapped adapter gets the old content as convertView and may return it or a
				// new view.
				row.setContent(mAdapter.getView(position, row.content, parent));
			} else {
				SwipeMenu menu = new SwipeMenu(getContext());
				// Without a creator, the menu is empty, menuWidth is 0 and the row cannot be
				// dragged open.
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				// The menu is built only when a row is created and recycled rows keep their
				// original menu, so the creator never sees a position.
				row = new MenuRowLayout(mAdapter.getView(position, null, parent), menu);
			}
			row.position = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		/**
		 * This and the methods after it forward unchanged to the wrapped adapter, so counts, ids,
		 * view types and observers stay the caller's.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
