/*
 * An overlay of playback controls that drives a MediaPlayerControl, normally a TextureVideoView,
 * with a Handler scheduling both auto-hide and a once-per-second progress refresh. Touches go to a
 * GestureDetector: a single tap toggles the bars and a double tap toggles play and pause. Showing
 * the bars by tap and double tap only work once onPrepared has set mEnabled. show makes the bars
 * visible, refreshes the button and progress, and re-arms the FADE_OUT timer; hide and hideNow
 * cancel both messages. The seek bar uses a fixed 0..1000 scale that is mapped to and from
 * milliseconds through the player's duration.
 */
package cn.jaldatix.business.article.vod.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jaldatix.R;

import java.util.Locale;

/**
 * TextureVideoView 的控制层（与 BVideoController 共用 view_bvideo_controller 布局）：标题栏（返回）、
 * 播放/暂停、进度条与时间、全屏切换、缓冲提示。单击显示/隐藏，双击暂停/继续，显示后自动隐藏。
 * 时间单位为毫秒。
 */
public class VideoController extends FrameLayout {

	/**
	 * 标题栏返回按钮点击
	 */
	public interface OnBackClickListener {
		void onClick();
	}

	/**
	 * 全屏按钮点击，fullScreen 为点击后要切换到的状态
	 */
	public interface OnScreenListener {
		void onClick(boolean fullScreen);
	}

	/**
	 * Auto-hide delay in ms used by every show the user triggers.
	 */
	private static final int sDefaultTimeout = 4500;
	private static final int FADE_OUT = 1;
	/**
	 * Message codes for mHandler. FADE_OUT hides the bars; SHOW_PROGRESS refreshes the time and
	 * reschedules itself.
	 */
	private static final int SHOW_PROGRESS = 2;

	private LinearLayout lvTitleRoot;
	private TextView tvTitle;
	private LinearLayout lvBufferingRoot;
	private TextView tvBufferingUpdate;
	private LinearLayout lvControlRoot;
	private ImageButton imgBtnPlayPause;
	private ImageButton imgBtnChangeScreen;
	private SeekBar seekBar;
	private TextView tvCurrentTime;
	private TextView tvEndTime;

	private MediaController.MediaPlayerControl mPlayer;
	private ViewPager mVp;
	private OnBackClickListener mOnBackClickListener;
	private OnScreenListener mOnScreenListener;

	/**
	 * Set by onPrepared. Until then a single tap can only hide the bars, and a double tap does
	 * nothing.
	 */
	private boolean mEnabled;
	private boolean mDragging;
	private boolean mTitleEnabled;
	private boolean mFullScreen;
	/**
	 * Last seek-bar value the user dragged to, on the 0..1000 scale.
	 */
	private int mProgress;

