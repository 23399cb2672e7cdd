/*
 * Overlays a BVideoView with title, loading, buffering and control panels, and drives them from
 * player callbacks, touches, keys and buttons. setBVideoView attaches the player and registers
 * this view as its info, buffer-cache and speed listener; onPrepared must run next, because it
 * hides the loading panel and unlocks show(). Player callbacks only store values and post messages
 * to mUiHandler, which changes the views, runs a once-a-second SHOW_PROGRESS refresh and the
 * delayed FADE_OUT hide. The title and control panels slide in and out with animations, and one
 * StringBuilder/Formatter pair formats both times and speeds.
 */
package cn.jaldatix.business.article.vod.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jaldatix.R;

import com.baidu.cyberplayer.core.BVideoView;

import java.util.Formatter;
import java.util.Locale;

public class BVideoController1 extends FrameLayout implements BVideoView.OnInfoListener,
		BVideoView.OnPlayingBufferCacheListener, BVideoView.OnNetworkSpeedListener {

	private BVideoView mBVideoView;

	private Context mContext;
	private ViewHolder mViewHolder;

	/**
	 * Stays false until onPrepared; show() does nothing while it is false, so no panel can appear
	 * before the player is ready.
	 */
	private boolean mPrepared = false;
	/**
	 * Decides whether show() also slides in the title bar; setTitleEnabled changes it.
	 */
	private boolean mTitleEnabled = false;

	/**
	 * Both values are written by player callbacks and read later in mUiHandler when the matching
	 * message arrives.
	 */
	private int mNetworkSpeed;
	private int mBufferCachePercent;
	/**
	 * mFormatter appends into this builder, so stringForTime and stringForSpeed clear it before
	 * each use.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	/**
	 * True while the user holds the seek thumb; setProgress then returns 0 without touching views,
	 * and the refresh loop stops rescheduling, so periodic updates cannot move the thumb under the
	 * finger.
	 */
	private boolean mDragging;

	private long mTouchTime;

	private GestureDetectorCompat mGestureDetector;

	/**
	 * Message codes handled by mUiHandler.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int MSG_BUFFERING_START = 3;
	private static final int MSG_BUFFERING_END = 4;
	private static final int MSG_BUFFER_CACHE = 5;
	private static final int MSG_SPEED_UPDATE = 6;

	/**
	 * Milliseconds the panels stay up after show() before FADE_OUT hides them.
	 */
	private static final int sDefaultTimeout = 4500;

	public BVideoController1(Context context) {
		this(context, null);
	}

	public BVideoController1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BVideoController1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * The child views are only looked up in onFinishInflate, so the ViewHolder stays empty until
	 * that has run.
	 */
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		mContext = context;

		mViewHolder = new ViewHolder();

		View.inflate(mContext, R.layout.view_bvideo_controller, this);

		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		// Fed from onTouchEvent; taps arrive in mGestureListener.
		mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
	}

	@Override
	protected void onFinishInflate() {
		// Each listener is set only when its view exists in the layout. The starting state shows
		// only the loading panel, with the title, control and buffering panels gone.
		super.onFinishInflate();

		mViewHolder.lvTitleRoot = (LinearLayout) findViewById(R.id.bvideo_controller_lvTitleRoot);
		mViewHolder.imgBtnBack = (ImageButton) findViewById(R.id.bvideo_controller_imgBtnBack);
		mViewHolder.tvTitle = (TextView) findViewById(R.id.bvideo_controller_tvTitle);

		mViewHolder.lvLoadingRoot = (LinearLayout) findViewById(R.id.bvideo_controller_lvLoadingRoot);
		mViewHolder.lvBufferingRoot = (LinearLayout) findViewById(R.id.bvideo_controller_lvBufferingRoot);
		mViewHolder.tvBufferingUpdate = (TextView) findViewById(R.id.bvideo_controller_tvBufferingUpdate);
		mViewHolder.tvNetworkSpeed = (TextView) findViewById(R.id.bvideo_controller_tvNetworkSpeed);

		mViewHolder.lvControlRoot = (LinearLayout) findViewById(R.id.bvideo_controller_lvControlRoot);
		mViewHolder.imgBtnPlayPause = (ImageButton) findViewById(R.id.bvideo_controller_imgBtnPlayPause);
		mViewHolder.seekBar = (SeekBar) findViewById(R.id.bvideo_controller_seekBar);
		mViewHolder.tvCurrentTime = (TextView) findViewById(R.id.bvideo_controller_tvCurrentTime);
		mViewHolder.tvTimeLine = (TextView) findViewById(R.id.bvideo_controller_tvTimeLine);
		mViewHolder.tvEndTime = (TextView) findViewById(R.id.bvideo_controller_tvEndTime);
		mViewHolder.imgBtnChangeScreen = (ImageButton) findViewById(R.id.bvideo_controller_imgBtnChangeScreen);

		if (mViewHolder.imgBtnBack != null) {
			mViewHolder.imgBtnBack.requestFocus();
			mViewHolder.imgBtnBack.setOnClickListener(mBackClickListener);
		}

		if (mViewHolder.imgBtnPlayPause != null) {
			mViewHolder.imgBtnPlayPause.requestFocus();
			mViewHolder.imgBtnPlayPause.setOnClickListener(mPlayPauseClickListener);
		}

		if (mViewHolder.imgBtnChangeScreen != null) {
			mViewHolder.imgBtnChangeScreen.requestFocus();
			mViewHolder.imgBtnChangeScreen.setOnClickListener(mChangeScreenClickListener);
		}

		if (mViewHolder.seekBar != null) {
			mViewHolder.seekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
			// The seek bar works in thousandths of the duration: 250 means a quarter of the way
			// through. setProgress and onProgressChanged both convert with this scale.
			mViewHolder.seekBar.setMax(1000);
		}

		if (mViewHolder.lvTitleRoot != null) {
			mViewHolder.lvTitleRoot.setVisibility(GONE);
		}

		if (mViewHolder.lvControlRoot != null) {
			mViewHolder.lvControlRoot.setVisibility(GONE);
		}

		if (mViewHolder.lvLoadingRoot != null) {
			mViewHolder.lvLoadingRoot.setVisibility(VISIBLE);
		}

		if (mViewHolder.lvBufferingRoot != null) {
			mViewHolder.lvBufferingRoot.setVisibility(GONE);
		}
	}

	/**
	 * A null player is ignored. Otherwise this view registers for its three callbacks and syncs
	 * the play/pause icon.
	 */
	public void setBVideoView(BVideoView bVideoView) {
		if (bVideoView != null) {
			this.mBVideoView = bVideoView;
			this.mBVideoView.setOnInfoListener(this);
			this.mBVideoView.setOnPlayingBufferCacheListener(this);
			this.mBVideoView.setOnNetworkSpeedListener(this);

			updatePausePlay();
		}
	}

	/**
	 * This must be called once the player is ready; until then show() is a no-op and the loading
	 * panel stays up.
	 */
	public void onPrepared() {
		mPrepared = true;
		mViewHolder.lvLoadingRoot.setVisibility(GONE);
		show();
		updatePausePlay();
	}

	public void show() {
		show(sDefaultTimeout);
	}

	/**
	 * Does nothing before onPrepared. If the control panel is gone, it first fills in the current
	 * progress so the panel slides in with fresh values, then shows the title (when enabled) and
	 * the controls. A nonzero timeout replaces any pending FADE_OUT, so each call restarts the
	 * countdown. A timeout of 0 schedules no new hide, but an earlier pending FADE_OUT still
	 * fires.
	 */
	public void show(int timeout) {
		if (mPrepared) {
			if (mViewHolder.lvControlRoot.getVisibility() == GONE) {
				setProgress();
				if (mViewHolder.imgBtnPlayPause != null) {
					mViewHolder.imgBtnPlayPause.requestFocus();
				}

				if (mTitleEnabled) {
					showTitle();
				}
				showControl();
			}

			updatePausePlay();
			// Starts the refresh loop; SHOW_PROGRESS reschedules itself only while the controls
			// are visible and the player is playing.
			mUiHandler.sendEmptyMessage(SHOW_PROGRESS);
			if (timeout != 0) {
				mUiHandler.removeMessages(FADE_OUT);
				Message msg = mUiHandler.obtainMessage(FADE_OUT);
				mUiHandler.sendMessageDelayed(msg, timeout);
			}
		}
	}

	public void setTitle(CharSequence title) {
		mViewHolder.tvTitle.setText(title);
	}

	/**
	 * INVISIBLE rather than GONE keeps the space these views take, so the rest of the control row
	 * does not shift between types.
	 */
	public void setVideoType(int videoType) {
		// type 1 is a live stream: no seek bar or times
		if (videoType == 1) {
			mViewHolder.seekBar.setVisibility(INVISIBLE);
			mViewHolder.tvCurrentTime.setVisibility(INVISIBLE);
			mViewHolder.tvEndTime.setVisibility(INVISIBLE);
			mViewHolder.tvTimeLine.setVisibility(INVISIBLE);
		} else {
			mViewHolder.seekBar.setVisibility(VISIBLE);
			mViewHolder.tvCurrentTime.setVisibility(VISIBLE);
			mViewHolder.tvEndTime.setVisibility(VISIBLE);
			mViewHolder.tvTimeLine.setVisibility(VISIBLE);
		}
	}

	/**
	 * Clearing first drops any running animation so the entry animation starts fresh.
	 */
	private void showTitle() {
		mViewHolder.lvTitleRoot.setVisibility(VISIBLE);
		mViewHolder.lvTitleRoot.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_top);
		mViewHolder.lvTitleRoot.startAnimation(animation);
	}

	private void showControl() {
		mViewHolder.lvControlRoot.setVisibility(VISIBLE);
		mViewHolder.lvControlRoot.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_bottom);
		mViewHolder.lvControlRoot.startAnimation(animation);
	}

	/**
	 * Only acts while the controls are visible, and stops the refresh loop. The panels turn GONE
	 * only when their leave animations end, so during the animation they still count as VISIBLE,
	 * and a second hide() restarts the animation.
	 */
	public void hide() {
		if (mViewHolder.lvControlRoot.getVisibility() == VISIBLE) {
			mUiHandler.removeMessages(SHOW_PROGRESS);

			hideTitle();
			hideControl();
		}
	}

	/**
	 * Same guard as hide(), but the panels disappear at once, with no animation.
	 */
	public void hideNow() {
		if (mViewHolder.lvControlRoot.getVisibility() == VISIBLE) {
			mUiHandler.removeMessages(SHOW_PROGRESS);

			mViewHolder.lvTitleRoot.clearAnimation();
			mViewHolder.lvControlRoot.clearAnimation();

			mViewHolder.lvTitleRoot.setVisibility(GONE);
			mViewHolder.lvControlRoot.setVisibility(GONE);
		}
	}

	/**
	 * Skips a title that is already gone so it does not slide out again; its GONE state is set
	 * only when the animation ends.
	 */
	private void hideTitle() {
		if (mViewHolder.lvTitleRoot.getVisibility() != GONE) {
			mViewHolder.lvTitleRoot.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_leave_from_top);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mViewHolder.lvTitleRoot.setVisibility(GONE);
				}
			});
			mViewHolder.lvTitleRoot.startAnimation(animation);
		}
	}

	/**
	 * No visibility check here; hide() already made sure the controls are visible.
	 */
	private void hideControl() {
		mViewHolder.lvControlRoot.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_leave_from_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mViewHolder.lvControlRoot.setVisibility(GONE);
			}
		});
		mViewHolder.lvControlRoot.startAnimation(animation);
	}

	/**
	 * Disabling hides the title at once. Enabling shows it right away, without animation, only
	 * while the controls are visible; otherwise the next show() brings it in.
	 */
	public void setTitleEnabled(boolean enabled) {
		if (!enabled) {
			mViewHolder.lvTitleRoot.clearAnimation();
			mViewHolder.lvTitleRoot.setVisibility(GONE);
		}
		if (mViewHolder.lvControlRoot.getVisibility() == VISIBLE && enabled) {
			mViewHolder.lvTitleRoot.clearAnimation();
			mViewHolder.lvTitleRoot.setVisibility(VISIBLE);
		}
		mTitleEnabled = enabled;
	}

	/**
	 * Toggles playback, then restarts the auto-hide countdown so the controls stay up after the
	 * tap.
	 */
	private final View.OnClickListener mPlayPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doPauseResume();
			show(sDefaultTimeout);
		}
	};

	private final View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onBackClickListener != null) {
				onBackClickListener.onClick();
			}
		}
	};

	/**
	 * Flips the requested orientation based on the current configuration, updates the icon and the
	 * flag through setFullScreen, and passes the new state to onScreenListener. The cast needs
	 * mContext to be an Activity.
	 */
	private final View.OnClickListener mChangeScreenClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mContext.getResources().getConfiguration().orientation ==
					 Configuration.ORIENTATION_LANDSCAPE) {
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setFullScreen(false);
			} else {
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setFullScreen(true);
			}
			if (onScreenListener != null) {
				onScreenListener.onClick(isFullScreen);
			}
		}
	};
	
	/**
	 * The icon is refreshed 100 ms later rather than at once, reading isPlaying again at that
	 * point. The Handler is bound to the looper of the thread that calls this method.
	 */
	private void doPauseResume() {
		if (mBVideoView.isPlaying()) {
			mBVideoView.pause();
		} else {
			mBVideoView.resume();
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				updatePausePlay();
			}
		}, 100);
	}

	/**
	 * Picks the icon from the player's current isPlaying state; does nothing until both a player
	 * and the button exist.
	 */
	private void updatePausePlay() {
		if (mBVideoView != null && mViewHolder.imgBtnPlayPause != null) {
			if (mBVideoView.isPlaying()) {
				mViewHolder.imgBtnPlayPause.setImageResource(R.drawable.ic_video_stop);
			} else {
				mViewHolder.imgBtnPlayPause.setImageResource(R.drawable.ic_video_playing);
			}
		}
	}

	private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// 3600000 ms is one hour, which keeps the controls up for the whole drag;
			// onStopTrackingTouch restores the normal timeout.
			show(3600000);

			mDragging = true;

			// Stops the refresh loop so it cannot overwrite the thumb position during the drag.
			mUiHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Ignores changes made by setProgress; otherwise every periodic refresh would trigger
			// a seek.
			if (!fromuser) {
				return;
			}

			int duration = mBVideoView.getDuration();
			// The product is taken in long to avoid int overflow: duration 3,000,000 times
			// progress 800 is 2,400,000,000, beyond the int range, and dividing by 1000 gives
			// 2,400,000.
			int newposition = (int) (((long) duration * progress) / 1000);
			mBVideoView.seekTo(newposition);
			if (mViewHolder.tvCurrentTime != null) {
				mViewHolder.tvCurrentTime.setText(stringForTime(newposition));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// The flag is cleared first so setProgress updates the views again. After that the
			// countdown restarts and the refresh loop is kicked once more.
			mDragging = false;
			setProgress();
			updatePausePlay();
			show(sDefaultTimeout);
			mUiHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view. Player
	 * callbacks only post messages here, so every view change happens in handleMessage on that
	 * thread.
	 */
	private final Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case FADE_OUT:
					hide();
					break;
				case SHOW_PROGRESS:
					int pos = setProgress();
					if (!mDragging && mViewHolder.lvControlRoot.getVisibility() == VISIBLE
							&& mBVideoView != null && mBVideoView.isPlaying()) {
						msg = obtainMessage(SHOW_PROGRESS);
						// Aligns the next refresh to the next whole second: at position 3400 it
						// fires 600 ms later, at 4000. The loop ends once the user drags, the
						// controls hide, or playback stops.
						sendMessageDelayed(msg, 1000 - (pos % 1000));
					}
					break;
				case MSG_BUFFERING_START:
					mViewHolder.lvBufferingRoot.setVisibility(VISIBLE);
					break;
				case MSG_BUFFERING_END:
					mViewHolder.lvBufferingRoot.setVisibility(GONE);
					break;
				case MSG_BUFFER_CACHE:
					// Shows the latest buffer percentage stored by onPlayingBufferCache.
					mViewHolder.tvBufferingUpdate.setText("正在缓冲," + "请稍等(" + mBufferCachePercent + "%)");
					break;
				case MSG_SPEED_UPDATE:
					mViewHolder.tvNetworkSpeed.setText(stringForSpeed(mNetworkSpeed));
					break;
			}
		}
	};

	/**
	 * The value is in milliseconds: 3725000 gives "1:02:05" and 65000 gives "01:05". The shared builder
	 * is cleared first because the formatter appends to it.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
				.toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Treats speed as bytes: anything above 1 MiB prints two decimals, for example 1,572,864 gives
	 * 1.50MB/s. Otherwise it prints whole KB, for example 512,000 gives 500KB/s. Exactly 1,048,576
	 * is not above 1.0, so it prints 1024KB/s.
	 */
	private String stringForSpeed(int speed) {
		int speedKB = speed / 1024;
		double speedMB = (double) (speed / 1024.0 / 1024.0);

		mFormatBuilder.setLength(0);
		return speedMB > 1.0 ? mFormatter.format("%.2fMB/s", speedMB).toString() : mFormatter
				.format("%dKB/s", speedKB).toString();
	}

	/**
	 * Returns 0 without touching views when there is no player or a drag is in progress. Otherwise
	 * it maps position to thousandths (30,000 of 120,000 gives 250) and returns the raw position
	 * for the refresh-loop alignment. A duration of 0 leaves the bar where it was. The secondary
	 * progress is always set to full.
	 */
	private int setProgress() {
		if (mBVideoView == null || mDragging) {
			return 0;
		}
		int position = mBVideoView.getCurrentPosition();
		int duration = mBVideoView.getDuration();
		if (mViewHolder.seekBar != null) {
			if (duration > 0) {
				long pos = 1000L * position / duration;
				mViewHolder.seekBar.setProgress((int) pos);
			}
			mViewHolder.seekBar.setSecondaryProgress(1000);
		}

		if (mViewHolder.tvEndTime != null) {
			mViewHolder.tvEndTime.setText(stringForTime(duration));
		}
		if (mViewHolder.tvCurrentTime != null) {
			mViewHolder.tvCurrentTime.setText(stringForTime(position));
		}

		return position;
	}

	/**
	 * Every touch is consumed so the whole gesture reaches the detector and nothing passes to
	 * views underneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Shows the controls but reports the event as unhandled.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(sDefaultTimeout);
		return false;
	}

	/**
	 * uniqueDown is true only for the first ACTION_DOWN, so key repeats and key-ups never toggle
	 * playback twice. Media and back/menu keys are reported handled even when their condition
	 * fails, and they do not reach child views.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isOK = true;

		int keyCode = event.getKeyCode();
		final boolean uniqueDown = (event.getRepeatCount() == 0)
				&& (event.getAction() == KeyEvent.ACTION_DOWN);
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				doPauseResume();
				show(sDefaultTimeout);
				if (mViewHolder.imgBtnPlayPause != null) {
					mViewHolder.imgBtnPlayPause.requestFocus();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown && !mBVideoView.isPlaying()) {
				mBVideoView.start();
				updatePausePlay();
				show(sDefaultTimeout);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && mBVideoView.isPlaying()) {
				mBVideoView.pause();
				updatePausePlay();
				show(sDefaultTimeout);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE || keyCode == KeyEvent.KEYCODE_CAMERA) {
			// Volume, mute and camera keys go on to normal dispatch without revealing the
			// controls.
			isOK = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and menu only hide the controls here and are not passed on.
			if (uniqueDown) {
				hide();
			}
		} else {
			// Any other key shows the controls and is then dispatched normally.
			show(sDefaultTimeout);
			isOK = super.dispatchKeyEvent(event);
		}
		return isOK;
	}

	/**
	 * A single tap toggles the controls; they are shown only after a player is attached and
	 * prepared. Double tap and scroll only log.
	 */
	private GestureDetector.SimpleOnGestureListener mGestureListener =
			new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mViewHolder.lvControlRoot.getVisibility() == VISIBLE) {
				hide();
			} else {
				if (mBVideoView != null && mPrepared) {
					show();
				}
			}

			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("onDoubleTap");
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			System.out.println("onScroll");
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	};

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Changed only through setFullScreen; it does not read the actual orientation at start.
	 */
	private boolean isFullScreen;

	/**
	 * Sets the flag and swaps the icon: shrink while full screen, expand otherwise.
	 */
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		if (isFullScreen) {
			mViewHolder.imgBtnChangeScreen.setImageResource(R.drawable.ic_video_shrink);
		} else {
			mViewHolder.imgBtnChangeScreen.setImageResource(R.drawable.ic_video_expand);
		}
	}

	/**
	 * Optional; when null, the back button does nothing.
	 */
	private OnBackClickListener onBackClickListener;

	public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
		this.onBackClickListener = onBackClickListener;
	}

	public interface OnBackClickListener {
		void onClick();
	}

	/**
	 * Optional; when set, it receives the new full-screen state after each orientation toggle.
	 */
	private OnScreenListener onScreenListener;

	public void setOnScreenListener(OnScreenListener onScreenListener) {
		this.onScreenListener = onScreenListener;
	}

	public interface OnScreenListener {
		void onClick(boolean fullScreen);
	}

	@Override
	public void onNetworkSpeedUpdate(int speed) {
		mNetworkSpeed = speed;
		mUiHandler.sendEmptyMessage(MSG_SPEED_UPDATE);
	}

	@Override
	public void onPlayingBufferCache(int percent) {
		mBufferCachePercent = percent;
		mUiHandler.sendEmptyMessage(MSG_BUFFER_CACHE);

		if (mBufferCachePercent == 100) {
			mUiHandler.sendEmptyMessage(MSG_BUFFERING_END);
		}
	}

	@Override
	public boolean onInfo(int what, int extra) {
		switch (what) {
			// buffering start
			case 701:
				System.out.println("onInfo  buffering_start");

				mUiHandler.sendEmptyMessage(MSG_BUFFERING_START);
				break;
			// buffering end
			case 702:
				System.out.println("onInfo  buffering_end");

				mUiHandler.sendEmptyMessage(MSG_BUFFERING_END);
				break;
		}
		return true;
	}

	/**
	 * Filled in onFinishInflate; a field stays null if the layout lacks that id, and only some
	 * uses check for null.
	 */
	class ViewHolder {
		LinearLayout lvLoadingRoot;
		LinearLayout lvBufferingRoot;
		TextView tvBufferingUpdate;
		TextView tvNetworkSpeed;
		LinearLayout lvControlRoot;
		ImageButton imgBtnPlayPause;
		SeekBar seekBar;
		TextView tvCurrentTime;
		TextView tvTimeLine;
		TextView tvEndTime;
		ImageButton imgBtnChangeScreen;
		LinearLayout lvTitleRoot;
		ImageButton imgBtnBack;
		TextView tvTitle;
	}
}
