/*
 * The click handler stores an end time of SystemClock.elapsedRealtime() plus lenght in the shared
 * store. A main-thread Runnable then re-posts itself to refresh the seconds label until that time
 * passes. The counting flag blocks clicks and makes setEnabled keep the button disabled. Detach
 * removes the pending tick and attach restarts it, so a detached button leaves no callbacks
 * queued. The host screen must call onCreate to resume a countdown that is still recorded in the
 * store.
 */
package cn.jaldatix.basic.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.jaldatix.AppStaticConfig;

/**
 * 获取短信验证码的倒计时按钮。点击后先交给外部的点击监听，再开始倒计时：
 * 倒计时中按钮不可用，显示"剩余秒数 + textAfter"，结束后恢复为 textBefore。
 * 倒计时的结束时刻记在 AppStaticConfig.TimeButton_timeStore，重新进入界面时
 * 由 onCreate 接着倒计时，防止重复获取。
 */
public class TimeButton extends Button implements View.OnClickListener {

	private static final String KEY_END_TIME = "TimeButton_endTime";

	/**
	 * Countdown length in milliseconds; 60000 gives 60 seconds.
	 */
	private long lenght = 60000;
	private String textBefore = "获取验证码";
	private String textAfter = "秒后重新获取";
	private OnClickListener mOnclickListener;
	private boolean counting = false;
	/**
	 * Bound to the main looper, so tick and its text updates run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Remaining time is recomputed from the stored end time on every tick, so late posts
			// do not add up to drift.
			long left = getEndTime() - SystemClock.elapsedRealtime();
			if (left <= 0) {
				stopCount();
				return;
			}
			// Rounds up to whole seconds: 59001 ms left shows 60 and 1 ms shows 1, so the label
			// never reads 0 before stopping.
			setText((left + 999) / 1000 + textAfter);
			// Waits at most one second, or only the time left when that is shorter. With 1500 ms
			// left, the label shows 2, then 1 after 1000 ms, and the countdown stops 500 ms later.
			handler.postDelayed(this, Math.min(1000, left));
		}
	};

	public TimeButton(Context context) {
		super(context);
		// Registers the button as its own real listener. The overridden setOnClickListener below
		// only stores the caller's listener, so this call has to go to super.
		super.setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnclickListener = l;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while a countdown runs.
		if (counting) {
			return;
		}
		// The outside listener runs before the end time is written, so it still sees the button
		// idle.
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}
		AppStaticConfig.TimeButton_timeStore.put(KEY_END_TIME, SystemClock.elapsedRealtime() + lenght);
		startCount();
	}

	/**
	 * 界面创建时调用：上次的倒计时还没结束就接着走。
	 */
	public void onCreate(Bundle savedInstanceState) {
		// A missing entry reads as end time 0, which is never in the future, so nothing restarts.
		if (getEndTime() > SystemClock.elapsedRealtime()) {
			startCount();
		}
	}

	private long getEndTime() {
		Long t = AppStaticConfig.TimeButton_timeStore.get(KEY_END_TIME);
		return t == null ? 0 : t;
	}

	private void startCount() {
		// counting is set before setEnabled so that the override below forces the button disabled.
		counting = true;
		setEnabled(false);
		// Removing the tick first ensures only one tick chain runs, even if startCount is called
		// again.
		handler.removeCallbacks(tick);
		tick.run();
	}

	private void stopCount() {
		// Cleared before setEnabled(true); otherwise the override would keep the button disabled.
		counting = false;
		handler.removeCallbacks(tick);
		// Dropping the stored end time stops a later onCreate from resuming the countdown.
		AppStaticConfig.TimeButton_timeStore.remove(KEY_END_TIME);
		setText(textBefore);
		setEnabled(true);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// 倒计时中保持不可用
		super.setEnabled(enabled && !counting);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts ticking at once after reattachment. If the end time has already passed, the
		// first tick simply stops the countdown.
		if (counting) {
			handler.removeCallbacks(tick);
			tick.run();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	/**
	 * While counting, the label shows the remaining seconds, so the new text appears only once the
	 * countdown stops.
	 */
	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		if (!counting) {
			setText(textBefore);
		}
		return this;
	}

	/**
	 * Affects only countdowns started by later clicks; a running countdown keeps its stored end
	 * time.
	 */
	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}
}
