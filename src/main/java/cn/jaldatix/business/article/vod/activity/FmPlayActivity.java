/*
 * Plays a video's stream through a player service that is both started and bound, showing a play
 * button with the thumbnail over a blurred copy of it, plus three tabs for details, comments and
 * schedule. initData reads the Video from the intent, builds the tabs, and then starts and binds
 * the service. When the binder connects, the page either adopts the video the service already
 * holds with the same id, or fetches stream details over HTTP and starts playback. The service
 * reports play/pause changes and cancellation back through listener callbacks. Leaving may offer
 * background playback, and finish opens the news list when the page was entered from a
 * notification.
 */
package cn.jaldatix.business.article.vod.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.adapter.BaseFragmentPagerAdapter;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.article.vod.bean.Schedule;
import cn.jaldatix.business.article.vod.bean.Video;
import cn.jaldatix.business.article.vod.fragment.ParaseVideoJSON;
import cn.jaldatix.business.article.vod.fragment.ScheduleListFragment;
import cn.jaldatix.business.article.vod.fragment.VideoDetailsFragment;
import cn.jaldatix.business.article.vod.internal.HttpClient;
import cn.jaldatix.business.article.vod.internal.IRequestCallback;
import cn.jaldatix.business.article.vod.service.CyberPlayerService;
import cn.jaldatix.business.article.vod.util.BlurUtil;
import cn.jaldatix.business.article.vod.util.HttpUtil;
import cn.jaldatix.business.article.vod.widget.MusicPlayerView;
import cn.jaldatix.business.comments.Fragment_CommentsList;

