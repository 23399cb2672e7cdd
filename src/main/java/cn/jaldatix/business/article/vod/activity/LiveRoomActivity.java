/*
 * Runs the live room screen. initView sizes the player box to 16:9 and wires its buttons, media
 * callbacks and controller. initData builds the two pager tabs and calls updataData, which fetches
 * the latest live stream through HttpClient. A response that parses is stored in mLive, pushed to
 * each registered OnDataLoadListener, shown as title and cover, and then played through play and
 * startPlay. Failures reach the same listeners and leave the cover without a play button.
 * changeViewState sets which of cover, play button, progress, mask, video and controller are
 * visible; setFullScreen swaps the portrait box for a landscape full-window player; the lifecycle
 * methods keep a screen wake lock while resumed and pause and resume playback.
 */
package cn.jaldatix.business.article.vod.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.adapter.BaseFragmentPagerAdapter;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.business.article.vod.bean.Live;
import cn.jaldatix.business.article.vod.fragment.BeforeListFragment;
import cn.jaldatix.business.article.vod.fragment.ParaseVideoJSON;
import cn.jaldatix.business.article.vod.fragment.VideoInfoFragment;
import cn.jaldatix.business.article.vod.fragment.VideoListFragment;
import cn.jaldatix.business.article.vod.internal.HttpClient;
import cn.jaldatix.business.article.vod.internal.IRequestCallback;
import cn.jaldatix.business.article.vod.service.CyberPlayerService;
import cn.jaldatix.business.article.vod.util.HttpUtil;
import cn.jaldatix.business.article.vod.util.NetUtil;
import cn.jaldatix.business.article.vod.util.URLS;
import cn.jaldatix.business.article.vod.widget.TextureVideoView;
import cn.jaldatix.business.article.vod.widget.VideoController;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 直播间：上方播放最近一场直播，下方两页——“直播介绍”（直播描述，可向主持人提问）和“往期回顾”（往期直播，
 * 点击进入 VideoDetailsActivity 观看）。直播信息取自 last_live 接口，取到后通过 OnDataLoadListener 交给介绍页。
 */
public class LiveRoomActivity extends BaseActivity {

    /**
     * 直播信息加载结果
     */
    public interface OnDataLoadListener {
        /**
         * Runs on the main thread, because HttpClient posts its results there, so a listener may
         * update its views directly.
         */
        void OnDataLoadSuccess(Live live);

        /**
         * Also called when the response does not parse into a Live; in that case e is a
         * JSONException made by updataData.
         */
        void OnDataLoadFail(Request request, Exception e);
    }

    /**
     * Holds the views that initView looks up. Every other method dereferences mViewHolder, so
     * initView must run before initData, updataData or any state change.
     */
    class ViewHolder {
        RelativeLayout rvVideoRoot;
        TextureVideoView textureVideoView;
        VideoController videoController;
        View viewMask;
        ImageView imgViewPic;
        Button btnPlay;
        ImageButton imgBtnBack;
        ProgressBar proBar;
        SmartTabLayout smartTabLayout;
        ViewPager viewPager;
    }

    /**
     * Tag for the wake lock created in AfterConfigSelfView.
     */
    private static final String POWER_LOCK = "LiveRoomActivity";

    private ViewHolder mViewHolder;
    /**
     * Cover image options: the default video background shows for an empty URI or a failed load,
     * and images are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    /**
     * Pager pages in tab order: introduction first, past broadcasts second.
     */
    private ArrayList<AppBaseFragment> mBaseFragmentList;
    private BaseFragmentPagerAdapter<AppBaseFragment> mBaseFragmentPagerAdapter;
    private VideoInfoFragment mVideoInfoFragment;
    private BeforeListFragment mBeforeListFragment;
    /**
     * Receivers of the live-info result. initData registers only the introduction page, and
     * updataData notifies them in insertion order for both success and failure.
     */
    private List<OnDataLoadListener> mOnDataLoadListeners = new ArrayList<>();

