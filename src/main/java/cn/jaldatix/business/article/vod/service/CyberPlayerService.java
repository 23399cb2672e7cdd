/*
 * Runs one CyberPlayer inside a bound service, so playback is not tied to an activity, and hands
 * clients a PlayerBinder from onBind to control it. Binder calls go to the in* methods, which keep
 * mCurrentState in step with the player. Player callbacks update that state and are reposted as
 * Messages to mUIHandler, which passes them on to the listeners the client registered through the
 * binder. Playback starts with play(): it sets the data source, surfaceCreated calls prepareAsync,
 * and the prepared callback applies any pending seek and starts. When enabled, an ongoing
 * notification mirrors play/pause, and its buttons reach mNotificationReceiver, which lives from
 * onCreate to onDestroy.
 */
package cn.jaldatix.business.article.vod.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RemoteViews;

import cn.jaldatix.R;
import cn.jaldatix.business.article.vod.activity.FmPlayActivity;
import cn.jaldatix.business.article.vod.bean.Schedule;
import cn.jaldatix.business.article.vod.bean.Video;

import com.baidu.cyberplayer.core.CyberPlayer;
import com.baidu.cyberplayer.core.CyberPlayerSurface;

/**
 * 播放器Service
 */
public class CyberPlayerService extends Service {

	public static final String TAG = "CyberPlayerService";

	// 百度云播放器AccessKey与SecretKey
	public static final String ACCESS_KEY = "YOUR_BAE_ACCESS_KEY";
	public static final String SECRET_KEY = "YOUR_BAE_SECRET_KEY";

	// Notifition广播Action
	public static final String NOTIF_ACTION = "cn.jaldatix.business.article.vod.service.CyberPlayerService";

	// Notifition界面控件通知编号
	public static final int NOTIF_ACTION_PLAY_PAUSE = 1001;// 播放暂停按钮
	/**
	 * Both button codes travel as an int extra whose key is NOTIF_ACTION itself; the receiver
	 * treats a missing extra as play/pause.
	 */
	public static final int NOTIF_ACTION_CANCEL = 1002;// 取消按钮

	// Notifition编号
	public static final int NOTIF_ID = 1000;

	// 状态
	public static final int STATE_IDLE = 0;
	/**
	 * Only PREPARED, PLAYING and PAUSED count as playback states in isInPlaybackState; in IDLE and
	 * PREPARING, start, pause, seek and the position queries do not touch the player.
	 */
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;

	// 播放器事件
	private static final int EVENT_PLAY = 0;// 播放
	/**
	 * EVENT_* and UPDATA_DISPLAY are Message.what codes for mUIHandler; EVENT_PLAY is private
	 * because only inStart posts it.
	 */
	public static final int EVENT_PAUSE = 1;// 暂停
	public static final int EVENT_PREPARED = 3;// 准备完毕
	public static final int EVENT_COMPLETION = 4;// 播放完成
	public static final int EVENT_BUFFERCACHE = 5;// 缓存广播
	public static final int EVENT_NETWORKSPEED = 6;// 当前网络速度广播
	public static final int EVENT_BUFFERUPDATE = 7;// 缓冲更新信息
	public static final int EVENT_INFO = 8;// 信息广播
	public static final int EVENT_ERROR = 9;// 错误广播

	/**
	 * Posted by inPlay, so the surface is attached again later on the handler's thread rather than
	 * inside the play() call.
	 */
	public static final int UPDATA_DISPLAY = 10;// 布置播放器显示面板

	// 播放器
	private CyberPlayer mCyberPlayer;

	// 播放状态
	private int mCurrentState = STATE_IDLE;

	// 播放信息
	private Video mVideo;

	// 通知
	private NotificationCompat.Builder mNotificationBuilder;
	private NotificationManager mNotificationManager;
	/**
	 * Null until the first update while mShowNotifi is true, and set back to null by inResetPlayer
	 * so the next update rebuilds it for the new video.
	 */
	private Notification mNotification;
	private RemoteViews mRemoteViews;
	/**
	 * Taken from each play() call; while false, updataNotifition does nothing, so no notification
	 * is built or shown.
	 */
	private boolean mShowNotifi = false;

