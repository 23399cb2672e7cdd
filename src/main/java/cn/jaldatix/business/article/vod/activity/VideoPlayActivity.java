/*
 * Plays one on-demand or live video in a 16:9 player area above a tabbed pager showing details,
 * comments, and either related videos or a programme schedule. Intent extras choose the video, its
 * type, the start state, the tab and the start position. initData builds the tabs and, unless told
 * to open stopped, fetches the stream address with getVideo and then calls play. Playback runs in
 * a started and bound CyberPlayerService, driven through its binder by start and
 * onServiceConnected; onPause saves the position and releases the player, and onResume fetches and
 * plays again. Full-screen switching is shared by the controller button, the back key and a sensor
 * listener through mIsLand and the click flags.
 */
package cn.jaldatix.business.article.vod.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.adapter.BaseFragmentPagerAdapter;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.article.vod.bean.Schedule;
import cn.jaldatix.business.article.vod.bean.Video;
import cn.jaldatix.business.article.vod.fragment.ParaseVideoJSON;
import cn.jaldatix.business.article.vod.fragment.RelatedListFragment;
import cn.jaldatix.business.article.vod.fragment.ScheduleListFragment;
import cn.jaldatix.business.article.vod.fragment.VideoDetailsFragment;
import cn.jaldatix.business.article.vod.fragment.VideoListFragment;
import cn.jaldatix.business.article.vod.internal.HttpClient;
import cn.jaldatix.business.article.vod.internal.IRequestCallback;
import cn.jaldatix.business.article.vod.service.CyberPlayerService;
import cn.jaldatix.business.article.vod.util.HttpUtil;
import cn.jaldatix.business.article.vod.util.NetUtil;
import cn.jaldatix.business.article.vod.widget.BVideoController;
import cn.jaldatix.business.comments.Fragment_CommentsList;

import com.baidu.cyberplayer.core.CyberPlayer;
import com.baidu.cyberplayer.core.CyberPlayerSurface;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放Activity
 */