import com.baidu.cyberplayer.core.CyberPlayer;
import com.baidu.cyberplayer.core.CyberPlayerSurface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmPlayActivity extends BaseActivity implements CyberPlayer.OnPreparedListener,
        CyberPlayerService.OnPlayPauseChangeListener,
        CyberPlayerService.OnCancelListener {

    //ViewHolder
    private ViewHolder mViewHolder;

    //ScheduleListFragment
    private ScheduleListFragment mScheduleListFragment;

    //VideoInfoFragment
    private VideoDetailsFragment mVideoInfoFragment;

    //VideoCommentsListFragment
    private Fragment_CommentsList mVideoCommentsListFragment;

    //Data
    private Video          mVideo;
    /**
     * Kept from the intent's video so the schedules can be put back onto the video parsed from the
     * detail response, which replaces mVideo.
     */
    private List<Schedule> mScheduleList;

    //Fragment list and adapter
    private ArrayList<AppBaseFragment>                        mBaseFragmentList;
    /**
     * Created once, then reused; later setFragmentList calls only swap its fragment list.
     */
    private BaseFragmentPagerAdapter<AppBaseFragment> mBaseFragmentPagerAdapter;

    //播放服务相关
    private CyberPlayerService.PlayerBinder mPlayerBinder;

    /**
     * Holds the result of bindService; onDestroy unbinds only when this is true and then clears
     * it.
     */
    private boolean mServiceBound;

    private static final String POWER_LOCK = "LiveDetailsActivity";

    /**
     * Used for the background image load: an empty or failed thumbnail falls back to the app icon,
     * and results are cached in memory and on disk.
     */
    private DisplayImageOptions options;

    /**
     * True when the intent carries notifition_intent=true; set in initData and onNewIntent and
     * read by finish.
     */
    private boolean mNotifitionIntent;

    /**
     * 用来绑定音乐播放服务
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Registers this activity for all three service callbacks before deciding what to play. If
        // the service already holds a video with the same id, for example id 42 opened while id 42
        // is loaded, it adopts the service's instance and only refreshes the UI and button state,
        // without restarting playback; otherwise it requests the stream details.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlayerBinder = (CyberPlayerService.PlayerBinder) service;
            //设置监听
            mPlayerBinder.setOnPreparedListener(FmPlayActivity.this);
            mPlayerBinder.setOnPlayPauseChangeListener(FmPlayActivity.this);
            mPlayerBinder.setOnCancelListener(FmPlayActivity.this);

            if (mPlayerBinder.getViedo() != null
                    && mPlayerBinder.getViedo().getId() == mVideo.getId()) {
                mVideo = mPlayerBinder.getViedo();
                updataData(0);
                onPlayPauseChange(mPlayerBinder.isPlaying());
            } else {
                //加载数据
                getVideo();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With a null binder, clicks on the play button do nothing and back stops the service
            // without asking, since both paths check for it.
            mPlayerBinder = null;
        }
    };

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
    }

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_fm_play;
    }

    @Override
    public boolean isUseImmersionUI() {
        return false;
    }//调用沉浸UI

    @Override
    public boolean isUseFragment() {
        return false;
    }//是否使用Fragment

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mNotifitionIntent = intent.getBooleanExtra("notifition_intent", false);
    }

    //重写手机返回键事件
    @Override
    public void KeyBack() {
        playInBack();
    }

    /**
     * Asks only while the service reports a play state: "Play" closes the page and leaves the
     * started service running, while "Exit" stops the service first. With no binder, or when
     * nothing is playing, it stops the service and closes the page without asking.
     */
    private void playInBack() {
        if (mPlayerBinder != null && mPlayerBinder.isInPlayState()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("提示");
            builder.setMessage("是否在后台播放？");
            builder.setPositiveButton("播放", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishCurrActivity();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //关闭服务
                    Intent service = new Intent(mActivity, CyberPlayerService.class);
                    // The binding itself is released later, in onDestroy.
                    stopService(service);
                    finishCurrActivity();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            //关闭服务
            Intent service = new Intent(mActivity, CyberPlayerService.class);
            stopService(service);
            finishCurrActivity();
        }
    }

    @Override
    public void initView() {
        mViewHolder = new ViewHolder();

        mViewHolder.imgViewPic = (ImageView) findViewById(R.id.live_room_imgViewPic);
        mViewHolder.imgBtnBack = (ImageButton) findViewById(R.id.live_room_imgBtnBack);
        mViewHolder.musicPlayerView = (MusicPlayerView) findViewById(R.id.audio_play_musicPlayerView);
        mViewHolder.proBar = (ProgressBar) findViewById(R.id.fm_play_proBar);
        mViewHolder.rvVideoRoot = (RelativeLayout) findViewById(R.id.live_room_rvVideoRoot);
        mViewHolder.smartTabLayout = (SmartTabLayout) findViewById(R.id.live_room_smartTabLayout);
        mViewHolder.viewPager = (ViewPager) findViewById(R.id.live_room_viewPager);
        mViewHolder.cyberPlayerSurface = (CyberPlayerSurface) findViewById(R.id.cyberPlayerSurface);

        mViewHolder.imgBtnBack.setVisibility(View.VISIBLE);

        mViewHolder.imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playInBack();
            }
        });

        // Toggles playback through the binder and does nothing before the service connects; the
        // click leaves the button's look unchanged, which onPlayPauseChange updates instead.
        mViewHolder.musicPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayerBinder != null) {
                    if (mPlayerBinder.isPlaying()) {
                        mPlayerBinder.pause();
                    } else {
                        mPlayerBinder.start();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        //获取视频对象
        mVideo = (Video) getIntent().getSerializableExtra("video");
        //获取schedule列表
        mScheduleList = mVideo.getSchedules();
        //配置options
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_app)
                .showImageOnFail(R.drawable.icon_app)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        mNotifitionIntent = getIntent().getBooleanExtra("notifition_intent", false);
        //初始化Fragment面板
        setFragmentList();
        // The service is started as well as bound, so it keeps running after unbinding until
        // stopService is called.
        if (mPlayerBinder == null) {
            //启动并绑定service
            Intent service = new Intent(mActivity, CyberPlayerService.class);
            startService(service);
            mServiceBound = bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 设置Fragment面板
     */
    public void setFragmentList() {
        //第一个Fragment(VideoInfoFragment)
        mBaseFragmentList = new ArrayList<>();
        mVideoInfoFragment = new VideoDetailsFragment(mVideo);
        mVideoInfoFragment.setTitle("详情");
        mBaseFragmentList.add(mVideoInfoFragment);
        //第二个Fragment(VideoCommentsListFragment)
        mVideoCommentsListFragment = new Fragment_CommentsList(mVideo);
        mVideoCommentsListFragment.setTitle("评论");
        mBaseFragmentList.add(mVideoCommentsListFragment);
        //第三个Fragment(ScheduleListFragment)
        mScheduleListFragment = new ScheduleListFragment(mVideo);
        mScheduleListFragment.setTitle("节目表");
        mBaseFragmentList.add(mScheduleListFragment);
        //设置adapter
        if (mBaseFragmentPagerAdapter == null) {
            mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<AppBaseFragment>(getSupportFragmentManager());
            mViewHolder.viewPager.setAdapter(mBaseFragmentPagerAdapter);

        }
        mBaseFragmentPagerAdapter.setFragments(mBaseFragmentList);
        mBaseFragmentPagerAdapter.notifyDataSetChanged();
        // The tab strip is bound after the pages are in place so it reflects the current list.
        mViewHolder.smartTabLayout.setViewPager(mViewHolder.viewPager);
    }

    /**
     * 更新UI数据
     */
    @Override
    public void updataData(int flag) {
        //加载按钮图片
        mViewHolder.musicPlayerView.setImageUrl(mVideo.getThumbnail());
        //加载模糊背景图片
        ImageLoader.getInstance().loadImage(mVideo.getThumbnail(), options, new ImageLoadingListener() {
            // Start, failure and cancel are ignored, so a failed load leaves the background
            // unchanged.
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap blur = BlurUtil.doBlur(bitmap, 25, false);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mViewHolder.imgViewPic.setImageBitmap(blur);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 加载视频
     */
    private void getVideo() {
        Map<String, Object> params = new HashMap<>();
        params.put("ctype", mVideo.getCtype());
        params.put("object_pk", mVideo.getId());
        Request request = HttpUtil.newRequest("https://mapi.media-host.example/v1/streams/detail/",
                params, null);
        HttpClient.getInstance().request(request, new IRequestCallback() {
            @Override
            public void onRequestSuccess(Request request, String result) {
                // 离开页面后才到的应答不再播放或弹框
                if (isFinishing() || isDestroyed()) return;
                // If parsing throws, mVideo keeps the video from before the request, and the
                // stream-URL check below decides whether to play.
                try {
                    mVideo = ParaseVideoJSON.paraseVideo(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null video or a null or empty stream URL shows a toast and returns; the
                // spinner stays visible because onPlayPauseChange is never reached.
                if (mVideo == null || mVideo.getStream_url() == null
                        || mVideo.getStream_url().equals("")) {
                    Toast.makeText(mActivity, "获取播放地址失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                //赋值
                mVideo.setSchedules(mScheduleList);
                //更新数据
                updataData(0);
                //播放视频
                mPlayerBinder.play(mVideo, mViewHolder.cyberPlayerSurface, true);
                //按钮状态
                onPlayPauseChange(mPlayerBinder.isPlaying());
            }

            @Override
            public void onRequestFail(Request request, Exception e) {
                // A network failure only shows a toast; the spinner stays visible and there is no
                // retry.
                Toast.makeText(mActivity, "链接服务器出错", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onPrepared(CyberPlayer cyberPlayer) {
    }

    @Override
    public void onPlayPauseChange(boolean play) {
        //修改UI
        if (mViewHolder.proBar.getVisibility() == View.VISIBLE) {
            mViewHolder.proBar.setVisibility(View.GONE);
        }
        if (mViewHolder.musicPlayerView.getVisibility() == View.GONE) {
            mViewHolder.musicPlayerView.setVisibility(View.VISIBLE);
        }
        if (play) {
            mViewHolder.musicPlayerView.start();
        } else {
            mViewHolder.musicPlayerView.stop();
        }
    }

    @Override
    public void onCancel() {
        finish();
    }

    /**
     * 从通知栏进入时，关闭后跳转到新闻列表
     */
    @Override
    public void finish() {
        if (mNotifitionIntent) {
            new NavClickListener(mActivity,
                    Activity_NewsList.class,
                    null).NavTo();
        }
        super.finish();
    }


    @Override
    protected void onDestroy() {
        // Skipped when the bind never succeeded; the service keeps running if it
        // was started.
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
        super.onDestroy();
    }

    /**
     * Caches the views looked up once in initView for use by later callbacks.
     */
    class ViewHolder {
        CyberPlayerSurface cyberPlayerSurface;  //播放器
        RelativeLayout rvVideoRoot;             //大窗口
        ImageView imgViewPic;                   //模糊背景
        ImageButton imgBtnBack;                 //返回键
        ProgressBar proBar;                     //转圈进度条
        MusicPlayerView musicPlayerView;        //按钮
        SmartTabLayout smartTabLayout;          //SmartTabLayout
        ViewPager viewPager;                    //viewPager
    }
}