	// 播放显示面板
	private CyberPlayerSurface mCyberPlayerSurface;

	// 播放监听
	private CyberPlayer.OnPreparedListener mOnPreparedListener;
	/**
	 * These client listeners are stored by the PlayerBinder setters and called either from
	 * mUIHandler or straight from the internal callbacks; a null listener skips the event.
	 */
	private CyberPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private CyberPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private CyberPlayer.OnOnNetworkSpeedListener mOnNetworkSpeedListener;
	private CyberPlayer.OnInfoListener mOnInfoListener;
	private CyberPlayer.OnPlayingBufferCacheListener mOnPlayingBufferCacheListener;
	private CyberPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private CyberPlayer.OnErrorListener mOnErrorListener;
	private CyberPlayer.OnCompletionListener mOnCompletionListener;
	private CyberPlayer.OnCompletionWithParamListener mOnCompletionWithParamListener;
	private OnPlayPauseChangeListener mOnPlayPauseChangeListener;
	private OnCancelListener mOnCancelListener;

	// 准备完毕后需要定位的位置
	private int mSeekWhenPrepared;

	private HandlerThread mPlayerThread;

	// 上次准备完毕的时间，防止重复处理准备回调
	private long mTime;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "Service-->onCreate");
		// The receiver is registered for the whole service lifetime, so notification buttons work
		// before any playback starts; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIF_ACTION);
		registerReceiver(mNotificationReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "Service-->onBind");
		// A new binder per bind, but every binder acts on this one service instance and its single
		// player.
		return new PlayerBinder();
	}

	/**
	 * Called only from inPlay when mCyberPlayer is null, so after inReleasePlayer the next play()
	 * builds a fresh player. Every internal listener is attached here, which is why player events
	 * reach the client only through this service.
	 */
	private void initCyberPlayer() {
		Log.i(TAG, "初始化播放器");

		CyberPlayer.setBAEKey(ACCESS_KEY, SECRET_KEY);
		CyberPlayer.setRetainLastFrame(false);

		// The application context keeps the player from holding a reference to any activity.
		mCyberPlayer = new CyberPlayer(getApplicationContext());
		mCyberPlayer.setOnPreparedListener(mPreparedListener);
		mCyberPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
		mCyberPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mCyberPlayer.setOnNetworkSpeedListener(mNetworkSpeedListener);
		mCyberPlayer.setOnInfoListener(mInfoListener);
		mCyberPlayer.setOnPlayingBufferCacheListener(mPlayingBufferCacheListener);
		mCyberPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mCyberPlayer.setOnErrorListener(mErrorListener);
		mCyberPlayer.setOnCompletionListener(mCompletionListener);
		mCyberPlayer.setOnCompletionWithParamListener(mCompletionWithParamListener);
	}

	/**
	 * 播放完成监听
	 */
	private CyberPlayer.OnCompletionListener mCompletionListener = new CyberPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(CyberPlayer mp) {
			Log.i(TAG, "OnCompletionListener");
			System.out.println("播放结束");
			// Clearing mVideo makes a later play() with the same URL count as new, so inPlay sets
			// the data source again.
			mCurrentState = STATE_IDLE;
			mVideo = null;
			Message msg = new Message();
			msg.what = EVENT_COMPLETION;
			mUIHandler.sendMessage(msg);
		}
	};

	/**
	 * 播放完成（带参数）监听
	 */
	private CyberPlayer.OnCompletionWithParamListener mCompletionWithParamListener = new CyberPlayer.OnCompletionWithParamListener() {

		@Override
		public void onCompletionWithParam(CyberPlayer mp, int param) {
			Log.i(TAG, "OnCompletionWithParamListener--> param=" + param);
			// Only the state is reset here; mVideo is kept, and the client listener is called
			// directly from this callback, not through mUIHandler.
			mCurrentState = STATE_IDLE;
			if (mOnCompletionWithParamListener != null) {
				mOnCompletionWithParamListener.onCompletionWithParam(mp, param);
			}
		}
	};

	/**
	 * 错误监听
	 */
	private CyberPlayer.OnErrorListener mErrorListener = new CyberPlayer.OnErrorListener() {

		@Override
		public boolean onError(CyberPlayer mp, int what, int msg) {

			Log.i(TAG, "OnErrorListener--> what=" + what + " extra=" + msg);
			// Any error drops to IDLE, so isInPlaybackState is false until a new source is
			// prepared; what and extra reach the client as arg1 and arg2.
			mCurrentState = STATE_IDLE;
			Message message = new Message();
			message.what = EVENT_ERROR;
			message.arg1 = what;
			message.arg2 = msg;
			mUIHandler.sendMessage(message);
			return false;
		}
	};

	/**
	 * 缓冲变化监听器
	 */
	private CyberPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new CyberPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(CyberPlayer mp, int percent) {
			Log.i(TAG, "OnBufferingUpdateListener--> percent=" + percent);
			// This and the next three callbacks only copy their int values into arg1 and arg2, so
			// the client listeners run on the handler's thread.
			Message msg = new Message();
			msg.what = EVENT_BUFFERUPDATE;
			msg.arg1 = percent;
			mUIHandler.sendMessage(msg);
		}
	};

	/**
	 * 播放缓冲监听
	 */
	private CyberPlayer.OnPlayingBufferCacheListener mPlayingBufferCacheListener = new CyberPlayer.OnPlayingBufferCacheListener() {

		@Override
		public void onPlayingBufferCache(CyberPlayer mp, int percent) {
			Log.i(TAG, "OnPlayingBufferCacheListener--> percent=" + percent);
			Message msg = new Message();
			msg.what = EVENT_BUFFERCACHE;
			msg.arg1 = percent;
			mUIHandler.sendMessage(msg);
		}
	};

	/**
	 * 信息监听
	 */
	private CyberPlayer.OnInfoListener mInfoListener = new CyberPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(CyberPlayer mp, int what, int extra) {
			Log.i(TAG, "OnInfoListener--> what=" + what + " extra=" + extra);
			Message msg = new Message();
			msg.what = EVENT_INFO;
			msg.arg1 = what;
			msg.arg2 = extra;
			mUIHandler.sendMessage(msg);
			// Returns true whether or not a client listener is set, before the client has seen the
			// message.
			return true;
		}
	};

	/**
	 * 网络速度监听
	 */
	private CyberPlayer.OnOnNetworkSpeedListener mNetworkSpeedListener = new CyberPlayer.OnOnNetworkSpeedListener() {

		@Override
		public void onOnNetworkSpeedUpdate(CyberPlayer mp, int speed) {
			Log.i(TAG, "mNetworkSpeedListener--> speed=" + speed);
			Message msg = new Message();
			msg.what = EVENT_NETWORKSPEED;
			msg.arg1 = speed;
			mUIHandler.sendMessage(msg);
		}
	};

	/**
	 * 任意SeekTo()后会调用该回调函数
	 */
	private CyberPlayer.OnSeekCompleteListener mSeekCompleteListener = new CyberPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(CyberPlayer mp) {
			Log.i(TAG, "OnSeekCompleteListener");
			// Forwarded directly, not through mUIHandler, so the client runs on whatever thread
			// the player uses for this callback.
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(mp);
			}
		}
	};

	/**
	 * 视频编码的分辨率变化监听
	 */
	private CyberPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new CyberPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(CyberPlayer mp, int width, int height) {
			Log.i(TAG, "OnVideoSizeChangedListener--> width=" + width + " height=" + height);
			if (mOnVideoSizeChangedListener != null) {
				mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
			}
		}
	};

	/**
	 * 播放准备完毕监听
	 */
	private CyberPlayer.OnPreparedListener mPreparedListener = new CyberPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(CyberPlayer mp) {
			// Prepared callbacks within 50 ms of the last handled one are ignored: with mTime at
			// T, a call at T+30 is dropped and one at T+50 is handled. mTime starts at 0, so the
			// first callback passes.
			if (System.currentTimeMillis() - mTime >= 50) {
				mCurrentState = STATE_PREPARED;
				mTime = System.currentTimeMillis();
				// A seek asked for while PREPARING was stored by inSeekTo; it can only reach the
				// player now that the state is PREPARED, and runs before start so playback begins
				// there.
				if (mSeekWhenPrepared != 0) {
					inSeekTo(mSeekWhenPrepared);
				}
				// Playback starts on its own; the client's prepared listener hears of it only
				// afterwards, via EVENT_PREPARED.
				inStart();
				mUIHandler.sendEmptyMessage(EVENT_PREPARED);
			}
		}
	};

	/**
	 * SurfaceHolder回调
	 */
	private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Preparation waits until the surface exists; each surfaceCreated while a player
			// exists calls prepareAsync, and repeats close together are filtered by onPrepared's
			// 50 ms guard.
			if (mCyberPlayer != null) {
				mCyberPlayer.prepareAsync();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
	};

	/**
	 * 初始化Nofifition
	 */
	public void initNotifition() {
		// Needs mVideo to be non-null, since it reads the title and schedules; updataNotifition
		// calls it only while mNotification is null.
		Log.i(TAG, "初始化Notifition");
		mNotificationBuilder = new NotificationCompat.Builder(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_audio_play);

		mNotificationBuilder.setSmallIcon(R.drawable.icon_app);
		mRemoteViews.setImageViewResource(R.id.media_imgViewIocn, R.drawable.icon_app);
		mRemoteViews.setTextViewText(R.id.media_tvTitle, mVideo.getTitle());
		// The info line shows the first schedule's program name, or a fixed text when the list is
		// null or empty.
		if (mVideo.getSchedules() != null && mVideo.getSchedules().size() > 0) {
			mRemoteViews.setTextViewText(R.id.media_tvInfo, ((Schedule) mVideo.getSchedules().get(0)).getProgram_name());
		} else {
			mRemoteViews.setTextViewText(R.id.media_tvInfo, "暂无节目介绍");
		}
		// 控件通知
		Intent intentPlayPause = new Intent(NOTIF_ACTION);
		intentPlayPause.putExtra(NOTIF_ACTION, NOTIF_ACTION_PLAY_PAUSE);
		// Request codes 0 and 1 keep the two broadcasts separate PendingIntents; intents that
		// differ only in extras match, so with one code FLAG_UPDATE_CURRENT would give both
		// buttons the last extra.
		PendingIntent pendingIntentPlayPause = PendingIntent.getBroadcast(this, 0, intentPlayPause, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent intentCancel = new Intent(NOTIF_ACTION);
		intentCancel.putExtra(NOTIF_ACTION, NOTIF_ACTION_CANCEL);
		PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, 1, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT);

		mRemoteViews.setOnClickPendingIntent(R.id.media_imgBtnPlayPause, pendingIntentPlayPause);
		mRemoteViews.setOnClickPendingIntent(R.id.media_imgBtnCancel, pendingIntentCancel);

		mNotificationBuilder.setContent(mRemoteViews);

		mNotification = mNotificationBuilder.build();
		// Assignment replaces the flags from build() with FLAG_NO_CLEAR, so the user cannot swipe
		// it away; only cancel(NOTIF_ID) removes it.
		mNotification.flags = Notification.FLAG_NO_CLEAR;

		// Intent实现点击Notifition跳转
		Intent intentActivity = new Intent(this, FmPlayActivity.class);
		// putExtra needs Video to be Serializable or Parcelable; the boolean extra on the next
		// line marks launches from this notification.
		intentActivity.putExtra("video", mVideo);// 在Intent中传递当前播放电台类
		intentActivity.putExtra("notifition_intent", true);// Notification跳转标识
		PendingIntent pendingActivity = PendingIntent.getActivity(this, 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = pendingActivity;

		Log.i(TAG, "注册Notifition广播接收器");
	}

	/**
	 * 更新Notifition
	 */
	private void updataNotifition() {
		// Nothing is shown unless the last play() asked for it, and the notification is built on
		// the first update that needs it.
		if (mShowNotifi) {
			if (mNotification == null) {
				initNotifition();
			}
			Log.i(TAG, "更新Notifition");
			mRemoteViews.setImageViewResource(R.id.media_imgViewIocn, R.drawable.icon_app);
			mRemoteViews.setTextViewText(R.id.media_tvTitle, mVideo.getTitle());
			if (mVideo.getSchedules() != null && mVideo.getSchedules().size() > 0) {
				mRemoteViews.setTextViewText(R.id.media_tvInfo, ((Schedule) mVideo.getSchedules().get(0)).getProgram_name());
			} else {
				mRemoteViews.setTextViewText(R.id.media_tvInfo, "暂无节目介绍");
			}

			// inStart and inPause set mCurrentState before calling here, so the icon shows the new
			// state: a player that just started shows the stop icon.
			if (inIsPlaying()) {
				mRemoteViews.setImageViewResource(R.id.media_imgBtnPlayPause, R.drawable.ic_video_stop);
			} else {
				mRemoteViews.setImageViewResource(R.id.media_imgBtnPlayPause, R.drawable.ic_video_playing);
			}
			// Posting under the same NOTIF_ID replaces the shown notification instead of adding
			// another.
			mNotificationManager.notify(NOTIF_ID, mNotification);
		}
	}

	/**
	 * 设置播放器显示Surface
	 */
	private void updataDisplay() {
		Log.i(TAG, "设置播放器显示Surface");
		// Runs from mUIHandler, and returns early if the player was released or reset before the
		// message came.
		if (mCyberPlayer == null || mCyberPlayerSurface == null) {
			return;
		}
		mCyberPlayerSurface.setVisibility(View.GONE);
		mCyberPlayer.setDisplay(mCyberPlayerSurface);
		mCyberPlayerSurface.setVisibility(View.VISIBLE);
	}

	/**
	 * 播放
	 */
	private void inPlay(Video video, CyberPlayerSurface cyberPlayerSurface, boolean showNotifi) {

		// Bad input never reaches the player: a null video or surface, or a null or empty URL, is
		// passed at once to the client error listener with codes 0, 0, and mCyberPlayer may still
		// be null then.
		if (video == null || cyberPlayerSurface == null || video.getStream_url() == null || video.getStream_url().equals("")) {
			Log.i(TAG, "播放参数错误");
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mCyberPlayer, 0, 0);
			}
		} else {
			mShowNotifi = showNotifi;

			if (mCyberPlayer == null) {
				initCyberPlayer();
			}

			// The source is replaced only when the URL differs; a second play() with the same URL
			// just binds the surface again and keeps position and state.
			if (mVideo == null || !video.getStream_url().equals(mVideo.getStream_url())) {
				Log.i(TAG, "设置播放器数据");
				// inResetPlayer also clears mVideo, mCyberPlayerSurface and the notification, so
				// mVideo and the surface are set again after it.
				inResetPlayer();
				mVideo = video;

				try {
					mCyberPlayer.setDataSource(video.getStream_url());// 设置播放地址
					// PREPARING is set only if setDataSource succeeds; on an exception the state
					// stays IDLE, so start, pause and seek do nothing.
					mCurrentState = STATE_PREPARING;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mCyberPlayerSurface = cyberPlayerSurface;
			// This callback is what later calls prepareAsync; nothing here starts preparation
			// directly.
			mCyberPlayerSurface.getHolder().addCallback(mCallback);
			mCyberPlayer.setDisplay(mCyberPlayerSurface);
			
			mUIHandler.sendEmptyMessage(UPDATA_DISPLAY);
		}
	}

	/**
	 * 播放状态判断
	 * 
	 * @return
	 */
	private boolean isInPlaybackState() {
		return (mCyberPlayer != null && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	/**
	 * 判断是否正在播放
	 * 
	 * @return
	 */
	private boolean inIsPlaying() {
		// Reads only the service's own state, not the player's isPlaying.
		return mCurrentState == STATE_PLAYING;
	}

	/**
	 * 开始
	 * 
	 * @return
	 */
	private boolean inStart() {
		// Starts from PREPARED or PAUSED, and calls start again from PLAYING; in IDLE or PREPARING
		// it returns false without touching the player.
		if (isInPlaybackState()) {
			Log.i(TAG, "开始播放");
			mCurrentState = STATE_PLAYING;
			mCyberPlayer.start();
			updataNotifition();
			// Removing any queued EVENT_PLAY first means quick repeats give the client one play
			// callback rather than several.
			if (mUIHandler.hasMessages(EVENT_PLAY)) {
				mUIHandler.removeMessages(EVENT_PLAY);
			}
			mUIHandler.sendEmptyMessage(EVENT_PLAY);
			return true;
		}

		return false;
	}

	/**
	 * 暂停
	 * 
	 * @return
	 */
	private boolean inPause() {
		// Pauses only from PLAYING; any other state returns false and sends no event.
		if (isInPlaybackState() && inIsPlaying()) {
			System.out.println("mVideo==" + mVideo);
			Log.i(TAG, "暂停播放" + mVideo.getStream_url());
			mCurrentState = STATE_PAUSED;
			mCyberPlayer.pause();
			updataNotifition();
			if (mUIHandler.hasMessages(EVENT_PAUSE)) {
				mUIHandler.removeMessages(EVENT_PAUSE);
			}
			mUIHandler.sendEmptyMessage(EVENT_PAUSE);
			return true;
		}
		return false;
	}

	/**
	 * 恢复播放
	 * 
	 * @param play
	 *            是否播放
	 */
	private void inResume(boolean play) {
		// Attaches the stored surface again, for example after a view is rebuilt; before
		// preparation finishes it does nothing.
		if (isInPlaybackState()) {
			mCyberPlayerSurface.setVisibility(View.GONE);
			mCyberPlayer.setDisplay(mCyberPlayerSurface);
			mCyberPlayerSurface.setVisibility(View.VISIBLE);
			if (play) {
				inStart();
			}
		}
	}

	/**
	 * 得到当前位置
	 * 
	 * @return
	 */
	private int inGetCurrentPosition() {
		// The player value times 1000 gives the milliseconds the binder uses, matching the
		// division in inSeekTo: a reading of 12 becomes 12000. Outside a playback state the result
		// is 0.
		return isInPlaybackState() ? (int) (mCyberPlayer.getCurrentPosition() * 1000.0) : 0;
	}

	/**
	 * 得到播放总时长
	 */
	private int inGetDuration() {
		// -1 means no duration is known yet.
		return isInPlaybackState() ? (int) (mCyberPlayer.getDuration() * 1000.0) : -1;
	}

	/**
	 * 定位
	 * 
	 * @param msec
	 *            定位位置
	 */
	private void inSeekTo(int msec) {
		if (isInPlaybackState()) {
			// Integer division drops the remainder: seekTo(95500) sends 95, losing the 500
			// milliseconds.
			mCyberPlayer.seekTo(msec / 1000);
			mSeekWhenPrepared = 0;
		} else {
			// Stored for onPrepared; a later call overwrites it, so only the last pending seek is
			// kept.
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * 播放停止，只是停止播放，数据还在
	 */
	private void inStop() {
		if (mCyberPlayer != null) {
			// IDLE makes every control method treat the player as not playable; mVideo and the
			// notification are kept.
			mCurrentState = STATE_IDLE;
			mCyberPlayer.stop();
		}
	}

	/**
	 * 重置播放器数据
	 */
	private void inResetPlayer() {
		// Removing the notification and clearing mNotification lets the next update rebuild it for
		// the new video.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIF_ID);
			mNotification = null;
		}
		if (mCyberPlayer != null) {
			Log.i(TAG, "重置播放器数据");
			if(mCyberPlayer.isPlaying()){
				mCyberPlayer.pause();
			}
			// Afterwards the state is IDLE and mVideo is null, so inPlay sets the data source even
			// for the same URL.
			mCyberPlayer.reset();
			mVideo = null;
			mCyberPlayerSurface = null;
			mCurrentState = STATE_IDLE;
		}
	}

	/**
	 * 释放播放器
	 */
	private void inReleasePlayer() {
		Log.i(TAG, "开始释放播放器");
		if (mCyberPlayer != null) {
			// stop is sent only from a playback state; release always follows, and the null field
			// makes inPlay create a new player.
			if (isInPlaybackState()) {
				mCyberPlayer.stop(); 
			}
			mCyberPlayer.release();
			mCyberPlayer = null;
		}
		mVideo = null;
		if (mCyberPlayerSurface != null) {
			mCyberPlayerSurface.recycle();
		}
		mCyberPlayerSurface = null;
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIF_ID);
		}
		// All state is back to the start, but the client listeners stay stored for the next
		// player.
		mCurrentState = STATE_IDLE;
		Log.i(TAG, "播放器释放完成");
	}

	/**
	 * PlayerBinder
	 */
	public class PlayerBinder extends Binder {

		/**
		 * 播放
		 * 
		 * @param video
		 *            播放信息
		 * @param cyberPlayerSurface
		 *            CyberPlayerSurface
		 * @param showNotifi
		 *            是否显示Notifition
		 */
		public void play(Video video, CyberPlayerSurface cyberPlayerSurface, boolean showNotifi) {
			inPlay(video, cyberPlayerSurface, showNotifi);
		}

		/**
		 * 是否处于播放器状态
		 * 
		 * @return
		 */
		public boolean isInPlayState() {
			return CyberPlayerService.this.isInPlaybackState();
		}

		/**
		 * 得到当前播放器状态
		 * 
		 * @return
		 */
		public int getCurrentState() {
			// One of the STATE_* values.
			return mCurrentState;
		}

		/**
		 * 得到当前播放信息
		 */
		public Video getViedo() {
			// Null after completion, reset or release.
			return mVideo;
		}

		/**
		 * 是否正在播放
		 */
		public boolean isPlaying() {
			return inIsPlaying();
		}

		/**
		 * 开始播放
		 */
		public boolean start() {
			// False when the player is not in a playback state.
			return inStart();
		}

		/**
		 * 暂停播放
		 */
		public boolean pause() {
			return inPause();
		}

		/**
		 * 恢复上次播放（重新设置播放画面）
		 * 
		 * @param play
		 *            是否开始播放
		 */
		public void resume(boolean play) {
			inResume(play);
		}

		/**
		 * 停止播放器
		 */
		public void stop() {
			inStop();
		}
		
		/**
		 * 重置播放器数据
		 */
		public void resetPlayer(){
			inResetPlayer();
		}

		/**
		 * 释放播放器
		 */
		public void releasePlayer() {
			inReleasePlayer();
		}

		/**
		 * Each setter replaces the stored listener, and the change applies to the next event;
		 * passing null stops delivery.
		 */
		public void setOnPreparedListener(CyberPlayer.OnPreparedListener onPreparedListener) {
			mOnPreparedListener = onPreparedListener;
		}

		public void setOnVideoSizeChangedListener(CyberPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
			mOnVideoSizeChangedListener = onVideoSizeChangedListener;
		}

		public void setOnSeekCompleteListener(CyberPlayer.OnSeekCompleteListener onSeekCompleteListener) {
			mOnSeekCompleteListener = onSeekCompleteListener;
		}

		public void setOnNetworkSpeedListener(CyberPlayer.OnOnNetworkSpeedListener onNetworkSpeedListener) {
			mOnNetworkSpeedListener = onNetworkSpeedListener;
		}

		public void setOnInfoListener(CyberPlayer.OnInfoListener onInfoListener) {
			mOnInfoListener = onInfoListener;
		}

		public void setOnPlayingBufferCacheListener(CyberPlayer.OnPlayingBufferCacheListener onPlayingBufferCacheListener) {
			mOnPlayingBufferCacheListener = onPlayingBufferCacheListener;
		}

		public void setOnBufferingUpdateListener(CyberPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
			mOnBufferingUpdateListener = onBufferingUpdateListener;
		}

		public void setOnErrorListener(CyberPlayer.OnErrorListener onErrorListener) {
			mOnErrorListener = onErrorListener;
		}

		public void setOnCompletionListener(CyberPlayer.OnCompletionListener onCompletionListener) {
			mOnCompletionListener = onCompletionListener;
		}

		public void setOnCompletionWithParamListener(CyberPlayer.OnCompletionWithParamListener onCompletionWithParamListener) {
			mOnCompletionWithParamListener = onCompletionWithParamListener;
		}

		/**
		 * Told true after inStart and false after inPause, via mUIHandler.
		 */
		public void setOnPlayPauseChangeListener(OnPlayPauseChangeListener onPlayPauseChangeListener) {
			mOnPlayPauseChangeListener = onPlayPauseChangeListener;
		}

		/**
		 * Called only after the cancel button has already released the player.
		 */
		public void setOnCancelListener(OnCancelListener onCancelListener) {
			mOnCancelListener = onCancelListener;
		}

		/**
		 * 得到当前位置
		 * 
		 * @return
		 */
		public int getCurrentPosition() {
			// Milliseconds, or 0 outside a playback state.
			return inGetCurrentPosition();
		}

		/**
		 * 得到播放总时长
		 */
		public int getDuration() {
			return inGetDuration();
		}

		/**
		 * 定位
		 * 
		 * @param msec
		 *            定位位置
		 */
		public void seekTo(int msec) {
			// msec is in milliseconds; see inSeekTo for rounding and deferral.
			inSeekTo(msec);
		}

	}

	/*
	 * UI线程分发播放器事件
	 */
	private Handler mUIHandler = new Handler() {

		// A Handler made without a Looper binds to the thread that creates the service, its main
		// thread, so every client callback below runs there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY:
				if (mOnPlayPauseChangeListener != null) {
					mOnPlayPauseChangeListener.onPlayPauseChange(true);
				}
				break;
			case EVENT_PAUSE:
				if (mOnPlayPauseChangeListener != null) {
					mOnPlayPauseChangeListener.onPlayPauseChange(false);
				}
				break;
			case EVENT_PREPARED:
				if (mOnPreparedListener != null) {
					// The current mCyberPlayer is passed, which is null if the player was released
					// after the message was queued.
					mOnPreparedListener.onPrepared(mCyberPlayer);
				}
				break;
			case EVENT_BUFFERCACHE:
				if (mOnPlayingBufferCacheListener != null) {
					mOnPlayingBufferCacheListener.onPlayingBufferCache(mCyberPlayer, msg.arg1);
				}
				break;
			case EVENT_NETWORKSPEED:
				if (mOnNetworkSpeedListener != null) {
					mOnNetworkSpeedListener.onOnNetworkSpeedUpdate(mCyberPlayer, msg.arg1);
				}
				break;
			case EVENT_BUFFERUPDATE:
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(mCyberPlayer, msg.arg1);
				}
				break;
			case EVENT_INFO:
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(mCyberPlayer, msg.arg1, msg.arg2);
				}
				break;
			case EVENT_ERROR:
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(mCyberPlayer, msg.arg1, msg.arg2);
				}
				break;
			case UPDATA_DISPLAY:
				updataDisplay();
				break;
			case EVENT_COMPLETION:
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mCyberPlayer);
				}
			default:
				break;
			}
		}
	};

	/**
	 * 播放器操作监听
	 */
	public interface OnPlayPauseChangeListener {
		/**
		 * true after a start, false after a pause.
		 */
		public abstract void onPlayPauseChange(boolean isPlaying);
	}

	/**
	 * Notifition取消按钮点击监听
	 */
	public interface OnCancelListener {
		/**
		 * Runs after the service has already released its player from the cancel button.
		 */
		public abstract void onCancel();
	}

	/**
	 * 通知控件监听
	 */
	private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			// The filter admits only NOTIF_ACTION, so this check just matches the registered
			// action.
			if (intentAction.equals(NOTIF_ACTION)) {
				// A missing extra counts as play/pause.
				int actionNumber = intent.getIntExtra(NOTIF_ACTION, NOTIF_ACTION_PLAY_PAUSE);

				switch (actionNumber) {
				case NOTIF_ACTION_PLAY_PAUSE:
					Log.i(TAG, "Notifition播放暂停按钮点击");
					// Toggles on the service state: from PAUSED or PREPARED it starts, from
					// PLAYING it pauses.
					if (inIsPlaying()) {
						inPause();
					} else {
						inStart();
					}
					break;
				case NOTIF_ACTION_CANCEL:
					Log.i(TAG, "Notifition取消按钮点击");
					// Release runs before the client is told, so onCancel finds no player, and
					// playback needs a new play().
					inReleasePlayer();
					if (mOnCancelListener != null) {
						mOnCancelListener.onCancel();
					}
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Releasing the player also cancels the notification before the receiver from onCreate is
		// unregistered.
		inReleasePlayer();
		unregisterReceiver(mNotificationReceiver);
		super.onDestroy();
	}

}