	private GestureDetectorCompat mGestureDetector;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				int pos = setProgress();
				// Reschedules for the next whole second of playback. At position 12340 ms the
				// delay is 1000 - 340 = 660 ms, so the label changes right at 00:13. The loop
				// stops while dragging, while the bars are hidden or while playback is paused, and
				// show starts it again.
				if (!mDragging && lvControlRoot.getVisibility() == View.VISIBLE && mPlayer != null && mPlayer.isPlaying()) {
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
				}
				break;
			}
		}
	};

	public VideoController(Context context) {
		this(context, null);
	}

	public VideoController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_bvideo_controller, this);

		lvTitleRoot = (LinearLayout) findViewById(R.id.bvideo_controller_lvTitleRoot);
		tvTitle = (TextView) findViewById(R.id.bvideo_controller_tvTitle);
		lvBufferingRoot = (LinearLayout) findViewById(R.id.bvideo_controller_lvBufferingRoot);
		tvBufferingUpdate = (TextView) findViewById(R.id.bvideo_controller_tvBufferingUpdate);
		lvControlRoot = (LinearLayout) findViewById(R.id.bvideo_controller_lvControlRoot);
		imgBtnPlayPause = (ImageButton) findViewById(R.id.bvideo_controller_imgBtnPlayPause);
		imgBtnChangeScreen = (ImageButton) findViewById(R.id.bvideo_controller_imgBtnChangeScreen);
		seekBar = (SeekBar) findViewById(R.id.bvideo_controller_seekBar);
		tvCurrentTime = (TextView) findViewById(R.id.bvideo_controller_tvCurrentTime);
		tvEndTime = (TextView) findViewById(R.id.bvideo_controller_tvEndTime);

		// 加载提示与手势调节层由宿主界面自己处理，这里不用
		findViewById(R.id.bvideo_controller_lvLoadingRoot).setVisibility(View.GONE);
		findViewById(R.id.bvideo_controller_lvBrightnessRoot).setVisibility(View.GONE);
		findViewById(R.id.bvideo_controller_lvProgressRoot).setVisibility(View.GONE);
		findViewById(R.id.bvideo_controller_lvVolumeRoot).setVisibility(View.GONE);
		lvTitleRoot.setVisibility(View.GONE);
		lvControlRoot.setVisibility(View.GONE);
		// All three groups start hidden; show and showCache reveal them.
		lvBufferingRoot.setVisibility(View.GONE);

		findViewById(R.id.bvideo_controller_imgBtnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBackClickListener != null) {
					mOnBackClickListener.onClick();
				}
			}
		});
		imgBtnPlayPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				show(sDefaultTimeout);
			}
		});
		imgBtnChangeScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnScreenListener != null) {
					mOnScreenListener.onClick(!mFullScreen);
				}
			}
		});
		// Progress is kept in thousandths of the duration, so the bar works for any video length.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(mSeekListener);
		setFullScreen(false);

		mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (lvControlRoot.getVisibility() == View.VISIBLE) {
					hide();
				} else if (mEnabled) {
					show(sDefaultTimeout);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mEnabled) {
					doPauseResume();
					show(sDefaultTimeout);
				}
				return true;
			}
		});
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// The one-hour timeout keeps the bars up for the whole drag. Removing SHOW_PROGRESS
			// stops the handler from moving the thumb under the finger.
			show(3600000);
			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (fromUser && mPlayer != null) {
				mProgress = progress;
				// Only the label follows the drag; the real seek waits for release. For example,
				// duration 240000 ms at progress 250 shows 01:00. The long cast keeps duration
				// times progress from overflowing int for videos longer than about 35.8 minutes.
				tvCurrentTime.setText(stringForTime((int) ((long) mPlayer.getDuration() * progress / 1000)));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			if (mPlayer != null) {
				// Seeks to the released thumb position. setProgress then redraws from the player,
				// since mDragging is already false, and the normal auto-hide timer is set again.
				mPlayer.seekTo((int) ((long) mPlayer.getDuration() * bar.getProgress() / 1000));
			}
			setProgress();
			show(sDefaultTimeout);
		}
	};

	/**
	 * 由 TextureVideoView.setMediaController 调用
	 */
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mPlayer = player;
	}

	/**
	 * 播放器准备完毕：允许单击呼出控制栏并显示一次
	 */
	public void onPrepared() {
		mEnabled = true;
		show(sDefaultTimeout);
	}

	/**
	 * 列表所在的 ViewPager：在播放区域上的手势不让它翻页
	 */
	public void setVp(ViewPager vp) {
		mVp = vp;
	}

	public void setOnBackClickListener(OnBackClickListener l) {
		mOnBackClickListener = l;
	}

	public void setOnScreenListener(OnScreenListener l) {
		mOnScreenListener = l;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * 是否显示标题栏（全屏时显示），控制栏正在显示时立即生效
	 */
	public void setTitleEnabled(boolean enabled) {
		mTitleEnabled = enabled;
		// clearAnimation drops any running entry or exit animation so the new visibility shows at
		// once.
		lvTitleRoot.clearAnimation();
		lvTitleRoot.setVisibility(enabled && lvControlRoot.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	/**
	 * 是否提供全屏按钮
	 */
	public void setFullScreenEnabled(boolean enabled) {
		imgBtnChangeScreen.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setFullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
		imgBtnChangeScreen.setImageResource(fullScreen ? R.drawable.ic_video_shrink : R.drawable.ic_video_expand);
	}

	/**
	 * 缓冲进度（百分比）
	 */
	public void onPlayingBufferCache(int percent) {
		tvBufferingUpdate.setText("正在缓冲,请稍等(" + percent + "%)");
		// Secondary progress uses the same 0..1000 scale, so 45 percent becomes 450.
		seekBar.setSecondaryProgress(percent * 10);
	}

	/**
	 * 显示/隐藏缓冲提示
	 */
	public void showCache(boolean show) {
		lvBufferingRoot.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示控制栏，timeout 毫秒后自动隐藏（0 表示不自动隐藏）
	 */
	public void show(int timeout) {
		// Entry animations only play when the bars go from hidden to visible; repeated calls only
		// refresh the button and restart the timer.
		if (lvControlRoot.getVisibility() != View.VISIBLE) {
			setProgress();
			if (mTitleEnabled) {
				lvTitleRoot.setVisibility(View.VISIBLE);
				lvTitleRoot.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.option_entry_from_top));
			}
			lvControlRoot.setVisibility(View.VISIBLE);
			lvControlRoot.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.option_entry_from_bottom));
		}
		updatePausePlay();
		// Starts the progress loop at once; the handler keeps rescheduling it while its conditions
		// hold.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		// A timeout of 0 leaves the bars up until hide, hideNow or a tap.
		if (timeout != 0) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
		}
	}

	/**
	 * 带动画隐藏控制栏（视图立即置为 GONE，离场动画照常播放）
	 */
	public void hide() {
		// GONE is set right after startAnimation, so the exit animation still plays while later
		// show calls already treat the bars as hidden.
		if (lvControlRoot.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.removeMessages(FADE_OUT);
			if (lvTitleRoot.getVisibility() == View.VISIBLE) {
				lvTitleRoot.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.option_leave_from_top));
				lvTitleRoot.setVisibility(View.GONE);
			}
			lvControlRoot.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.option_leave_from_bottom));
			lvControlRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * 无动画立即隐藏
	 */
	public void hideNow() {
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		lvTitleRoot.clearAnimation();
		lvControlRoot.clearAnimation();
		lvTitleRoot.setVisibility(View.GONE);
		lvControlRoot.setVisibility(View.GONE);
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		// The decision reads the player, not the icon, and updatePausePlay then reads it again, so
		// the button matches the real state after the toggle.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		boolean playing = mPlayer != null && mPlayer.isPlaying();
		imgBtnPlayPause.setImageResource(playing ? R.drawable.ic_video_stop : R.drawable.ic_video_playing);
	}

	private int setProgress() {
		// While dragging, the thumb belongs to the user, so nothing is updated and 0 is returned.
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// A duration of -1 before preparation, or 0, leaves the bar untouched and avoids dividing
		// by zero. The labels still update, and stringForTime shows -1 as 00:00.
		if (duration > 0) {
			seekBar.setProgress((int) (1000L * position / duration));
		}
		tvCurrentTime.setText(stringForTime(position));
		tvEndTime.setText(stringForTime(duration));
		return position;
	}

	private String stringForTime(int timeMs) {
		// Negative times clamp to 0. For example, 3725000 ms is 3725 s and gives 1:02:05, while
		// 65000 ms gives 01:05 with no hour field.
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On each new touch the host ViewPager is told not to intercept, so horizontal swipes over
		// the video do not turn the page.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mVp != null) {
			mVp.requestDisallowInterceptTouchEvent(true);
		}
		mGestureDetector.onTouchEvent(event);
		// Consuming every event keeps the gesture detector fed with the full sequence it needs to
		// recognise double taps.
		return true;
	}
}
