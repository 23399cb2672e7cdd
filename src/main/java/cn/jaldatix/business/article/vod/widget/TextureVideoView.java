/*
 * Plays a video URI through MediaPlayer and renders it onto this TextureView, tracking both a
 * current state and a target state. setVideoURI releases any previous player and starts
 * asynchronous preparation. The picture is attached at once if a Surface exists, or later when
 * onSurfaceTextureAvailable fires. start, pause and seekTo calls made before preparation ends only
 * record mTargetState or mSeekWhenPrepared, and the prepared callback replays them and then
 * enables the attached VideoController. Player events pass through private listeners that update
 * state before forwarding to the caller's listeners. The SurfaceTexture is kept across detach and
 * re-attach, so playback keeps its picture when the view moves to another parent.
 */
package cn.jaldatix.business.article.vod.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

/**
 * 基于 TextureView 的视频播放控件，内部使用 android.media.MediaPlayer。
 * 设置地址后立即开始准备，画面在 SurfaceTexture 可用时接上；start/pause/seekTo 在准备完成前调用时
 * 记为目标状态，准备完成后执行。视图在不同父布局间移动时保留原 SurfaceTexture，播放不中断。
 */
public class TextureVideoView extends TextureView implements MediaController.MediaPlayerControl,
		TextureView.SurfaceTextureListener {

	/**
	 * Lifecycle codes held in mCurrentState and mTargetState. Only PREPARED, PLAYING, PAUSED and
	 * PLAYBACK_COMPLETED let control calls reach the player.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;

	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private SurfaceTexture mSurfaceTexture;
	private Surface mSurface;
	/**
	 * Seek position in ms queued while the player is not ready. 0 means nothing is queued, so a
	 * request to seek to 0 leaves nothing pending.
	 */
	private int mSeekWhenPrepared;
	/**
	 * Last percent reported by the buffering callback. openVideo resets it to 0 for each new
	 * player.
	 */
	private int mBufferPercentage;

	private VideoController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setSurfaceTextureListener(this);
	}

	/**
	 * Links both ways: the controller keeps this view as its MediaPlayerControl, and this view
	 * tells the controller about prepare, completion and error.
	 */
	public void setMediaController(VideoController controller) {
		mMediaController = controller;
		controller.setMediaPlayer(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/**
	 * 设置视频地址并开始准备（先释放之前的播放器）
	 */
	public void setVideoURI(Uri uri) {
		mUri = uri;
		// A new URI discards any seek queued for the previous one.
		mSeekWhenPrepared = 0;
		openVideo();
	}

	private void openVideo() {
		// release sets the state to IDLE, so mCurrentState only becomes PREPARING if every setup
		// call below returns normally.
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mBufferPercentage = 0;
		try {
			mMediaPlayer.setDataSource(getContext(), mUri);
			// With no surface yet, the player prepares without video output, and
			// onSurfaceTextureAvailable attaches the surface later.
			if (mSurface != null) {
				mMediaPlayer.setSurface(mSurface);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (Exception e) {
			// 地址无法打开：与播放中出错一样走错误回调（在下一轮消息中，调用方先完成当前操作）
			final MediaPlayer mp = mMediaPlayer;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			// The listeners registered on the old player go with it. mMediaPlayer becomes null, so
			// isInPlaybackState reports false until a new player is prepared.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mCurrentState = STATE_IDLE;
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		release();
		mTargetState = STATE_IDLE;
		// 已离开窗口时不再接回，释放保留的 SurfaceTexture
		if (mSurfaceTexture != null && getWindowToken() == null) {
			mSurfaceTexture.release();
			releaseSurface();
		}
	}

	private void releaseSurface() {
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		mSurfaceTexture = null;
	}

	/**
	 * True only between completed preparation and any error or release, which is when start,
	 * pause, seek and position queries are sent to the player.
	 */
	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		// The target is recorded even when the player is not ready, so onPrepared starts playback
		// afterwards.
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		// Pause acts only on a player that is actually playing, so a completed player is not
		// marked PAUSED.
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	@Override
	public void seekTo(int msec) {
		// Example: seekTo(30000) during PREPARING stores 30000. onPrepared later calls seekTo
		// again, which now reaches the player and clears the field.
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		// -1 means the duration is unknown. VideoController leaves its seek bar alone when the
		// duration is not positive.
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getBufferPercentage() {
		return mMediaPlayer != null ? mBufferPercentage : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
	}

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// The caller's listener runs first, then the queued seek, then the deferred start, so
			// start is issued after the seek request.
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mTargetState == STATE_PLAYING) {
				start();
			}
			if (mMediaController != null) {
				mMediaController.onPrepared();
			}
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(mp, what, extra);
			}
			// Without a caller listener the error counts as handled, so MediaPlayer does not go on
			// to call the completion listener.
			return true;
		}
	};

	private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Returns false when no caller listener is set, marking the info as unhandled.
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}
	};

	private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 移到新的父布局后接回原来的 SurfaceTexture，画面与播放器保持连接
		if (mSurfaceTexture != null && getSurfaceTexture() != mSurfaceTexture) {
			setSurfaceTexture(mSurfaceTexture);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		mSurfaceTexture = surfaceTexture;
		// Each new texture gets its own Surface, and the current player is pointed at it at once.
		mSurface = new Surface(surfaceTexture);
		if (mMediaPlayer != null) {
			mMediaPlayer.setSurface(mSurface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// 播放器已释放时交由 TextureView 释放 SurfaceTexture
		if (mMediaPlayer == null) {
			releaseSurface();
			return true;
		}
		// 返回 false：SurfaceTexture 由本控件保留，离开窗口（如切换全屏时换父布局）后重新挂上继续使用
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
