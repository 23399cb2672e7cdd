// Stand-in for com.baidu.cyberplayer.core.CyberPlayer (player of the Baidu cloud player SDK). It decodes and renders
// nothing. prepareAsync opens the stream URL (http/https: the response headers only) to learn whether it can be had
// and, from an X-Content-Duration header (seconds), how long it is; without that header the stream has no known end,
// like a live channel. Playing then runs a clock: positions and durations are in seconds, and a stream of known
// length reports completion when the clock reaches its end. Listeners are called on the main thread.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;

public class CyberPlayer {

	public interface OnPreparedListener {
		void onPrepared(CyberPlayer player);
	}

	public interface OnCompletionListener {
		void onCompletion(CyberPlayer player);
	}

	public interface OnCompletionWithParamListener {
		void onCompletionWithParam(CyberPlayer player, int param);
	}

	public interface OnErrorListener {
		boolean onError(CyberPlayer player, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(CyberPlayer player, int percent);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(CyberPlayer player, int percent);
	}

	public interface OnInfoListener {
		boolean onInfo(CyberPlayer player, int what, int extra);
	}

	public interface OnOnNetworkSpeedListener {
		void onOnNetworkSpeedUpdate(CyberPlayer player, int bytesPerSecond);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(CyberPlayer player);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(CyberPlayer player, int width, int height);
	}

	/** what of onError: the stream could not be opened. */
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	/** extra of onError when no HTTP status is known (connection failed). */
	public static final int MEDIA_ERROR_IO = -1004;

	private enum State {
		IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, RELEASED
	}

	private static String sAccessKey;
	private static String sSecretKey;
	private static boolean sRetainLastFrame;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private State mState = State.IDLE;
	private String mUrl;
	private CyberPlayerSurface mSurface;
	/** Bumped by reset/release so that a probe still running for an old source is ignored. */
	private int mGeneration;
	private int mDurationSec;
	private long mBaseMs;
	private long mStartedAt;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnCompletionWithParamListener mOnCompletionWithParamListener;
	private OnErrorListener mOnErrorListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnPlayingBufferCacheListener mOnPlayingBufferCacheListener;
	private OnInfoListener mOnInfoListener;
	private OnOnNetworkSpeedListener mOnNetworkSpeedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			mBaseMs = mDurationSec * 1000L;
			mState = State.COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(CyberPlayer.this);
			}
		}
	};

	public static void setBAEKey(String accessKey, String secretKey) {
		sAccessKey = accessKey;
		sSecretKey = secretKey;
	}

	public static void setRetainLastFrame(boolean retain) {
		sRetainLastFrame = retain;
	}

	public CyberPlayer(Context context) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnCompletionWithParamListener(OnCompletionWithParamListener l) {
		mOnCompletionWithParamListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
		mOnPlayingBufferCacheListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnNetworkSpeedListener(OnOnNetworkSpeedListener l) {
		mOnNetworkSpeedListener = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}

	public void setDataSource(String url) {
		mUrl = url;
		mState = State.INITIALIZED;
	}

	/** The surface is kept but nothing is drawn on it. */
	public void setDisplay(CyberPlayerSurface surface) {
		mSurface = surface;
	}

	/**
	 * Opens the stream in the background; reports onPrepared or onError on the main thread. Ignored unless a source
	 * is set and not yet prepared (after stop it may be prepared again).
	 */
	public void prepareAsync() {
		if (mState != State.INITIALIZED && mState != State.STOPPED) {
			return;
		}
		mState = State.PREPARING;
		final int generation = mGeneration;
		final String url = mUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				int duration = 0;
				String scheme = Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(10000);
						status = conn.getResponseCode();
						String length = conn.getHeaderField("X-Content-Duration");
						if (length != null) {
							duration = (int) Math.round(Double.parseDouble(length.trim()));
						}
					} catch (Exception e) {
						status = MEDIA_ERROR_IO;
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
				final int openStatus = status;
				final int openDuration = duration;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onOpened(generation, openStatus, openDuration);
					}
				});
			}
		}, "CyberPlayer-open").start();
	}

	private void onOpened(int generation, int status, int durationSec) {
		if (generation != mGeneration || mState != State.PREPARING) {
			return;
		}
		if (status < 0 || status >= 400) {
			mState = State.ERROR;
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, status);
			}
			return;
		}
		mDurationSec = durationSec;
		mBaseMs = 0;
		mState = State.PREPARED;
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(this);
		}
	}

	public void start() {
		if (mState == State.COMPLETED) {
			mBaseMs = 0;
		} else if (mState != State.PREPARED && mState != State.PAUSED) {
			return;
		}
		mState = State.STARTED;
		mStartedAt = SystemClock.uptimeMillis();
		scheduleCompletion();
	}

	public void pause() {
		if (mState != State.STARTED) {
			return;
		}
		mBaseMs = positionMs();
		mState = State.PAUSED;
		mHandler.removeCallbacks(mCompletion);
	}

	public void stop() {
		mHandler.removeCallbacks(mCompletion);
		mBaseMs = 0;
		mState = State.STOPPED;
	}

	public void reset() {
		mGeneration++;
		mHandler.removeCallbacks(mCompletion);
		mUrl = null;
		mDurationSec = 0;
		mBaseMs = 0;
		mState = State.IDLE;
	}

	public void release() {
		reset();
		mSurface = null;
		mState = State.RELEASED;
	}

	public boolean isPlaying() {
		return mState == State.STARTED;
	}

	/** Seconds played. */
	public int getCurrentPosition() {
		return (int) (positionMs() / 1000);
	}

	/** Length in seconds; 0 when the stream has no known end. */
	public int getDuration() {
		return mDurationSec;
	}

	/** Moves the clock to the given second (within the known length) and reports onSeekComplete. */
	public void seekTo(int seconds) {
		if (mState != State.PREPARED && mState != State.STARTED && mState != State.PAUSED && mState != State.COMPLETED) {
			return;
		}
		long target = Math.max(0, seconds * 1000L);
		if (mDurationSec > 0) {
			target = Math.min(target, mDurationSec * 1000L);
		}
		mBaseMs = target;
		if (mState == State.STARTED) {
			mStartedAt = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete(CyberPlayer.this);
				}
			}
		});
	}

	private long positionMs() {
		long pos = mBaseMs;
		if (mState == State.STARTED) {
			pos += SystemClock.uptimeMillis() - mStartedAt;
		}
		return mDurationSec > 0 ? Math.min(pos, mDurationSec * 1000L) : pos;
	}

	private void scheduleCompletion() {
		mHandler.removeCallbacks(mCompletion);
		if (mDurationSec > 0) {
			mHandler.postDelayed(mCompletion, Math.max(0, mDurationSec * 1000L - positionMs()));
		}
	}
}
