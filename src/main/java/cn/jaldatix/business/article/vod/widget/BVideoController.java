/*
 * Overlays a video player with a title bar, a control bar, loading and buffering indicators, and
 * swipe overlays for brightness, volume and seeking. It drives playback through the
 * CyberPlayerService.PlayerBinder passed to setPlayerBinder, and it receives info, buffer-cache,
 * network-speed and buffering callbacks from that binder. Touches go through a gesture detector: a
 * tap toggles the controls, a double tap pauses or resumes, a horizontal swipe seeks, and a
 * vertical swipe on the left or right half changes window brightness or music volume. A Handler
 * sends FADE_OUT to hide the controls after a timeout and SHOW_PROGRESS to refresh the seek bar
 * each second. View references are set up in onFinishInflate, then setPlayerBinder and onPrepared
 * must run before gestures and seeking work, and the Context is cast to Activity for orientation
 * and brightness.
 */
package cn.jaldatix.business.article.vod.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.business.article.vod.service.CyberPlayerService;

import com.baidu.cyberplayer.core.CyberPlayer;

import java.util.Formatter;
import java.util.Locale;

public class BVideoController extends FrameLayout implements
		CyberPlayer.OnInfoListener,
		CyberPlayer.OnPlayingBufferCacheListener,
		CyberPlayer.OnOnNetworkSpeedListener,
		CyberPlayer.OnBufferingUpdateListener {

	/**
	 * Holds the child views found once in onFinishInflate. Each "Root" layout is an overlay whose
	 * visibility the controller toggles, and the other fields are the widgets inside it.
	 */
	class ViewHolder {
		LinearLayout lvTitleRoot;
		ImageButton imgBtnBack;
		TextView tvTitle;

		LinearLayout lvLoadingRoot;
		LinearLayout lvBrightnessRoot;
		ImageView imgViewBrightness;
		TextView tvBrightness;

		LinearLayout lvProgressRoot;
		ImageView imgProgress;
		TextView tvProgress;

		LinearLayout lvVolumeRoot;
		ImageView imgVolume;
		TextView tvVolume;

		LinearLayout lvBufferingRoot;
		TextView tvBufferingUpdate;
		TextView tvNetworkSpeed;

		LinearLayout lvControlRoot;
		ImageButton imgBtnChangeScreen;

		ImageButton imgBtnPlayPause;
		SeekBar seekBar;
		TextView tvCurrentTime;
		TextView tvTimeLine;
		TextView tvEndTime;
	}

	/**
	 * Locks one swipe to a single kind of adjustment. It is chosen on the first onScroll of a
	 * gesture and reset to None on ACTION_UP or ACTION_CANCEL, so a swipe that starts horizontal
	 * keeps seeking even if it later drifts vertically.
	 */
	private enum AdjustType {
		None, Volume, Brightness, FastBackwardOrForward
	}

	/**
	 * Milliseconds the controls stay up after show() before the FADE_OUT message hides them.
	 */
	private static final int sDefaultTimeout = 4500;

	/**
	 * Handler message codes: FADE_OUT hides the controls, and SHOW_PROGRESS refreshes position and
	 * time and reschedules itself while playback runs.
	 */
	private final static int FADE_OUT = 1;
	private final static int SHOW_PROGRESS = 2;

	private Context mContext;
	private ViewHolder mViewHolder;
	private CyberPlayerService.PlayerBinder mPlayerBinder;

	private boolean mEnabled;
	/**
	 * Cached play state that decides whether a toggle calls pause or start. It is set by this
	 * class rather than read back from the player, except that the media play, pause and stop keys
	 * check isPlaying first.
	 */
	private boolean mIsPlayIng;
	private boolean isFullScreen;
	private boolean mTitleEnabled = false;
	private int mCurrentPosition;// 按下时的播放位置
	/**
	 * Last seek-bar progress dragged by the user, on the 0..1000 scale set on the seek bar.
	 */
	private int mProgress;
	private boolean mDragging;// 正在拖动进度条
	private AdjustType mAdjustType = AdjustType.None;

	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	private float mDistanceX;// 累计的水平滑动距离
	private boolean mForward;// 是否正在手势快进/快退

	private GestureDetectorCompat mGestureDetector;

	private OnBtnBackClickListener onBtnBackClickListener;

	private OnBtnScreenClickListener onBtnScreenClickListener;

	public interface OnBtnBackClickListener {
		public void onBtnBackClick(View view);
	}

	public interface OnBtnScreenClickListener {
		public void onBtnScreenClick(View view);
	}

	private final View.OnClickListener mPlayPauseClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
			BVideoController.this.show(sDefaultTimeout);
		}
	};
	private final View.OnClickListener mBackClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (null != onBtnBackClickListener) {
				onBtnBackClickListener.onBtnBackClick(v);
			}
		}
	};
	/**
	 * Notifies the external listener first, then requests the opposite of the current orientation.
	 * This needs the Context to be an Activity.
	 */
	private final View.OnClickListener mChangeScreenClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (null != onBtnScreenClickListener) {
				onBtnScreenClickListener.onBtnScreenClick(v);
			}
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((Activity) mContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				((Activity) mContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	};

	/**
	 * Uses GestureDetector's convention that onScroll distances are previous minus current
	 * position, so a swipe right or up gives negative distanceX or positive distanceY.
	 */
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// During hide(), lvControlRoot stays VISIBLE until its leave animation ends, so a tap
			// in that window restarts the hide animation instead of showing the controls.
			if (mViewHolder.lvControlRoot.getVisibility() == View.VISIBLE) {
				hide();
			} else if (null != mPlayerBinder && mEnabled) {
				show();
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (null != mPlayerBinder && mEnabled) {
				doPauseResume();
				show(sDefaultTimeout);
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				final float distanceX, final float distanceY) {
			// Direction is decided once per gesture from the first scroll step. The dominant axis
			// picks seeking, and otherwise the starting x picks brightness on the left half or
			// volume on the right.
			if (mAdjustType == AdjustType.None) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					mAdjustType = AdjustType.FastBackwardOrForward;
				} else if (e1.getX() < getMeasuredWidth() / 2) {
					mAdjustType = AdjustType.Brightness;
				} else {
					mAdjustType = AdjustType.Volume;
				}
			}
			return adjustInternal(e1, e2, distanceX, distanceY);
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// An hour-long timeout keeps the controls from fading while the thumb is held.
			// Removing SHOW_PROGRESS stops the periodic refresh from moving the thumb under the
			// finger.
			show(3600000);
			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			// Changes made by setProgress() arrive with fromuser false and are ignored. Only user
			// drags update the preview, and the real seek waits for onStopTrackingTouch.
			if (!fromuser) {
				return;
			}
			mProgress = progress;
			changedProgress(mProgress, false);
		}

		// Seeks to where the thumb was let go, then restarts the periodic updates and the
		// normal fade-out.
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			int duration = mPlayerBinder.getDuration();
			// The long cast avoids int overflow: progress 1000 times a duration of 3,000,000 ms is
			// 3e9, above Integer.MAX_VALUE. With a duration of 200,000 ms and progress 250, the
			// target is 50,000 ms.
			int newposition = (int) ((long) bar.getProgress() * duration / 1000);
			mPlayerBinder.seekTo(newposition);
			setProgress();
			updatePausePlay(mIsPlayIng);
			show(sDefaultTimeout);
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			mViewHolder.lvProgressRoot.setVisibility(View.GONE);
		}
	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				// setProgress returns the current position in ms and is used to align the next
				// refresh to a whole second.
				pos = setProgress();
				// The loop stops by itself once the user drags, the controls hide, or playback
				// pauses. show() restarts it by sending SHOW_PROGRESS again.
				if (!mDragging
						&& (mViewHolder.lvControlRoot.getVisibility() == View.VISIBLE)
						&& null != mPlayerBinder
						&& mPlayerBinder.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// For a position of 12,345 ms, the delay is 1000 - 345 = 655 ms, so the
					// seconds label changes close to the real second boundary.
					sendMessageDelayed(msg, (long) (1000.0 - (pos % 1000.0)));
				}
				break;
			}
		}
	};

	public BVideoController(Context context) {
		this(context, null);
	}

	public BVideoController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BVideoController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
		// Inflates the layout into this FrameLayout. The child views are looked up later in
		// onFinishInflate, not here.
		inflate(mContext, R.layout.view_bvideo_controller, this);

		mFormatBuilder = new StringBuilder();
		// One Formatter over a shared StringBuilder serves stringForTime and stringForSpeed. Each
		// call clears the builder first and returns a separate String.
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		mGestureDetector = new GestureDetectorCompat(mContext,
				mGestureListener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Every method that touches a widget reads it through mViewHolder, so these lookups must
		// have run before those methods are called.
		mViewHolder = new ViewHolder();

		mViewHolder.lvTitleRoot=(LinearLayout)findViewById(R.id.bvideo_controller_lvTitleRoot);
		mViewHolder.imgBtnBack =(ImageButton) findViewById(R.id.bvideo_controller_imgBtnBack);
		mViewHolder.tvTitle=(TextView)findViewById(R.id.bvideo_controller_tvTitle);

		mViewHolder.lvLoadingRoot=(LinearLayout)findViewById(R.id.bvideo_controller_lvLoadingRoot);
		mViewHolder.lvBrightnessRoot=(LinearLayout)findViewById(R.id.bvideo_controller_lvBrightnessRoot);
		mViewHolder.imgViewBrightness=(ImageView)findViewById(R.id.bvideo_controller_imgViewBrightness);
		mViewHolder.tvBrightness=(TextView)findViewById(R.id.bvideo_controller_tvBrightness);

		mViewHolder.lvProgressRoot=(LinearLayout)findViewById(R.id.bvideo_controller_lvProgressRoot);
		mViewHolder.imgProgress=(ImageView)findViewById(R.id.bvideo_controller_imgViewProgress);
		mViewHolder.tvProgress=(TextView)findViewById(R.id.bvideo_controller_tvProgress);

		mViewHolder.lvVolumeRoot=(LinearLayout)findViewById(R.id.bvideo_controller_lvVolumeRoot);
		mViewHolder.imgVolume=(ImageView)findViewById(R.id.bvideo_controller_imgViewVolume);
		mViewHolder.tvVolume=(TextView)findViewById(R.id.bvideo_controller_tvVolume);

		mViewHolder.lvBufferingRoot=(LinearLayout)findViewById(R.id.bvideo_controller_lvBufferingRoot);
		mViewHolder.tvBufferingUpdate=(TextView)findViewById(R.id.bvideo_controller_tvBufferingUpdate);
		mViewHolder.tvNetworkSpeed=(TextView)findViewById(R.id.bvideo_controller_tvNetworkSpeed);

		mViewHolder.lvControlRoot=(LinearLayout)findViewById(R.id.bvideo_controller_lvControlRoot);
		mViewHolder.imgBtnPlayPause =(ImageButton) findViewById(R.id.bvideo_controller_imgBtnPlayPause);
		mViewHolder.seekBar =(SeekBar) findViewById(R.id.bvideo_controller_seekBar);
		mViewHolder.tvCurrentTime=(TextView)findViewById(R.id.bvideo_controller_tvCurrentTime);
		mViewHolder.tvTimeLine=(TextView)findViewById(R.id.bvideo_controller_tvTimeLine);
		mViewHolder.tvEndTime=(TextView)findViewById(R.id.bvideo_controller_tvEndTime);
		mViewHolder.imgBtnChangeScreen =(ImageButton) findViewById(R.id.bvideo_controller_imgBtnChangeScreen);


		// Each listener is attached only if the view exists in the layout.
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
			// The seek bar works on a 0..1000 scale that is independent of duration. Progress,
			// secondary progress and the gesture math all convert through this range.
			mViewHolder.seekBar.setMax(1000);
		}

		if (mViewHolder.lvTitleRoot != null) {
			mViewHolder.lvTitleRoot.setVisibility(View.GONE);
		}
		if (mViewHolder.lvControlRoot != null) {
			mViewHolder.lvControlRoot.setVisibility(View.GONE);
		}
		if (mViewHolder.lvLoadingRoot != null) {
			// The initial state shows only the loading indicator. onPrepared hides it and shows
			// the controls.
			mViewHolder.lvLoadingRoot.setVisibility(View.VISIBLE);
		}
		if (mViewHolder.lvBufferingRoot != null) {
			mViewHolder.lvBufferingRoot.setVisibility(View.GONE);
		}
		if (mViewHolder.lvBrightnessRoot != null) {
			mViewHolder.lvBrightnessRoot.setVisibility(View.GONE);
		}
		if (mViewHolder.lvProgressRoot != null) {
			mViewHolder.lvProgressRoot.setVisibility(View.GONE);
		}
		if (mViewHolder.lvVolumeRoot != null) {
			mViewHolder.lvVolumeRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置播放控件Binder
	 *
	 * @param playerBinder
	 */
	public void setPlayerBinder(CyberPlayerService.PlayerBinder playerBinder) {
		// A null binder is ignored and any earlier binder stays in use. The same instance is
		// registered for all four callback types.
		if (null != playerBinder) {
			mPlayerBinder = playerBinder;
			mPlayerBinder.setOnInfoListener(BVideoController.this);
			mPlayerBinder.setOnPlayingBufferCacheListener(this);
			mPlayerBinder.setOnNetworkSpeedListener(this);
			mPlayerBinder.setOnBufferingUpdateListener(this);
		}
	}

	public void onPrepared() {
		// Marks the controller ready: taps and double taps only act once mEnabled is true, and
		// play state is assumed to be playing.
		mEnabled = true;
		mViewHolder.lvLoadingRoot.setVisibility(View.GONE);
		mIsPlayIng = true;
		show();
		updatePausePlay(mIsPlayIng);
	}

	@Override
	public boolean onInfo(CyberPlayer cyberPlayer, int arg1, int arg2) {
		// Code 701 shows the buffering overlay and code 702 hides it. Other codes are ignored but
		// still reported as handled.
		switch (arg1) {
		case 701:// 缓冲开始
			mViewHolder.lvBufferingRoot.setVisibility(View.VISIBLE);
			break;
		case 702:// 缓冲结束
			mViewHolder.lvBufferingRoot.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onPlayingBufferCache(CyberPlayer player, int arg1) {
		mViewHolder.tvBufferingUpdate.setText("正在缓冲,请稍等(" + arg1 + "%)");
	}

	@Override
	public void onOnNetworkSpeedUpdate(CyberPlayer player, int arg1) {
		mViewHolder.tvNetworkSpeed.setText(stringForSpeed(arg1));
	}

	/**
	 * 通知缓冲更新
	 *
	 * @param percent
	 */
	@Override
	public void onBufferingUpdate(CyberPlayer cyberPlayer, int percent) {
		// Converts percent to the 0..1000 seek-bar scale: 45 percent becomes 450.
		mViewHolder.seekBar.setSecondaryProgress(percent * 10);
	}

	/**
	 * Puts the overlays back to the loading state they start in. mEnabled and the play state are
	 * left as they are.
	 */
	public void updata() {
		mViewHolder.lvLoadingRoot.setVisibility(View.VISIBLE);
		mViewHolder.lvBufferingRoot.setVisibility(View.GONE);
	}

	public void show() {
		show(sDefaultTimeout);
	}

	public void show(int timeout) {
		// The entry animation and the initial refresh run only when the controls are hidden.
		// Calling show() while visible just refreshes the icon and the fade-out deadline.
		if (mViewHolder.lvControlRoot.getVisibility() == View.GONE) {
			setProgress();
			if (mViewHolder.imgBtnPlayPause != null) {
				mViewHolder.imgBtnPlayPause.requestFocus();
			}
			if (mTitleEnabled) {
				showTitle();
			}
			showControl();
		}
		updatePausePlay(mIsPlayIng);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		// A timeout of 0 leaves the controls up with no automatic hide. Any earlier FADE_OUT is
		// removed so only the latest deadline applies.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			Message msg = mHandler.obtainMessage(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	private void showTitle() {
		mViewHolder.lvTitleRoot.setVisibility(View.VISIBLE);
		mViewHolder.lvTitleRoot.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_top);
		mViewHolder.lvTitleRoot.startAnimation(animation);
	}

	private void showControl() {
		mViewHolder.lvControlRoot.setVisibility(View.VISIBLE);
		mViewHolder.lvControlRoot.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_bottom);
		mViewHolder.lvControlRoot.startAnimation(animation);
	}

	/**
	 * Hides with leave animations, and the views turn GONE only in onAnimationEnd. Stopping
	 * SHOW_PROGRESS first keeps the refresh loop from running under a hidden bar.
	 */
	public void hide() {
		if (mViewHolder.lvControlRoot.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(SHOW_PROGRESS);
			hideTitle();
			hideControl();
		}
	}

	/**
	 * Hides at once with no animation, clearing running animations so a pending onAnimationEnd
	 * cannot act later.
	 */
	public void hideNow() {
		if (mViewHolder.lvControlRoot.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mViewHolder.lvTitleRoot.clearAnimation();
			mViewHolder.lvControlRoot.clearAnimation();
			mViewHolder.lvTitleRoot.setVisibility(View.GONE);
			mViewHolder.lvControlRoot.setVisibility(View.GONE);
		}
	}

	private void hideTitle() {
		// The title may already be GONE when the title is disabled, and then no leave animation is
		// played for it.
		if (mViewHolder.lvTitleRoot.getVisibility() != View.GONE) {
			mViewHolder.lvTitleRoot.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.option_leave_from_top);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mViewHolder.lvTitleRoot
							.setVisibility(View.GONE);
				}
			});
			mViewHolder.lvTitleRoot.startAnimation(animation);
		}
	}

	private void hideControl() {
		mViewHolder.lvControlRoot.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.option_leave_from_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mViewHolder.lvControlRoot.setVisibility(View.GONE);
			}
		});
		mViewHolder.lvControlRoot.startAnimation(animation);
	}

	public void setTitle(CharSequence title) {
		mViewHolder.tvTitle.setText(title);
	}

	/**
	 * Type 1 hides the seek bar and time labels. INVISIBLE keeps their space in the layout so the
	 * control bar does not shift.
	 */
	public void setVideoType(int videoType) {
		// 类型 1 不显示进度条和时间
		if (videoType == 1) {
			mViewHolder.seekBar.setVisibility(View.INVISIBLE);
			mViewHolder.tvCurrentTime.setVisibility(View.INVISIBLE);
			mViewHolder.tvEndTime.setVisibility(View.INVISIBLE);
			mViewHolder.tvTimeLine.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.seekBar.setVisibility(View.VISIBLE);
			mViewHolder.tvCurrentTime.setVisibility(View.VISIBLE);
			mViewHolder.tvEndTime.setVisibility(View.VISIBLE);
			mViewHolder.tvTimeLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With controls visible, enabling shows the title at once without the entry animation. When
	 * the controls are hidden, only the flag changes and showTitle runs on the next show().
	 */
	public void setTitleEnabled(boolean enabled) {
		if (!enabled) {
			mViewHolder.lvTitleRoot.clearAnimation();
			mViewHolder.lvTitleRoot
					.setVisibility(View.GONE);
		}

		if (mViewHolder.lvControlRoot.getVisibility() == View.VISIBLE
				&& enabled) {
			mViewHolder.lvTitleRoot.clearAnimation();
			mViewHolder.lvTitleRoot
					.setVisibility(View.VISIBLE);
		}
		mTitleEnabled = enabled;
	}

	/**
	 * Toggles by the cached flag and ignores the boolean that pause and start return, unlike the
	 * media key handlers.
	 */
	private void doPauseResume() {
		if (mIsPlayIng) {
			mPlayerBinder.pause();
			mIsPlayIng = false;
		} else {
			mPlayerBinder.start();
			mIsPlayIng = true;
		}
		updatePausePlay(mIsPlayIng);
	}

	/**
	 * Stores the state as well as setting the icon, so callers outside can correct the cached play
	 * state.
	 */
	public void updatePausePlay(boolean isPlayIng) {
		mIsPlayIng = isPlayIng;
		if (mIsPlayIng) {
			mViewHolder.imgBtnPlayPause.setImageResource(R.drawable.ic_video_stop);
		} else {
			mViewHolder.imgBtnPlayPause.setImageResource(R.drawable.ic_video_playing);
		}
	}

	/**
	 * For 3,725,000 ms: 3,725 s gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05". For
	 * 65,000 ms there are no hours, so it shows "01:05".
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	/**
	 * For 2,097,152 bytes per second, MB is 2.0 and the result is "2.00MB/s". For 512,000, MB is
	 * below 1, so KB is 500 and the result is "500KB/s". Exactly 1,048,576 is not above 1.0 and
	 * shows "1024KB/s".
	 */
	private String stringForSpeed(int speed) {
		int KB = speed / 1024;
		double MB = speed / 1024.0 / 1024.0;
		mFormatBuilder.setLength(0);
		return MB > 1.0 ? mFormatter.format("%.2fMB/s", MB).toString() : mFormatter
				.format("%dKB/s", KB).toString();
	}

	/**
	 * 设置进度
	 *
	 * @return 当前播放位置
	 */
	private int setProgress() {
		// While dragging, the thumb belongs to the user, so no update is made and 0 is returned.
		if (null == mPlayerBinder || mDragging) {
			return 0;
		}
		int position = mPlayerBinder.getCurrentPosition();
		int duration = mPlayerBinder.getDuration();

		if (mViewHolder.seekBar != null) {
			// The guard avoids dividing by zero. With a duration of 0 or less the bar keeps its
			// last value while the time labels still update.
			if (duration > 0) {
				// A position of 30,000 ms in a duration of 120,000 ms gives 250 on the 0..1000
				// scale. The 1000L keeps the product in long range.
				long pos = 1000L * position / duration;
				mViewHolder.seekBar.setProgress((int) pos);
			}
		}

		if (mViewHolder.tvEndTime != null) {
			mViewHolder.tvEndTime.setText(stringForTime(duration));
		}
		if (mViewHolder.tvCurrentTime != null) {
			mViewHolder.tvCurrentTime.setText(stringForTime(position));
		}

		return position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the gesture detector first, and the lines below add the bookkeeping
		// the detector does not do.
		mGestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (null != mPlayerBinder) {
				// Records the position at touch-down as the base that the horizontal swipe offsets
				// from, both for the preview and for the final seek.
				mCurrentPosition = mPlayerBinder.getCurrentPosition();
			}
		}
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			// The end of a gesture resets the adjustment lock and hides all three swipe overlays,
			// whatever the gesture was.
			mAdjustType = AdjustType.None;
			mViewHolder.lvVolumeRoot.setVisibility(View.GONE);
			mViewHolder.lvProgressRoot.setVisibility(View.GONE);
			mViewHolder.lvBrightnessRoot.setVisibility(View.GONE);

			if (mForward) {
				// The same offset formula as adjustInternal, in thousandths of duration: with a
				// width of 1000 px and a right swipe of 400 px, mDistanceX is -400, which becomes
				// 400 and then 100. A full-width swipe moves a quarter of the duration.
				int dx = (int) (mDistanceX / getMeasuredWidth() * 1000) * -1 / 4;
				int duration = mPlayerBinder.getDuration();
				// With a duration of 600,000 ms and dx 100, the swipe adds 60,000 ms to
				// mCurrentPosition. The result is then clamped to the range 0..duration, and the
				// upper clamp applies only when the duration is known.
				int newposition = (int) ((long) duration * dx / 1000) + mCurrentPosition;
				newposition = (duration > 0 && newposition > duration) ? duration : newposition;
				newposition = (newposition < 0) ? 0 : newposition;
				mPlayerBinder.seekTo(newposition);
				mDistanceX = 0;
				mForward = false;
			}
		}

		// Returning true claims the whole touch stream so the detector receives the move and up
		// events it needs.
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(sDefaultTimeout);
		// Shows the controls but returns false, so the trackball event is still handled elsewhere.
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean uniqueDown = false;
		int keyCode = event.getKeyCode();
		// Only the first ACTION_DOWN of a key counts. Repeats and ACTION_UP are consumed without
		// toggling again.
		if (event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			uniqueDown = true;
		} else {
			uniqueDown = false;
		}

		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				doPauseResume();
				show(sDefaultTimeout);
				if (mViewHolder.imgBtnPlayPause != null) {
					mViewHolder.imgBtnPlayPause.requestFocus();
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown && !mPlayerBinder.isPlaying()) {
				if (mPlayerBinder.start()) {
					mIsPlayIng = true;
					updatePausePlay(mIsPlayIng);
				}
				show(sDefaultTimeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && mPlayerBinder.isPlaying()) {
				if (mPlayerBinder.pause()) {
					mIsPlayIng = false;
					updatePausePlay(mIsPlayIng);
				}
				show(sDefaultTimeout);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
				|| keyCode == KeyEvent.KEYCODE_CAMERA) {
			// Volume and camera keys are passed on untouched, so the system volume UI still works.
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and menu are always consumed here. They only hide the controls, so they do not
			// reach the Activity through this view.
			if (uniqueDown) {
				hide();
			}
			return true;
		} else {
			// Any other key shows the controls and is then passed on normally.
			show(sDefaultTimeout);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Only swaps the icon and stores the flag. The orientation change itself happens in the screen
	 * button's click listener.
	 */
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		if (isFullScreen) {
			mViewHolder.imgBtnChangeScreen.setImageResource(R.drawable.ic_video_shrink);
		} else {
			mViewHolder.imgBtnChangeScreen.setImageResource(R.drawable.ic_video_expand);
		}
	}

	public void setOnBtnBackClickListener(OnBtnBackClickListener onBtnBackClickListener) {
		this.onBtnBackClickListener = onBtnBackClickListener;
	}

	public void setOnBtnScreenClickListener(OnBtnScreenClickListener onBtnScreenClickListener) {
		this.onBtnScreenClickListener = onBtnScreenClickListener;
	}

	/**
	 * Updates the seek preview overlay without seeking. Progress is clamped to 0..1000 and mapped
	 * to ms; for example, 500 of 240,000 ms shows "02:00/04:00". showImg controls the direction
	 * arrow, which appears for swipes but not for seek-bar drags.
	 */
	private void changedProgress(int progress, boolean showImg) {
		int duration = mPlayerBinder.getDuration();
		progress = (progress < 0) ? 0 : progress;
		progress = (progress > 1000) ? 1000 : progress;
		int newposition = (int) ((long) duration * progress / 1000);
		if (mViewHolder.tvCurrentTime != null) {
			mViewHolder.tvCurrentTime.setText(stringForTime(newposition));
		}
		mViewHolder.lvProgressRoot.setVisibility(View.VISIBLE);
		mViewHolder.tvProgress.setText(stringForTime(newposition) + "/" + stringForTime(duration));
		if (!showImg) {
			mViewHolder.imgProgress.setVisibility(View.GONE);
		} else {
			mViewHolder.imgProgress.setVisibility(View.VISIBLE);
		}
	}

	private boolean adjustInternal(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
		if (mAdjustType == AdjustType.FastBackwardOrForward) {
			// Swipe seeking is refused until the binder reports a play state, and the returned
			// false passes that back to the gesture detector.
			if (null == mPlayerBinder || !mPlayerBinder.isInPlayState()) {
				return false;
			}
			mForward = true;
			// distanceX from onScroll is per step, so summing gives the total offset since
			// touch-down. A positive total means a leftward swipe, which shows the rewind icon.
			mDistanceX += distanceX;
			int dx = (int) (mDistanceX / getMeasuredWidth() * 1000) * -1 / 4;
			if (mDistanceX > 0) {
				mViewHolder.imgProgress.setBackgroundResource(R.drawable.ic_video_rewind);
			} else {
				mViewHolder.imgProgress.setBackgroundResource(R.drawable.ic_video_forward);
			}
			int duration = mPlayerBinder.getDuration();
			// Converts the base position to thousandths and adds the offset: at 150,000 of 600,000
			// ms (250) plus dx 100 gives 350, and changedProgress then shows 210,000 ms.
			int newposition = (int) (dx + ((double) mCurrentPosition / duration * 1000));
			changedProgress(newposition, true);
		} else if (mAdjustType == AdjustType.Brightness) {
			// Each scroll step changes brightness by its share of the view height. Swiping up half
			// the height adds 0.5, and the sum is clamped to 0..1.
			float percent = distanceY / getMeasuredHeight();
			float brightness = getBrightnessPercent();
			brightness += percent;
			if (brightness < 0)
				brightness = 0;
			else if (brightness > 1)
				brightness = 1;
			setBrightness(brightness);
			mViewHolder.lvBrightnessRoot.setVisibility(View.VISIBLE);
			mViewHolder.tvBrightness.setText((int) (brightness * 100) + "%");
		} else if (mAdjustType == AdjustType.Volume) {
			float percent = distanceY / getMeasuredHeight();
			AudioManager manager = (AudioManager) (mContext
					.getSystemService(Context.AUDIO_SERVICE));
			int maxVolume = manager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currVolume = manager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// With a maximum of 15 and a 5 percent step, the offset is 0.75, which truncates to 0.
			// Because it is above 0.2 it becomes one level, so slow swipes still change the
			// volume, while steps under 0.2 do nothing.
			float volumeOffsetAccurate = maxVolume * percent;
			int volumeOffset = (int) volumeOffsetAccurate;
			if ((volumeOffset == 0) && (Math.abs(volumeOffsetAccurate) > 0.2f)) {
				if (distanceY > 0) {
					volumeOffset = 1;
				} else if (distanceY < 0) {
					volumeOffset = -1;
				}
			}
			currVolume += volumeOffset;

			if (currVolume < 0) {
				currVolume = 0;
			} else if (currVolume >= maxVolume) {
				currVolume = maxVolume;
			}

			// The flags argument of 0 changes the stream volume without showing the system volume
			// panel. This controller's own overlay shows the percentage instead.
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);

			float volumePercent = ((float) currVolume / maxVolume);
			mViewHolder.lvVolumeRoot.setVisibility(View.VISIBLE);
			if (currVolume == 0) {
				mViewHolder.imgVolume.setBackgroundResource(R.drawable.ic_video_volume0);
			} else {
				mViewHolder.imgVolume.setBackgroundResource(R.drawable.ic_video_volume);
			}
			mViewHolder.tvVolume.setText((int) (volumePercent * 100) + "%");
		}
		return true;
	}

	private float getBrightnessPercent() {
		return ((Activity) mContext).getWindow().getAttributes().screenBrightness;
	}

	private void setBrightness(float percent) {
		// Values below 0.01 are raised to 0.01 before being applied to the window, so dragging to
		// 0 percent leaves the screen at that small brightness rather than 0.
		float brightness = percent < 0.01f ? 0.01f : percent;
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.screenBrightness = brightness;
		((Activity) mContext).getWindow().setAttributes(lp);
	}
}