    /**
     * Set only when the last_live response parses; startPlay reads its stream URL.
     */
    private Live mLive;
    /**
     * Portrait height of the player box, computed once in initView and reused by setFullScreen
     * when leaving full screen.
     */
    private int mVideoHeight;
    /**
     * True only when onPause paused a playing video, so onResume restarts only playback that it
     * interrupted itself.
     */
    private boolean mPaused;
    /**
     * Wake lock that keeps the screen on, acquired in onResume and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void BeforeConfigSelfView() {
        super.BeforeConfigSelfView();
        // 进入直播间时停止后台广播播放
        stopService(new Intent(mActivity, CyberPlayerService.class));
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    public boolean isUseImmersionUI() {
        return false;
    }

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_live_room;
    }

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen at full brightness while held; ON_AFTER_RELEASE lets it
        // stay on a little longer after release instead of timing out at once.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
    }

    @Override
    public void KeyBack() {
        // 横屏时返回键先回到竖屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(false);
        } else {
            finishCurrActivity();
        }
    }

    @Override
    public void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.rvVideoRoot = (RelativeLayout) findViewById(R.id.live_room_rvVideoRoot);
        mViewHolder.textureVideoView = (TextureVideoView) findViewById(R.id.live_room_textureVideoView);
        mViewHolder.videoController = (VideoController) findViewById(R.id.live_room_videoController);
        mViewHolder.viewMask = findViewById(R.id.live_room_viewMask);
        mViewHolder.imgViewPic = (ImageView) findViewById(R.id.live_room_imgViewPic);
        mViewHolder.btnPlay = (Button) findViewById(R.id.live_room_btnPlay);
        mViewHolder.imgBtnBack = (ImageButton) findViewById(R.id.live_room_imgBtnBack);
        mViewHolder.proBar = (ProgressBar) findViewById(R.id.live_room_proBar);
        mViewHolder.smartTabLayout = (SmartTabLayout) findViewById(R.id.live_room_smartTabLayout);
        mViewHolder.viewPager = (ViewPager) findViewById(R.id.live_room_viewPager);

        // The title shows only in full screen; setFullScreen switches it together with the mode.
        mViewHolder.videoController.setTitleEnabled(false);

        // 播放区域宽为屏宽、高按16:9
        ViewGroup.LayoutParams layoutParams = mViewHolder.rvVideoRoot.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Integer division truncates, so a 1080 px wide screen gives 1080 * 9 / 16 = 607 px.
        mVideoHeight = layoutParams.width * 9 / 16;
        layoutParams.height = mVideoHeight;
        mViewHolder.rvVideoRoot.setLayoutParams(layoutParams);

        // setFullScreen hides this button in landscape, so it can only be pressed from portrait.
        mViewHolder.imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Visible only in the stopped state; off WiFi, play may ask for confirmation before
        // anything starts.
        mViewHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        mViewHolder.textureVideoView.setMediaController(mViewHolder.videoController);
        mViewHolder.textureVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // changeViewState(0) leaves the mask and progress bar visible over the video; they
                // are removed here with a 20 ms delay once the player is prepared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewHolder.viewMask.setVisibility(View.GONE);
                        mViewHolder.proBar.setVisibility(View.GONE);
                    }
                }, 20);
            }
        });
        mViewHolder.textureVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends in landscape, the screen first returns to portrait, then
                // shows the cover and play button so the stream can be started again.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setFullScreen(false);
                }
                changeViewState(1);
            }
        });
        mViewHolder.textureVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Same recovery as on completion, plus a toast.
                Toast.makeText(mActivity, "播放出错,请检查您的网络后再试", Toast.LENGTH_SHORT).show();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setFullScreen(false);
                }
                changeViewState(1);
                return true;
            }
        });

        mViewHolder.videoController.setOnBackClickListener(new VideoController.OnBackClickListener() {
            @Override
            public void onClick() {
                // Reuses KeyBack, so the controller's back button leaves full screen first and
                // only closes the screen from portrait.
                KeyBack();
            }
        });
        mViewHolder.videoController.setOnScreenListener(new VideoController.OnScreenListener() {
            @Override
            public void onClick(boolean fullScreen) {
                // The fullScreen argument is ignored and the current orientation decides: a tap in
                // portrait enters full screen, a tap in landscape leaves it.
                setFullScreen(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
            }
        });

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_video_default)
                .showImageOnFail(R.drawable.bg_video_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public void initData() {
        mBaseFragmentList = new ArrayList<>();
        // 直播信息到达前介绍页没有数据，处于加载状态；由 OnDataLoadListener 送达后再取描述
        mVideoInfoFragment = new VideoInfoFragment(null, true);
        mVideoInfoFragment.setTitle("直播介绍");
        mBeforeListFragment = new BeforeListFragment("往期回顾");
        mBaseFragmentList.add(mVideoInfoFragment);
        mBaseFragmentList.add(mBeforeListFragment);
        mOnDataLoadListeners.add(mVideoInfoFragment);

        mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<>(getSupportFragmentManager());
        mViewHolder.viewPager.setAdapter(mBaseFragmentPagerAdapter);
        mBaseFragmentPagerAdapter.setFragments(mBaseFragmentList);
        mBaseFragmentPagerAdapter.notifyDataSetChanged();
        // Bound after the adapter holds both pages, so the tab strip is built from the titles of
        // both pages.
        mViewHolder.smartTabLayout.setViewPager(mViewHolder.viewPager);

        // Starts the fetch once the pages exist, so the introduction page is already registered to
        // receive the result.
        updataData(0);
    }

    /**
     * 获取最近一场直播
     */
    @Override
    public void updataData(int flag) {
        // Loading state: play button, cover, video and controller hidden; progress bar and mask
        // shown.
        changeViewState(3);
        // Sends an empty parameter map and no tag.
        Request request = HttpUtil.newRequest(URLS.STREAMS_LAST_LIVE, new HashMap<String, Object>(), null);
        // HttpClient delivers both callbacks on the main thread, so the views below are updated
        // directly.
        HttpClient.getInstance().request(request, new IRequestCallback() {
            @Override
            public void onRequestSuccess(Request request, String result) {
                // 离开直播间后才到的应答不再播放或弹框
                if (isFinishing() || isDestroyed()) return;
                // A null result from paraseLive counts as a failure.
                Live live = ParaseVideoJSON.paraseLive(result);
                if (live == null) {
                    // Sent through onRequestFail so listeners and views get the same handling as a
                    // network error.
                    onRequestFail(request, new JSONException("直播信息格式错误"));
                    return;
                }
                // Stored before play, because startPlay reads the stream URL from mLive.
                mLive = live;
                for (OnDataLoadListener listener : mOnDataLoadListeners) {
                    listener.OnDataLoadSuccess(live);
                }
                mViewHolder.videoController.setTitle(live.getTitle());
                ImageLoader.getInstance().displayImage(live.getThumbnail(), mViewHolder.imgViewPic, options);
                // The stopped state comes first, so the cover and play button are shown whether or
                // not playback starts next.
                changeViewState(1);
                // A null or empty URL cannot be played, so the play button is hidden and only the
                // cover remains.
                if (live.getStream_url() == null || live.getStream_url().equals("")) {
                    mViewHolder.btnPlay.setVisibility(View.GONE);
                    Toast.makeText(mActivity, "获取播放地址失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Autoplays; off WiFi this may show the confirmation dialog instead.
                    play();
                }
            }

            @Override
            public void onRequestFail(Request request, Exception e) {
                // Listeners hear of the failure first; then the player area settles on the cover
                // with no play button.
                for (OnDataLoadListener listener : mOnDataLoadListeners) {
                    listener.OnDataLoadFail(request, e);
                }
                changeViewState(1);
                mViewHolder.btnPlay.setVisibility(View.GONE);
                Toast.makeText(mActivity, "链接服务器出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 播放直播；非WiFi网络下（且未关闭提示时）先询问
     */
    private void play() {
        // mPlayInWiFiHint is a static field of VideoListFragment, so the choice made here is
        // shared with the video list and stays in force until one of them changes it.
        if (!NetUtil.isWifi(mActivity) && VideoListFragment.mPlayInWiFiHint) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setTitle("提示");
            dialog.setMessage("当前不是WiFi状态");
            dialog.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Accepting clears the shared flag, so later plays, here or in the video list,
                    // skip the dialog.
                    VideoListFragment.mPlayInWiFiHint = false;
                    startPlay();
                }
            });
            dialog.setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining keeps the prompt on and leaves the player in its current state
                    // without starting it.
                    VideoListFragment.mPlayInWiFiHint = true;
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        } else {
            startPlay();
        }
    }

    private void startPlay() {
        // Requires mLive to be set with a stream URL.
        mViewHolder.textureVideoView.setVideoURI(Uri.parse(mLive.getStream_url()));
        // In the playing state, video and controller are visible, and the mask and progress bar
        // stay until onPrepared hides them.
        changeViewState(0);
        mViewHolder.textureVideoView.start();
    }

    /**
     * 0 播放态，1 停止态（封面与播放按钮），其他为加载态
     */
    private void changeViewState(int viewState) {
        boolean playing = viewState == 0;
        // Any value other than 0 or 1 gives the loading layout; updataData passes 3.
        boolean stopped = viewState == 1;
        mViewHolder.btnPlay.setVisibility(stopped ? View.VISIBLE : View.GONE);
        mViewHolder.imgViewPic.setVisibility(stopped ? View.VISIBLE : View.GONE);
        mViewHolder.proBar.setVisibility(stopped ? View.GONE : View.VISIBLE);
        mViewHolder.viewMask.setVisibility(stopped ? View.GONE : View.VISIBLE);
        mViewHolder.textureVideoView.setVisibility(playing ? View.VISIBLE : View.GONE);
        mViewHolder.videoController.setVisibility(playing ? View.VISIBLE : View.GONE);
        if (!playing) {
            mViewHolder.videoController.hideNow();
        }
    }

    /**
     * 全屏（横屏）与竖屏切换
     */
    private void setFullScreen(boolean fullScreen) {
        ViewGroup.LayoutParams layoutParams = mViewHolder.rvVideoRoot.getLayoutParams();
        // Width is MATCH_PARENT in both modes, replacing the explicit screen width set in
        // initView.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Portrait restores the 16:9 height computed in initView.
        layoutParams.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : mVideoHeight;
        mViewHolder.rvVideoRoot.setLayoutParams(layoutParams);
        mViewHolder.videoController.setFullScreen(fullScreen);
        mViewHolder.videoController.setTitleEnabled(fullScreen);
        mViewHolder.imgBtnBack.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Orientation is forced rather than following the sensor; leaving full screen locks
            // portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isHeld checks keep acquire and release paired, because wake locks are reference
        // counted by default.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        if (mPaused) {
            mPaused = false;
            mViewHolder.textureVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mViewHolder.textureVideoView.isPlaying()) {
            mViewHolder.textureVideoView.pause();
            mPaused = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed; the wake lock was already released in
        // onPause.
        mViewHolder.textureVideoView.stopPlayback();
    }
}
