/*
 * Shows one video, with a 16:9 player area on top (thumbnail, play button, loading mask and
 * spinner) and a tabbed pager below holding detail, comment and related-list fragments. initView
 * looks up the views and wires the listeners once. initData, which onNewIntent also reruns, reads
 * the intent extras, rebuilds the three tabs and calls updataData. updataData either loads the
 * stream address into the TextureVideoView or, when that address is empty, fetches the video
 * record over HTTP and calls itself again with the result. changeViewState picks which overlay
 * views are visible, and a static flag on VideoListFragment decides whether a non-WiFi warning
 * appears before playback.
 */
package cn.jaldatix.business.article.vod.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import cn.jaldatix.business.article.vod.bean.Video;
import cn.jaldatix.business.article.vod.fragment.ParaseVideoJSON;
import cn.jaldatix.business.article.vod.fragment.RelatedListFragment;
import cn.jaldatix.business.article.vod.fragment.VideoInfoFragment;
import cn.jaldatix.business.article.vod.fragment.VideoListFragment;
import cn.jaldatix.business.article.vod.internal.HttpClient;
import cn.jaldatix.business.article.vod.internal.IRequestCallback;
import cn.jaldatix.business.article.vod.service.CyberPlayerService;
import cn.jaldatix.business.article.vod.util.HttpUtil;
import cn.jaldatix.business.article.vod.util.NetUtil;
import cn.jaldatix.business.article.vod.widget.TextureVideoView;
import cn.jaldatix.business.article.vod.widget.VideoController;
import cn.jaldatix.business.article.vod.widget.VideoController.OnBackClickListener;
import cn.jaldatix.business.article.vod.widget.VideoController.OnScreenListener;
import cn.jaldatix.business.comments.Fragment_CommentsList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.allelor.framework.utils.others.LogUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoDetailsActivity extends BaseActivity {
    
    /**
     * Intent extra keys read by initData; VIDEO must carry a Serializable Video, or the activity
     * finishes at once.
     */
    public static final String VIDEO = "video";
    public static final String TAB_TYPE = "tab_type";
    public static final String PLAY_STATE = "play_state";
    public static final String CURRENT_POSITION = "current_position";

    /**
     * Tab values that initData maps to pager pages 0, 1 and 2, matching the order in which the
     * details, comments and related fragments are added.
     */
    public static final int TAB_TYPE_DETAILS = 0;
    public static final int TAB_TYPE_COMMENTS = 1;
    public static final int TAB_TYPE_RELATED = 2;
    
    /**
     * Only PLAY_STATE_PLAYING makes updataData start playback by itself; any other value leaves
     * the player in the stopped state with the play button showing.
     */
    public static final int PLAY_STATE_PLAYING = 0;
    public static final int PLAY_STATE_STOP = 1;
    
    /**
     * Holds the view references that initView looks up once; every later method assumes initView
     * has already filled it.
     */
    class ViewHolder{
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
    
    private ViewHolder mViewHolder;
    
    private DisplayImageOptions options;
    
    private ArrayList<AppBaseFragment> mBaseFragmentList;
    private BaseFragmentPagerAdapter<AppBaseFragment> mBaseFragmentPagerAdapter;
    private VideoInfoFragment mVideoInfoFragment;
    private RelatedListFragment mVideoRelatedListFragment;
    private Fragment_CommentsList mVideoCommentsListFragment;
    
    private Video mVideo;
    private int mTabType;
    /**
     * mPlayState and mCurrentPosition come from the intent on each initData call; mCurrentPosition
     * is passed to seekTo before playback starts.
     */
    private int mPlayState;
    private int mCurrentPosition;
    /**
     * Portrait height of the player area, computed once in initView and reapplied whenever full
     * screen is left.
     */
    private int mVideoHeight;
    
    /**
     * True only when this activity itself paused a playing video in onPause or onStop, so onResume
     * restarts playback just in that case.
     */
    private boolean mPaused;
    
    private static final String POWER_LOCK = "LiveRoomActivity";
    /**
     * Created in AfterConfigSelfView, acquired in onResume and released in onPause, so the screen
     * stays on only while the activity is in front.
     */
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    public void BeforeConfigSelfView() {
        super.BeforeConfigSelfView();
        
        // Stops CyberPlayerService before this screen's layout is set up.
        Intent cyberPlayerRun = new Intent(mActivity, CyberPlayerService.class);
        this.stopService(cyberPlayerRun);
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    @Override
    public void KeyBack() {
        finishCurrActivity();
    }

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_video_details;
    }
    
    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen at full brightness; ON_AFTER_RELEASE resets the user
        // activity timer on release, so the screen does not turn off the moment the lock is
        // released.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes initData's getIntent calls read the new extras;
        // without it, a second video sent to this instance would reload the first one.
        setIntent(intent);
        initData();
    }
    
    @Override
    public boolean isUseImmersionUI() {
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        mViewHolder = new ViewHolder();
        
        mViewHolder.rvVideoRoot = (RelativeLayout) findViewById(R.id.video_details_rvVideoRoot);
        mViewHolder.textureVideoView = (TextureVideoView) findViewById(R.id.video_details_textureVideoView);
        mViewHolder.videoController = (VideoController) findViewById(R.id.video_details_videoController);
        mViewHolder.viewMask = findViewById(R.id.video_details_viewMask);
        mViewHolder.imgViewPic = (ImageView) findViewById(R.id.video_details_imgViewPic);
        mViewHolder.btnPlay = (Button) findViewById(R.id.video_details_btnPlay);
        mViewHolder.imgBtnBack = (ImageButton) findViewById(R.id.video_details_imgBtnBack);
        mViewHolder.proBar = (ProgressBar) findViewById(R.id.video_details_proBar);
        mViewHolder.smartTabLayout = (SmartTabLayout) findViewById(R.id.video_details_smartTabLayout);
        mViewHolder.viewPager = (ViewPager) findViewById(R.id.video_details_viewPager);
        
        mViewHolder.videoController.setTitleEnabled(false);
        
        // Sizes the player to screen width at 16:9; for example a 1080 px wide screen gives 1080 *
        // 9 / 16 = 607, because integer division drops the .5.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.rvVideoRoot.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        mVideoHeight = layoutParams.width * 9 / 16;
        layoutParams.height = mVideoHeight;
        mViewHolder.rvVideoRoot.setLayoutParams(layoutParams);
        
        mViewHolder.imgBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mViewHolder.btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Warns only when off WiFi and the shared static flag is still true. Continue
                // clears the flag for every later play in the process, while cancel keeps it set
                // so the next tap asks again.
                if (!NetUtil.isWifi(mActivity) && VideoListFragment.mPlayInWiFiHint) {
                    Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setTitle("提示");
                    dialog.setMessage("当前不是WiFi状态");
                    dialog.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VideoListFragment.mPlayInWiFiHint = false;
                            // The source is set again on every tap, so playback after completion
                            // starts from a freshly set URI; the playing state shows the mask and
                            // spinner until onPrepared hides them.
                            mViewHolder.textureVideoView.setVideoURI(Uri.parse(mVideo.getStream_url()));
                            changeViewState(0);
                            mViewHolder.textureVideoView.start();
                        }
                    });
                    dialog.setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VideoListFragment.mPlayInWiFiHint = true;
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
                else {
                    mViewHolder.textureVideoView.setVideoURI(Uri.parse(mVideo.getStream_url()));
                    changeViewState(0);
                    mViewHolder.textureVideoView.start();
                }
            }
        });
        
        mViewHolder.textureVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the mask and spinner in a task posted 20 ms after preparation instead of
                // directly inside the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewHolder.viewMask.setVisibility(View.GONE);
                        mViewHolder.proBar.setVisibility(View.GONE);
                    }
                }, 20);
            }
        });
        
        mViewHolder.textureVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion, shows the same layout as changeViewState(1) and also hides the
                // controller's own overlay, so the user restarts playback through the play button.
                mViewHolder.btnPlay.setVisibility(View.VISIBLE);
                mViewHolder.imgViewPic.setVisibility(View.VISIBLE);
                mViewHolder.proBar.setVisibility(View.GONE);
                mViewHolder.viewMask.setVisibility(View.GONE);
                mViewHolder.textureVideoView.setVisibility(View.GONE);
                mViewHolder.videoController.setVisibility(View.GONE);
                mViewHolder.videoController.hide();
            }
        });
        
        // In landscape, the controller's back action restores the portrait player at mVideoHeight
        // and forces portrait orientation; in any other orientation it closes the activity.
        mViewHolder.videoController.setOnBackClickListener(new OnBackClickListener() {
            @Override
            public void onClick() {
                // 横屏
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 竖屏显示
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.rvVideoRoot.getLayoutParams();
                    // Width goes back to MATCH_PARENT rather than the pixel width set in initView;
                    // the height comes from the stored 16:9 value.
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = mVideoHeight;
                    mViewHolder.rvVideoRoot.setLayoutParams(layoutParams);
                    mViewHolder.videoController.setFullScreen(false);
                    mViewHolder.videoController.setTitleEnabled(false);
                    mViewHolder.imgBtnBack.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else {
                    finish();
                }
            }
        });
        
        // 绑定VideoView和VideoController
        mViewHolder.textureVideoView.setMediaController(mViewHolder.videoController);
        // The toggle ignores its fullScreen argument and reads the current orientation: landscape
        // returns to portrait, portrait goes to full-screen landscape, and any other orientation
        // value changes nothing.
        mViewHolder.videoController.setOnScreenListener(new OnScreenListener() {
            @Override
            public void onClick(boolean fullScreen) {
                // 横屏
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 竖屏显示
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.rvVideoRoot.getLayoutParams();
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = mVideoHeight;
                    mViewHolder.rvVideoRoot.setLayoutParams(layoutParams);
                    mViewHolder.videoController.setFullScreen(false);
                    mViewHolder.videoController.setTitleEnabled(false);
                    mViewHolder.imgBtnBack.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // 竖屏
                else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 全屏
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.rvVideoRoot.getLayoutParams();
                    // Full screen fills the window, shows the controller title, hides the separate
                    // back button and requests the window full-screen flag before rotating to
                    // landscape.
                    layoutParams.width = LayoutParams.MATCH_PARENT;
                    layoutParams.height = LayoutParams.MATCH_PARENT;
                    mViewHolder.rvVideoRoot.setLayoutParams(layoutParams);
                    mViewHolder.videoController.setFullScreen(true);
                    mViewHolder.videoController.setTitleEnabled(true);
                    mViewHolder.imgBtnBack.setVisibility(View.GONE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        
        // Thumbnail options: an empty URI or a failed load shows the default video background, and
        // loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_video_default)
                .showImageOnFail(R.drawable.bg_video_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public void initData() {
        // Defaults when extras are missing: the related tab, the stopped state and position 0.
        mTabType = getIntent().getIntExtra(TAB_TYPE, TAB_TYPE_RELATED);
        mPlayState = getIntent().getIntExtra(PLAY_STATE, PLAY_STATE_STOP);
        mCurrentPosition = getIntent().getIntExtra(CURRENT_POSITION, 0);
        mVideo = (Video) getIntent().getSerializableExtra(VIDEO);
        // A missing video ends the activity before any fragment or player work, because updataData
        // reads mVideo without a null check.
        if(mVideo == null) {
            finish();
            return;
        }
        LogUtils.d(">>>>>>>>>>>>>>>>>>>>>>>>视频ID：" + mVideo.getId());
        
        // New fragments are built on every call, so a new intent replaces all three tabs; the add
        // order fixes the pages as 0 details, 1 comments, 2 related.
        mBaseFragmentList = new ArrayList<>();
        mVideoInfoFragment = new VideoInfoFragment(mVideo, false);
        mVideoInfoFragment.setTitle("详情");
        mVideoRelatedListFragment = new RelatedListFragment(mVideo);
        mVideoRelatedListFragment.setTitle("相关推荐");
        mVideoCommentsListFragment = new Fragment_CommentsList(mVideo);
        mVideoCommentsListFragment.setTitle("评论");
        mBaseFragmentList.add(mVideoInfoFragment);
        mBaseFragmentList.add(mVideoCommentsListFragment);
        mBaseFragmentList.add(mVideoRelatedListFragment);
        LogUtils.d(">>>>>>>>>>>>>>>>>>>>>>>>外部列表长度：" + mBaseFragmentList.size());
        
        // The adapter is created and attached to the pager only once; later calls just swap its
        // fragment list and notify the pager.
        if (mBaseFragmentPagerAdapter == null) {
            mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<>(getSupportFragmentManager());
            mViewHolder.viewPager.setAdapter(mBaseFragmentPagerAdapter);
        }
        mBaseFragmentPagerAdapter.setFragments(mBaseFragmentList);
        mBaseFragmentPagerAdapter.notifyDataSetChanged();
        
        mViewHolder.smartTabLayout.setViewPager(mViewHolder.viewPager);
        // Selects the starting page; an unknown tab type falls back to the details page.
        switch (mTabType) {
            case TAB_TYPE_DETAILS:
                mViewHolder.viewPager.setCurrentItem(0);
                break;
            case TAB_TYPE_COMMENTS:
                mViewHolder.viewPager.setCurrentItem(1);
                break;
            case TAB_TYPE_RELATED:
                mViewHolder.viewPager.setCurrentItem(2);
                break;
            default:
                mViewHolder.viewPager.setCurrentItem(0);
                break;
        }
        
        // Loads the player for the video read above.
        updataData(0);
    }

    @Override
    public void updataData(int flag) {
        // Stops any earlier playback first, which matters when onNewIntent or getVideo brings in a
        // different video while one is still loaded.
        mViewHolder.textureVideoView.stopPlayback();
        // A non-empty stream address is prepared in place; a null or empty one shows the loading
        // state and asks the server for the full record.
        if (mVideo.getStream_url() != null && !mVideo.getStream_url().equals("")) {
            ImageLoader.getInstance().displayImage(mVideo.getThumbnail(), mViewHolder.imgViewPic, options);
            
            mViewHolder.textureVideoView.setVideoURI(Uri.parse(mVideo.getStream_url()));
            // Seeks to the position handed in by the caller before playback starts, so playing
            // continues where the caller left off.
            mViewHolder.textureVideoView.seekTo(mCurrentPosition);
            // The player starts in the stopped state and switches to playing only if the caller
            // was playing.
            changeViewState(1);
            // 上一个是播放状态
            if (mPlayState == PLAY_STATE_PLAYING) {
                // 在wifi网络(或已被取消提示）
                if (NetUtil.isWifi(mActivity) || !VideoListFragment.mPlayInWiFiHint) {
                    // Autoplays without asking when on WiFi or after the user has already chosen
                    // to keep playing off WiFi.
                    changeViewState(0);
                    mViewHolder.textureVideoView.start();
                }
                // 非WiFi网络下，给出用户提示
                else {
                    // Same warning as the play button, except the source is already set, so
                    // continuing only switches the view and starts playback.
                    Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setTitle("提示");
                    dialog.setMessage("当前不是WiFi状态");
                    dialog.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            changeViewState(0);
                            mViewHolder.textureVideoView.start();
                            // Clearing the shared flag lets later plays in this process skip the
                            // warning.
                            VideoListFragment.mPlayInWiFiHint = false;
                        }
                    });
                    dialog.setNegativeButton("取消播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VideoListFragment.mPlayInWiFiHint = true;
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            }
        }
        else {
            // 3 matches no named case in changeViewState, so the default loading state shows the
            // mask and spinner until getVideo gets an answer.
            changeViewState(3);
            getVideo();
        }
    }
    
    /**
     * 改变视图显示状态
     */
    private void changeViewState(int viewState) {
        // 0 means playing (the spinner and mask stay until onPrepared hides them), 1 means stopped
        // (thumbnail and play button), and any other value means loading with no video shown.
        switch (viewState) {
            // 播放态
            case 0:
                mViewHolder.btnPlay.setVisibility(View.GONE);
                mViewHolder.imgViewPic.setVisibility(View.GONE);
                mViewHolder.proBar.setVisibility(View.VISIBLE);
                mViewHolder.viewMask.setVisibility(View.VISIBLE);
                mViewHolder.textureVideoView.setVisibility(View.VISIBLE);
                mViewHolder.videoController.setVisibility(View.VISIBLE);
                break;
            // 停止态
            case 1:
                mViewHolder.btnPlay.setVisibility(View.VISIBLE);
                mViewHolder.imgViewPic.setVisibility(View.VISIBLE);
                mViewHolder.proBar.setVisibility(View.GONE);
                mViewHolder.viewMask.setVisibility(View.GONE);
                mViewHolder.textureVideoView.setVisibility(View.GONE);
                mViewHolder.videoController.setVisibility(View.GONE);
                break;
            // 默认态
            default:
                mViewHolder.btnPlay.setVisibility(View.GONE);
                mViewHolder.imgViewPic.setVisibility(View.GONE);
                mViewHolder.proBar.setVisibility(View.VISIBLE);
                mViewHolder.viewMask.setVisibility(View.VISIBLE);
                mViewHolder.textureVideoView.setVisibility(View.GONE);
                mViewHolder.videoController.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * Asks the detail service for this video's record by its id. A usable stream address feeds
     * back into updataData; otherwise only a toast is shown, so the call cannot loop.
     */
    private void getVideo () {
        Map<String, Object> params = new HashMap<>();
        params.put("ctype", "streams.video");
        params.put("object_pk", mVideo.getId());
        String url = "https://mapi.media.example/v1/streams/detail/";
        Request request = HttpUtil.newRequest(url, params, null);
        HttpClient.getInstance().request(request, new IRequestCallback() {
            @Override
            public void onRequestSuccess(Request request, String content) {
                // 离开页面后才到的应答不再播放或弹框
                if (isFinishing() || isDestroyed()) return;
                try {
                    // If parsing throws, mVideo keeps its earlier record, whose stream address was
                    // empty, so the check below ends in the failure toast.
                    mVideo = ParaseVideoJSON.paraseVideo(content);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The parsed record may be null or lack an address; updataData is called only when
                // an address is present.
                if (mVideo != null && mVideo.getStream_url() != null && !mVideo.getStream_url().equals("")) {
                    updataData(0);
                }
                else {
                    Toast.makeText(mActivity, "获取播放地址失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onRequestFail(Request request, Exception e) {
                // A network failure only shows a toast; the loading spinner stays visible.
                Toast.makeText(mActivity, "链接服务器出错", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * A first back press in landscape leaves full screen and is consumed here; requiring repeat
     * count 0 keeps a held key from repeating this. Other keys and portrait back presses use the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 横屏
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 竖屏显示
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewHolder.rvVideoRoot.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = mVideoHeight;
            mViewHolder.rvVideoRoot.setLayoutParams(layoutParams);
            mViewHolder.videoController.setTitleEnabled(false);
            mViewHolder.imgBtnBack.setVisibility(View.VISIBLE);
            mViewHolder.videoController.setFullScreen(false);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Wake locks are reference counted by default, so acquiring only when not held keeps one
        // release in onPause enough to let it go.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        // Restarts only a video this activity paused itself, not one the user stopped or one that
        // had finished.
        if(mViewHolder.textureVideoView != null && mPaused) {
            mViewHolder.textureVideoView.start();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Released on every pause so the screen can turn off while another screen is in front.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        // Records whether the pause came from here; a video that was not playing leaves mPaused
        // false, so onResume will not start it.
        if(mViewHolder.textureVideoView != null && mViewHolder.textureVideoView.isPlaying()) {
            mViewHolder.textureVideoView.pause();
            mPaused = true;
        }
        else {
            mPaused = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses again if playback is still running at stop and marks it for restart in onResume;
        // onPause normally already did this.
        if (mViewHolder.textureVideoView.isPlaying()) {
            mViewHolder.textureVideoView.pause();
            mPaused = true;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback when the activity is destroyed.
        if(mViewHolder.textureVideoView != null) {
            mViewHolder.textureVideoView.stopPlayback();
        }
    }
    
}