public class VideoPlayActivity extends BaseActivity implements CyberPlayer.OnPreparedListener,
        BVideoController.OnBtnBackClickListener, BVideoController.OnBtnScreenClickListener,
        CyberPlayer.OnCompletionListener {

    //视频类型
    private int mVideoType = 0;  //0:点播  1:直播
    /**
     * Intent extra key for the video type; initData falls back to VIDEO_TYPE_DEMAND when it is
     * absent, and the type decides whether the third tab lists related videos or the schedule.
     */
    public static final String VIDEO_TYPE = "video_type";
    public static final int VIDEO_TYPE_DEMAND = 0;  //0:点播
    public static final int VIDEO_TYPE_LIVE = 1;  //1:直播


    //tab类型
    private int mTabType;
    /**
     * Intent extra key for the tab to open first; initData defaults it to TAB_TYPE_RELATED.
     */
    public static final String TAB_TYPE ="tab_type";
    public static final int TAB_TYPE_DETAILS = 0;
    public static final int TAB_TYPE_COMMENTS = 1;
    public static final int TAB_TYPE_RELATED = 2;
    public static final int TAB_TYPE_SCHEDULE = 3;


    /**
     * Intent extra key for the Serializable Video; initData finishes the activity at once when it
     * is missing.
     */
    public static final String VIDEO = "video";
    /**
     * With PLAY_STATE_STOP the screen opens on the thumbnail and play button without requesting
     * the stream; any other value fetches and plays immediately.
     */
    public static final String PLAY_STATE = "play_state";
    public static final int PLAY_STATE_PLAYING = 0;
    public static final int PLAY_STATE_STOP = 1;
    /**
     * Position handed to seekTo whenever the binder starts playback; onPause overwrites it with
     * the player's position before releasing the player.
     */
    public static final String CURRENT_POSITION = "current_position";


    private ViewHolder mViewHolder;
    private Video mVideo;
    private int mVideoHeight;
    /**
     * Mirrors the visible state set by updataData; onResume only restarts playback while it is
     * PLAY_STATE_PLAYING.
     */
    private int mPlayState = PLAY_STATE_PLAYING;
    /**
     * True while the activity has asked for landscape; the back key, the screen button and the
     * sensor listener all read and flip it.
     */
    private boolean mIsLand = false;

    /**
     * mClick marks an orientation forced by the screen button. mClickLand and mClickPort are
     * cleared when that button forces landscape or portrait and set again by the sensor listener
     * once the device is physically held that way, so a forced orientation is kept until the
     * device matches it.
     */
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    /**
     * Set in onPause and cleared in onResume; start only touches the player while it is false, so
     * a stream that arrives while the screen is hidden only updates the UI.
     */
    private boolean mActivityPause;
    /**
     * Set by onNewIntent so that the following onResume skips its own getVideo, because initData
     * has already requested the stream; onPause clears it.
     */
    private boolean mNewIntent;
    /**
     * Created in AfterConfigSelfView, held from onResume to onPause to keep the screen bright
     * during playback.
     */
    private PowerManager.WakeLock mWakeLock = null;
    static final private String POWER_LOCK = "LiveDetailsActivity";

    /**
     * Copy of the schedules from the incoming Video, restored onto the Video parsed in getVideo so
     * the schedule survives the swap.
     */
    private List<Schedule> mScheduleList;


    private OrientationEventListener mOrientationListener;

    /**
     * Null until onServiceConnected and again after finish or a service disconnect; start uses
     * null to decide whether to start and bind the service.
     */
    private CyberPlayerService.PlayerBinder mPlayerBinder;

    /**
     * Result of bindService, so finish calls unbindService only after a bind that actually
     * succeeded.
     */
    private boolean mServiceBound;

    //视频详情Fragment
    private VideoDetailsFragment mVideoInfoFragment;
    //视频评论Fragment
    private Fragment_CommentsList mVideoCommentsListFragment;
    //视频相关Fragment
    private RelatedListFragment mVideoRelatedListFragment;
    //视频节目单Fragment
    private ScheduleListFragment mScheduleListFragment;

    private ArrayList<AppBaseFragment> mBaseFragmentList;
    private BaseFragmentPagerAdapter<AppBaseFragment> mBaseFragmentPagerAdapter;

    /**
     * Note that the intent extra is read again on every initData, so a new intent resets the
     * position.
     */
    private int mCurrentPosition;
    /**
     * Set when the screen was opened from a notification; finish then navigates to the news list.
     */
    private boolean mNotifitionIntent;
    public static final String NOTIFITION_INTENT = "notifition_intent";


    @Override
    public int ConfigSelfView() {
        return R.layout.activity_video_play;
    }

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held, and
        // ON_AFTER_RELEASE lets it stay on a little longer after onPause releases it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }



    /**********************************************生命周期 begin**********************************************/
    @Override
    public void KeyBack() {
        // In landscape the back key only returns to portrait; mClickPort is cleared as the screen
        // button would do, and the activity finishes only from portrait.
        if(mIsLand == true){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
            mClickPort = false;
        }else{
            finishCurrActivity();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before initData so the onResume that follows the new intent does not fetch the
        // stream a second time.
        mNewIntent = true;
        setIntent(intent);
        initData();
    }

    @Override
    public boolean isUseImmersionUI() {
        return false;
    }


    @Override
    public void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.rvVideoRoot = (RelativeLayout)findViewById(R.id.video_play_rvVideoRoot);
        mViewHolder.cyberPlayerSurface = (CyberPlayerSurface)findViewById(R.id.video_play_cyberPlayerSurface);
        mViewHolder.simpleDraweeView = (SimpleDraweeView)findViewById(R.id.video_play_simpleDraweeView);
        mViewHolder.viewMask = findViewById(R.id.video_play_viewMask);
        mViewHolder.bVideoController = (BVideoController)findViewById(R.id.video_play_bVideoController);
        mViewHolder.btnPlay = (Button)findViewById(R.id.video_play_btnPlay);
        mViewHolder.imgBtnBack = (ImageButton)findViewById(R.id.video_play_imgBtnBack);
        mViewHolder.smartTabLayout = (SmartTabLayout)findViewById(R.id.video_play_smartTabLayout);
        mViewHolder.viewPager = (ViewPager)findViewById(R.id.video_play_viewPager);

        mViewHolder.imgBtnBack.setVisibility(View.VISIBLE);

        //设置video高度
        LinearLayout.LayoutParams rvVideoRootParams =(LinearLayout.LayoutParams) mViewHolder.rvVideoRoot.getLayoutParams();
        // The player area takes the full screen width and a 16:9 height, e.g. a 1080 px width
        // gives 1080*9/16 = 607 px; mVideoHeight is kept to restore portrait size in
        // onConfigurationChanged.
        rvVideoRootParams.width = getResources().getDisplayMetrics().widthPixels;
        mVideoHeight = rvVideoRootParams.width*9/16;
        rvVideoRootParams.height = mVideoHeight;
        mViewHolder.rvVideoRoot.setLayoutParams(rvVideoRootParams);

        //返回按钮
        mViewHolder.imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCurrActivity();
            }
        });
        // Starting from the stopped state goes through play, so the Wi-Fi prompt still applies.
        mViewHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

    }

    @Override
    public void initData() {
        mVideo = (Video)getIntent().getSerializableExtra(VIDEO);
        mVideoType = getIntent().getIntExtra(VIDEO_TYPE, VIDEO_TYPE_DEMAND);
        mPlayState = getIntent().getIntExtra(PLAY_STATE, PLAY_STATE_PLAYING);
        // An unknown tab value falls to the default case in setFragmentList and opens the first
        // tab.
        mTabType = getIntent().getIntExtra(TAB_TYPE,TAB_TYPE_RELATED);
        mNotifitionIntent = getIntent().getBooleanExtra(NOTIFITION_INTENT, false);
        mCurrentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
        // Without a video nothing below can run, so the activity closes before any view is
        // touched.
        if (mVideo == null) {
            finish();
            return;
        }
        mScheduleList = mVideo.getSchedules();  //保留了列表中的节目表

        setFragmentList();

        mViewHolder.bVideoController.setVideoType(mVideoType);
        if (mViewHolder.bVideoController != null)
            mViewHolder.bVideoController.hideNow();

        if( mVideo == null){
            finish();
        }else {
            loadImag();
            // An explicit stop shows only the thumbnail; every other value shows the player and
            // starts the stream request.
            if(mPlayState == PLAY_STATE_STOP) {
                updataData(PLAY_STATE_STOP);
            }else{
                updataData(PLAY_STATE_PLAYING);
                getVideo();
            }
        }
    }

    /**
     * Rebuilds the three tabs from the current mVideo; runs again on every new intent, so the
     * fragments are replaced while the adapter and pager stay the same.
     */
    public void setFragmentList() {

        mBaseFragmentList = new ArrayList<>();
        mVideoInfoFragment = new VideoDetailsFragment(mVideo);
        mVideoInfoFragment.setTitle("详情");
        mBaseFragmentList.add(mVideoInfoFragment);

        mVideoCommentsListFragment = new Fragment_CommentsList(mVideo);
        mVideoCommentsListFragment.setTitle("评论");
        mBaseFragmentList.add(mVideoCommentsListFragment);

        //点播，直播Tab不用
        if(mVideoType == VIDEO_TYPE_DEMAND) {  //点播
            mVideoRelatedListFragment = new RelatedListFragment(mVideo);
            mVideoRelatedListFragment.setTitle("相关");
            mBaseFragmentList.add(mVideoRelatedListFragment);
        }else{    //直播
            mScheduleListFragment = new ScheduleListFragment(mVideo);
            mScheduleListFragment.setTitle("节目表");
            mBaseFragmentList.add(mScheduleListFragment);
        }


        //viewPager的Fragment适配器
        if (mBaseFragmentPagerAdapter == null) {
            mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<>(getSupportFragmentManager());
            mViewHolder.viewPager.setAdapter(mBaseFragmentPagerAdapter);
        }
        mBaseFragmentPagerAdapter.setFragments(mBaseFragmentList);
        mBaseFragmentPagerAdapter.notifyDataSetChanged();

        mViewHolder.smartTabLayout.setViewPager(mViewHolder.viewPager);

        switch (mTabType){
            case TAB_TYPE_DETAILS:
                mViewHolder.viewPager.setCurrentItem(0);
                break;
            case TAB_TYPE_COMMENTS:
                mViewHolder.viewPager.setCurrentItem(1);
                break;
            case TAB_TYPE_RELATED:
                mViewHolder.viewPager.setCurrentItem(2);
                break;
            // Related and schedule tabs never coexist, so both map to the third page at index 2.
            case TAB_TYPE_SCHEDULE:
                mViewHolder.viewPager.setCurrentItem(2);
                break;
            default:
                mViewHolder.viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void updataData(int flag) {   //0：播放    1：停止
        if(flag == PLAY_STATE_PLAYING){
            mPlayState = PLAY_STATE_PLAYING;
            mViewHolder.btnPlay.setVisibility(View.GONE);
            mViewHolder.simpleDraweeView.setVisibility(View.GONE);
            mViewHolder.bVideoController.setVisibility(View.VISIBLE);
            mViewHolder.bVideoController.updata();
            mViewHolder.viewMask.setVisibility(View.VISIBLE);
        }else{
            mPlayState =  PLAY_STATE_STOP;
            mViewHolder.btnPlay.setVisibility(View.VISIBLE);
            mViewHolder.simpleDraweeView.setVisibility(View.VISIBLE);
            mViewHolder.bVideoController.setVisibility(View.GONE);
            mViewHolder.viewMask.setVisibility(View.GONE);
        }
    }


    /**********************************************初始化数据 begin**********************************************/

    private  void getVideo(){
        Map<String,Object> params = new HashMap<>();
        params.put("ctype",mVideo.getCtype());
        params.put("object_pk",mVideo.getId());
        Request request = HttpUtil.newRequest("https://api.video-portal.example/v1/streams/detail/",params,null);

        HttpClient.getInstance().request(request, new IRequestCallback() {
            @Override
            public void onRequestSuccess(Request request, String result) {
                // 离开页面后才到的应答不再播放或弹框
                if (isFinishing() || isDestroyed()) return;
                Video video = null;
                try {
                    // A parse exception leaves video null, which is reported below as a failed
                    // stream address.
                    video = ParaseVideoJSON.paraseVideo(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null or empty stream URL counts as failure; mVideo and the player stay
                // unchanged and only a toast is shown.
                if(video == null || video.getStream_url() == null || video.getStream_url().equals("")) {
                    Toast.makeText(mActivity, "获取播放地址失败", Toast.LENGTH_SHORT).show();
                }else{
                    mVideo = video;
                    mVideo.setSchedules(mScheduleList); //还原节目表
                    loadImag();  //加载图片
                    play();
                }
            }

            @Override
            public void onRequestFail(Request request, Exception e) {
                Toast.makeText(mActivity, "链接服务器出错", Toast.LENGTH_SHORT).show();
            }
        });



    }

    /**********************************************视频控制 begin**********************************************/
    private  void play(){
        mViewHolder.bVideoController.setTitle(mVideo.getTitle());
        //非wifi
        if(NetUtil.isWifi(mActivity)==false&&VideoListFragment.mPlayInWiFiHint==true){
            AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
            builder.setTitle("提示");
            builder.setMessage("当前非WiFi网络,是否继续播放?");
            builder.setPositiveButton("播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    VideoListFragment.mPlayInWiFiHint = false;
                    start();
                }
            });
            builder.setNegativeButton("停止", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    VideoListFragment.mPlayInWiFiHint = true;
                    updataData(PLAY_STATE_STOP);
                }
            });
            builder.create().show();
        }else {
            start();
        }
    }

    /**
     * Switches the UI to playing and, when visible, either starts and binds the service, with
     * playback then begun in onServiceConnected, or plays directly on the existing binder from
     * mCurrentPosition.
     */
    private  void start(){
        updataData(PLAY_STATE_PLAYING);
        if(mActivityPause==false){
            if (mPlayerBinder == null){
                //创建启动Service
                Intent service = new Intent(mActivity, CyberPlayerService.class);
                // Starting the service as well as binding it keeps it running independently of
                // this binding.
                startService(service);
                //绑定Service
                mServiceBound = bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                mPlayerBinder.play(mVideo, mViewHolder.cyberPlayerSurface,false);
                mPlayerBinder.seekTo(mCurrentPosition);
            }
        }
    }
    /**********************************************加载照片 begin**********************************************/
    private void loadImag(){
        String url = mVideo.getThumbnail();
        if(url== null || url.equals("")){
            if(mVideo.getThumbnail_list()!=null){

            }
        }
        // Shows the thumbnail behind the play button, with bg_video_default as the fallback image.
        MediaTools.DisplayURLImageToImageViewByFresco(mViewHolder.simpleDraweeView,mVideo.getThumbnail(), R.drawable.bg_video_default);
    }



    //Service连接
    private ServiceConnection mServiceConnection  = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlayerBinder = (CyberPlayerService.PlayerBinder) service;
            mViewHolder.bVideoController.setPlayerBinder(mPlayerBinder);
            mPlayerBinder.setOnPreparedListener(VideoPlayActivity.this);
            mPlayerBinder.setOnCompletionListener(VideoPlayActivity.this);
            mViewHolder.bVideoController.setOnBtnBackClickListener(VideoPlayActivity.this);
            mViewHolder.bVideoController.setOnBtnScreenClickListener(VideoPlayActivity.this);;
            mPlayerBinder.play(mVideo, mViewHolder.cyberPlayerSurface,false);
            mPlayerBinder.seekTo(mCurrentPosition);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the next start take the start-and-bind path again.
            mPlayerBinder =null;
        }
    };


    /**********************************************视频相应事件 begin**********************************************/
    @Override
    public void onPrepared(CyberPlayer player) {
        mViewHolder.bVideoController.onPrepared();
        // Sensor-driven rotation is enabled only after a stream is prepared; onCompletion and
        // onPause disable it.
        startListener();
        // The mask that hid the surface is removed 100 ms after preparation rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewHolder.viewMask.setVisibility(View.GONE);
            }
        }, 100);
    }

    @Override
    public void onCompletion(CyberPlayer player) {
        // When playback ends in landscape the screen returns to portrait, the controller is hidden
        // and the thumbnail and play button come back.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mViewHolder.bVideoController.updata();
        mViewHolder.bVideoController.hideNow();
        if(mOrientationListener!=null)
            mOrientationListener.disable();  //注销屏幕旋转监听
        updataData(PLAY_STATE_STOP);
        if(mOrientationListener!=null)
            mOrientationListener.disable();
    }

    @Override
    public void onBtnBackClick(View v) {
        // The controller's back button only leaves landscape; in portrait it does nothing.
        if(mIsLand == true){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
            mClickPort = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityPause = false;
        if(mWakeLock!=null&&mWakeLock.isHeld()==false){
            mWakeLock.acquire();//亮屏
        }
        // onPause released the player, so returning to a playing screen fetches and plays again
        // from the saved position; it is skipped before the first bind and right after
        // onNewIntent.
        if(mPlayState== PLAY_STATE_PLAYING&&mPlayerBinder!=null&&mNewIntent==false){
            if (mViewHolder.bVideoController != null)
                mViewHolder.bVideoController.hideNow();
            updataData(PLAY_STATE_PLAYING);
            getVideo();
        }
    }

    @Override
    protected void onPause() {
        mActivityPause = true;
        if(mWakeLock!=null) {
            mWakeLock.release();//锁屏
        }

        if(mPlayerBinder!=null){
            // The position is read before releasePlayer so the next play can seek back to it.
            mCurrentPosition = mPlayerBinder.getCurrentPosition();
            mPlayerBinder.releasePlayer();
        }
        if(mOrientationListener!=null)
            mOrientationListener.disable();
        mNewIntent = false;
        super.onPause();
    }

    @Override
    public void onBtnScreenClick(View v) {
        // Marks the orientation as forced by the user so the sensor listener waits for the device
        // to match before following sensor changes again.
        mClick = true;
        if(mIsLand == false){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLand = true;
            mClickLand = false;
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLand = false;
            mClickPort = false;
        }
    }


    /**
     * Replaces any earlier listener. Without a pending click, portrait readings force portrait and
     * landscape readings force landscape; with a click pending, readings only clear the click once
     * the device is held in the orientation the button chose.
     */
    private final void startListener() {
        if(mOrientationListener!=null)
            mOrientationListener.disable();
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (getOrientation(rotation) == 0) {
                    if(mClick){
                        if (mIsLand==false||mClickLand) {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    }else{
                        if(mIsLand == true) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            mIsLand = false;
                            mClick = false;
                        }
                    }

                }else if(getOrientation(rotation) == 1 ||
                        getOrientation(rotation) == 3){
                    if(mClick){
                        if (mIsLand==true||mClickPort) {
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        }
                    }else{
                        if(mIsLand == false) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            mIsLand = true;
                            mClick = false;
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }


    //0：竖屏  1：240~300度  3：60~120或150~210度  -1：其他角度
    private int getOrientation(int rotation){
        // Maps a sensor angle to a code: 0-30 and 330 and above give 0, 240-300 give 1, 60-120 and
        // 150-210 keep 3, anything else gives -1. For example 45 gives -1, 180 gives 3, and the
        // unknown reading -1 gives -1.
        int degree = 3;
        if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
            degree = 0;
        } else if (rotation >= 240 && rotation <= 300) {
            degree = 1;
        } else if ((rotation < 60 || rotation > 120) && (rotation < 150 || rotation > 210)) {
            degree = -1;
        }
        return degree;
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the player area fill the window, hides the separate back button and sets
        // full-screen; portrait restores the 16:9 height from initView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams rvVideoRootParams =(LinearLayout.LayoutParams) mViewHolder.rvVideoRoot.getLayoutParams();
            rvVideoRootParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            rvVideoRootParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mViewHolder.rvVideoRoot.setLayoutParams(rvVideoRootParams);
            mViewHolder.bVideoController.setFullScreen(true);
            mViewHolder.bVideoController.setTitleEnabled(true);
            mViewHolder.imgBtnBack.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams rvVideoRootParams =(LinearLayout.LayoutParams) mViewHolder.rvVideoRoot.getLayoutParams();
            rvVideoRootParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            rvVideoRootParams.height = mVideoHeight;
            mViewHolder.rvVideoRoot.setLayoutParams(rvVideoRootParams);
            mViewHolder.bVideoController.setFullScreen(false);
            mViewHolder.bVideoController.setTitleEnabled(false);
            mViewHolder.imgBtnBack.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }



    @Override
    public void finish() {
        // Releases the player and unbinds before finishing so the service is no longer tied to
        // this activity.
        if(mPlayerBinder!=null) {
            mPlayerBinder.releasePlayer();
            mPlayerBinder = null;
        }
        if(mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
        // When opened from a notification, the news list is opened so leaving the video does not
        // leave the app.
        if(mNotifitionIntent){
            NavClickListener navClickListener = new NavClickListener(mActivity,Activity_NewsList.class,null);
            navClickListener.NavTo();
        }
        super.finish();
    }


    /**
     * Caches the views looked up in initView; every field is set there and used directly
     * afterwards.
     */
    class ViewHolder{
        RelativeLayout rvVideoRoot;
        CyberPlayerSurface cyberPlayerSurface;
        SimpleDraweeView simpleDraweeView;
        BVideoController bVideoController;
        View viewMask;
        ImageButton imgBtnBack;
        Button btnPlay;

        SmartTabLayout smartTabLayout;
        ViewPager viewPager;
    }
}
