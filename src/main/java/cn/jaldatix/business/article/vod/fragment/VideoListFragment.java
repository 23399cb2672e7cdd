/*
 * Shows a paged list of videos with pull-to-refresh and scroll-triggered load-more, and plays them
 * in one shared player view that moves between a list row and a full-screen container. A refresh
 * resets the cursor to 0 and replaces the list. A load-more sends the id of the last loaded video
 * as from_pk and appends the page that comes back. The list, the adapter and the fields mPage,
 * mLoading and mHasLoadedAll are shared by the request callbacks and the Paginate callbacks.
 * initView must run before initData, because initData reads the views it finds. The view pager and
 * frame layout setters must be called before initView and before any switch to full screen.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.ui.widget.JaldaTixViewPager;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.business.article.vod.adapter.VideoListAdapter;
import cn.jaldatix.business.article.vod.bean.Video;
import cn.jaldatix.business.article.vod.bean.VideoResult;
import cn.jaldatix.business.article.vod.internal.HttpClient;
import cn.jaldatix.business.article.vod.internal.IRequestCallback;
import cn.jaldatix.business.article.vod.util.HttpUtil;
import cn.jaldatix.business.article.vod.util.SharedPreferencesUtil;
import cn.jaldatix.business.article.vod.widget.MultiStateView;
import cn.jaldatix.business.article.vod.widget.TextureVideoView;
import cn.jaldatix.business.article.vod.widget.VideoController;

import com.paginate.Paginate;
import com.allelor.framework.utils.others.LogUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends BaseFragment implements
        AbsListView.OnScrollListener, SwipeRefreshLayoutPlus.OnRefreshListener, Paginate.Callbacks {

    /**
     * Tag under which the wake lock is created.
     */
    private static final String POWER_LOCK = "VideoListFragment";

    public static final int REQUEST_FULLSCREEN = 5;
    /**
     * Tags passed to HttpUtil.newRequest for each kind of request; favorite add and delete share
     * one URL and differ only in this tag and the cancel parameter.
     */
    private static final int REQUEST_TAG_VIDEOS = 1;
    private static final int REQUEST_TAG_VOTE_UP = 2;
    private static final int REQUEST_TAG_FAVORITE_ADD = 3;
    private static final int REQUEST_TAG_FAVORITE_DELETE = 4;
    public static boolean mPlayInWiFiHint = true;
    /**
     * Page size sent as num. A response with fewer items than this marks the end of the list. The
     * field is static, so every instance shares it.
     */
    private static int mPageNum = 30;
    private ViewHolder mViewHolder;
    private VideoListAdapter mVideoListAdapter;
    private List<Video> mVideoList;
    /**
     * Set in onCreate so that only the first initData after creation starts a refresh on its own.
     */
    private boolean mAudoRefresh = true;
    /**
     * True from onLoadMore until its response is handled. Paginate reads it through isLoading and
     * fires no further load-more while it is set.
     */
    private boolean mLoading;
    /**
     * Starts true so that Paginate asks for no extra page before the first refresh has reported
     * whether a full page came back.
     */
    private boolean mHasLoadedAll = true;
    /**
     * Cursor sent as from_pk: 0 for a refresh, otherwise the id of the last video in the list.
     */
    private long mPage;
    /**
     * 0 means pull-to-refresh and 1 means load-more. Each request reads it when it is sent, so
     * every response is handled by the type of its own request.
     */
    private int mRefreshType;
    /**
     * Container the shared player is added to when it goes full screen; it must be set before the
     * user can switch to full screen.
     */
    private FrameLayout mFrameLayout;
    private JaldaTixViewPager mViewPager;
    private boolean mPlaying;
    /**
     * Created in onCreate; held only while the fragment is visible and resumed.
     */
    private WakeLock mWakeLock;
    private SharedPreferencesUtil mSharedPreferencesUtil;


    public List<Video> getmVideoList() {
        return mVideoList;
    }

    public void setmVideoList(List<Video> mVideoList) {
        this.mVideoList = mVideoList;
    }

    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    public void setmFrameLayout(FrameLayout mFrameLayout) {
        this.mFrameLayout = mFrameLayout;
    }

    public JaldaTixViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * Must be called before initView, which hands this pager to the video controller.
     */
    public void setmViewPager(JaldaTixViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAudoRefresh = true;
        // FULL_WAKE_LOCK keeps the screen on, and ON_AFTER_RELEASE resets the screen timeout when
        // the lock is released. The lock is only created here; setUserVisibleHint and onResume
        // acquire it.
        final PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);
    }

    @Override
    public void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.multiStateView = (MultiStateView) mRootView.findViewById(R.id.video_list_multiStateView);
        mViewHolder.listView = (ListView) mRootView.findViewById(R.id.video_list_listView);
        mViewHolder.swipeRefreshLayout = (SwipeRefreshLayoutPlus) mRootView.findViewById(R.id.video_list_swipeRefreshLayout);
        mViewHolder.swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red, R.color.Orange, R.color.Green);
        mViewHolder.swipeRefreshLayout.setOnRefreshListener(this);
        // The player is inflated with no parent so it can be placed in a row or in mFrameLayout. A
        // view can have only one parent, so every move below first removes it from its current
        // parent.
        mViewHolder.videoRoot = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_video_show, null);
        mViewHolder.textureVideoView = (TextureVideoView) mViewHolder.videoRoot.findViewById(R.id.video_show_textureVideoView);
        mViewHolder.videoController = (VideoController) mViewHolder.videoRoot.findViewById(R.id.video_show_videoController);
        mViewHolder.videoController.setTitleEnabled(false);
        mViewHolder.videoController.setFullScreenEnabled(true);
        mViewHolder.videoController.setVp(mViewPager);
        System.out.println(">>>>>>>>>>>>>>>>>>>设定vp");
        mViewHolder.textureVideoView.setMediaController(mViewHolder.videoController);
        mViewHolder.textureVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoListAdapter.onPrepared();
            }
        });
        // Forwards buffer progress to the controller and hides the cache indicator once buffering
        // reaches 100 percent.
        mViewHolder.textureVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mViewHolder.videoController.onPlayingBufferCache(percent);
                if (percent == 100) {
                    mViewHolder.videoController.showCache(false);
                }
            }
        });
        // Shows the cache indicator while playback stalls for buffering and hides it when
        // buffering ends. Returning false leaves the event unhandled for any other handling.
        mViewHolder.textureVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        mViewHolder.videoController.showCache(true);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        mViewHolder.videoController.showCache(false);
                        break;
                }
                return false;
            }
        });
        // Acts only in landscape, i.e. while full screen. It detaches the player, turns off the
        // full-screen controls, lets the adapter take the player back through onResume, then
        // clears the full-screen flag and forces portrait.
        mViewHolder.videoController.setOnBackClickListener(new VideoController.OnBackClickListener() {
            @Override
            public void onClick() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mPlaying = mViewHolder.textureVideoView.isPlaying();
                    if (mViewHolder.videoRoot.getParent() != null) {
                        ((ViewGroup) mViewHolder.videoRoot.getParent()).removeView(mViewHolder.videoRoot);
                    }
                    mViewHolder.videoController.setFullScreen(false);
                    mViewHolder.videoController.setTitleEnabled(false);
                    mVideoListAdapter.onResume();
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        // The mode is chosen from the current orientation, not from isFullScreen. Landscape leaves
        // full screen the same way the back handler does; portrait enters full screen.
        mViewHolder.videoController.setOnScreenListener(new VideoController.OnScreenListener() {
            @Override
            public void onClick(boolean isFullScreen) {
                mPlaying = mViewHolder.textureVideoView.isPlaying();
                // Removing the player from its parent in both branches lets addView in the
                // portrait branch succeed; it would fail on a view that still has a parent.
                if (mViewHolder.videoRoot.getParent() != null) {
                    ((ViewGroup) mViewHolder.videoRoot.getParent()).removeView(mViewHolder.videoRoot);
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mViewHolder.videoController.setFullScreen(false);
                    mViewHolder.videoController.setTitleEnabled(false);
                    mVideoListAdapter.onResume();
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mViewHolder.videoController.setFullScreen(true);
                    mViewHolder.videoController.setTitleEnabled(true);
                    // Full screen works by moving the player into mFrameLayout, so this throws if
                    // setmFrameLayout was never called.
                    mFrameLayout.addView(mViewHolder.videoRoot);
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        // When a video ends, the player is detached and portrait restored, then the adapter is
        // stopped. Unlike the back handler, this calls adapter.onResume first, so the player is
        // not handed back to a row.
        mViewHolder.textureVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mViewHolder.videoRoot.getParent() != null) {
                    ((ViewGroup) mViewHolder.videoRoot.getParent()).removeView(mViewHolder.videoRoot);
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mViewHolder.videoController.setTitleEnabled(false);
                    mViewHolder.videoController.setFullScreen(false);
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mVideoListAdapter.stop();
            }
        });
        // Shows a network hint and tears down the player the same way completion does. Returning
        // true reports the error as handled.
        mViewHolder.textureVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("播放出错,请检查您的网络后再试");
                if (mViewHolder.videoRoot.getParent() != null) {
                    ((ViewGroup) mViewHolder.videoRoot.getParent()).removeView(mViewHolder.videoRoot);
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mViewHolder.videoController.setTitleEnabled(false);
                    mViewHolder.videoController.setFullScreen(false);
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mVideoListAdapter.stop();
                return true;
            }
        });

        // The retry buttons of the empty and error views switch to the loading view and run the
        // same refresh as pull-to-refresh.
        mViewHolder.multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view_tvRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                onRefresh();
            }
        });
        mViewHolder.multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.error_view_tvRretry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                onRefresh();
            }
        });
    }

    @Override
    public void initData() {
        // On first use this creates the list and shows the loading view. If the list survived, for
        // example when the views were rebuilt, it is reused and shown at once. A new adapter is
        // made in both branches because initView has just created new views.
        if (mVideoList == null) {
            mVideoList = new ArrayList<>();
            mVideoListAdapter = new VideoListAdapter(mActivity, mVideoList, mViewHolder.videoRoot, mViewHolder.textureVideoView, mViewHolder.videoController);
            mViewHolder.listView.setAdapter(mVideoListAdapter);
            mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        } else {
            mVideoListAdapter = new VideoListAdapter(mActivity, mVideoList, mViewHolder.videoRoot, mViewHolder.textureVideoView, mViewHolder.videoController);
            mViewHolder.listView.setAdapter(mVideoListAdapter);
            mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        // The hosting activity must be an ApplicationWithBaseLogicActivity, or this cast throws.
        mVideoListAdapter.setIShowShare((ApplicationWithBaseLogicActivity) CurrActivity);
        mVideoListAdapter.setUpClickListener(new VideoListAdapter.OnUpClickListener() {
            @Override
            public void onClick(boolean isVoted, int position) {
                // A video already voted on only gets a toast, so the count is never raised twice
                // from the UI.
                if (!isVoted) {
                    voteUp(position);
                } else {
                    showToast("已经点过赞");
                }
            }
        });
        mVideoListAdapter.setCollectionClickListener(new VideoListAdapter.OnCollectionClickListener() {
            @Override
            public void onClick(boolean isFavored, int position) {
                favorite(position, isFavored);
            }
        });
        // Runs once per onCreate. The spinner is shown and the refresh is started directly.
        if (mAudoRefresh) {
            mAudoRefresh = false;
            mViewHolder.swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
        // Paginate watches the list and calls onLoadMore near the end, unless isLoading or
        // hasLoadedAllItems returns true. The fragment's own scroll listener is passed through so
        // onScroll still runs.
        Paginate.with(mViewHolder.listView, this)
                .setOnScrollListener(this)
                .build();
        mVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updataData(final int tag) {
        // The refresh type and cursor are copied when the request is sent, so the callback judges
        // the response by its own request even if a newer request changed the fields meanwhile.
        final int refreshType = mRefreshType;
        final long fromPk = mPage;
        Map<String, Object> params = new HashMap<>();
        params.put("category_pk", 1);
        params.put("from_pk", mPage);
        params.put("num", mPageNum);
        Request request = HttpUtil.newRequest("https://api.vod.example/v1/streams/videos/", params, REQUEST_TAG_VIDEOS);
        HttpClient.getInstance().request(request, new IRequestCallback() {
            @Override
            public void onRequestSuccess(Request request, final String result) {
                // A load-more response is dropped if mPage moved after it was sent, because its
                // items would be appended after the wrong video. For example, a load-more sent
                // with fromPk 120 is followed by a pull-to-refresh that sets mPage to 0; the late
                // page is discarded and only mLoading is cleared.
                if (refreshType == 1 && fromPk != mPage) {
                    mLoading = false;
                    return;
                }
                VideoResult videoResult = null;
                LogUtils.d("【视频列表】" + result);
                try {
                    // A parse error leaves videoResult null, so the response falls to the failure
                    // branch below.
                    videoResult = ParaseVideoJSON.getVideoResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (videoResult != null && videoResult.isSuccess() && videoResult.getResult() != null) {
                    if (mVideoListAdapter != null) {
                        // Playback is stopped before the list changes, since the adapter's play
                        // position would otherwise refer to a row that now holds another video.
                        mVideoListAdapter.stop();
                    }
                    // A refresh replaces the list. An empty result shows the empty view, and
                    // because 0 is less than mPageNum it also marks the list as fully loaded.
                    if (refreshType == 0) {
                        mViewHolder.swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mViewHolder.swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        mVideoList.clear();
                        if (videoResult.getResult().size() == 0) {
                            mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            mVideoList.addAll(videoResult.getResult());
                            mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // Example with mPageNum 30: a full page of 30 items leaves paging open,
                        // while 12 items mark the end.
                        if (videoResult.getResult().size() < mPageNum) {
                            mHasLoadedAll = true;
                        } else {
                            mHasLoadedAll = false;
                        }
                    } else {
                        mLoading = false;
                        mVideoList.addAll(videoResult.getResult());
                        if (videoResult.getResult().size() < mPageNum) {
                            mHasLoadedAll = true;
                        } else {
                            mHasLoadedAll = false;
                        }
                    }
                    // The cursor moves to the id of the new last item; if the list ends with id
                    // 845, the next load-more sends from_pk 845. An empty list leaves the cursor
                    // at 0.
                    if (mVideoList.size() > 0) {
                        mPage = mVideoList.get(mVideoList.size() - 1).getId();
                    }
                    mVideoListAdapter.notifyDataSetChanged();
                } else {
                    // A failed refresh shows the error view only when nothing is listed yet;
                    // otherwise the old items stay and a toast is shown.
                    if (refreshType == 0) {
                        mViewHolder.swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mViewHolder.swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        if (mVideoList.size() == 0) {
                            mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            showToast("刷新数据失败");
                        }
                    } else {
                        // A failed load-more marks the list as fully loaded, which stops further
                        // automatic paging until a refresh succeeds and resets the flag.
                        mLoading = false;
                        mHasLoadedAll = true;
                        mVideoListAdapter.notifyDataSetChanged();
                        showToast("加载数据失败");
                    }
                }
            }

            @Override
            public void onRequestFail(Request request, Exception exception) {
                // The same stale check as for a successful response, so a late failure of an
                // outdated load-more changes nothing but mLoading.
                if (refreshType == 1 && fromPk != mPage) {
                    mLoading = false;
                    return;
                }
                if (refreshType == 0) {
                    mViewHolder.swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mViewHolder.swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    // The error view replaces the list only when there is nothing to show. The
                    // toast at the end is shown for every failure that passes the stale check.
                    if (mVideoList == null || mVideoList.size() == 0) {
                        mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                } else {
                    mLoading = false;
                    mHasLoadedAll = true;
                    mVideoListAdapter.notifyDataSetChanged();
                }
                showToast("连接服务器出错");
            }
        });
    }

    private void voteUp(final int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("ctype", "streams.video");
        // The callback updates the video that was at this position when the request was sent.
        final Video video = mVideoList.get(position);
        // The server identifies the item by content type and video id, not by list position.
        params.put("object_pk", video.getId());
        Request request = HttpUtil.newRequest("https://api.vod.example/v1/vote/up/", params, REQUEST_TAG_VOTE_UP);
        HttpClient.getInstance().request(request, new IRequestCallback() {
            @Override
            public void onRequestSuccess(Request request, String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // The count is raised locally only when the server reports success. A missing
                    // or non-boolean isSuccess throws JSONException, which is caught and leaves
                    // the video unchanged.
                    if (jsonObject != null && jsonObject.getBoolean("isSuccess")) {
                        video.setVoted(true);
                        video.setUp(video.getUp() + 1);
                        mVideoListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(Request request, Exception exception) {
                showToast("连接服务器出错");
            }
        });
    }

    /**
     * The adapter passes the video's current state: false sends cancel "no" to add a favorite,
     * true sends cancel "yes" to remove it. Both go to the same endpoint.
     */
    private void favorite(final int position, boolean isFavored) {
        Map<String, Object> params = new HashMap<>();
        params.put("ctype", "streams.video");
        final Video video = mVideoList.get(position);
        params.put("object_pk", video.getId());
        Request request = null;
        if (!isFavored) {
            params.put("cancel", "no");
            request = HttpUtil.newRequest("https://api.vod.example/v1/favorite/add/", params, REQUEST_TAG_FAVORITE_ADD);
        } else {
            params.put("cancel", "yes");
            request = HttpUtil.newRequest("https://api.vod.example/v1/favorite/add/", params, REQUEST_TAG_FAVORITE_DELETE);
        }
        HttpClient.getInstance().request(request, new IRequestCallback() {
            @Override
            public void onRequestSuccess(Request request, String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject != null && jsonObject.getBoolean("isSuccess")) {
                        // The toast is chosen from the local flag before it is flipped, so a video
                        // that was favorited reports a cancel.
                        if (video.isFavorited()) {
                            showToast("取消收藏成功");
                        } else {
                            showToast("收藏成功");
                        }
                        // The flag is toggled from its local value rather than set from isFavored.
                        video.setFavorited(!video.isFavorited());
                        mVideoListAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(Request request, Exception exception) {
                showToast("连接服务器出错");
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from cursor 0 and is handled as type 0 by updataData.
        mPage = 0;
        mRefreshType = 0;
        updataData(0);
    }

    @Override
    public void onLoadMore() {
        // mLoading is set before the request is sent, so Paginate does not call this again while
        // the page is in flight.
        mLoading = true;
        mRefreshType = 1;
        updataData(0);
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return mHasLoadedAll;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mViewHolder is null until initView has run. Once it exists, playback is paused whenever
        // the fragment stops being visible to the user.
        if (!isVisibleToUser && mViewHolder != null && mViewHolder.textureVideoView.isPlaying()) {
            mViewHolder.textureVideoView.pause();
        }
        if (isVisibleToUser) {
            // The isHeld checks keep acquire and release paired, which matters because wake locks
            // are reference-counted by default and releasing one that is not held throws.
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } else {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock is taken again on resume only if the base class reports the fragment visible,
        // so a hidden page does not keep the screen on.
        if (mVisible) {
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the adapter and releasing the lock here mean playback and the forced-awake
        // screen stop whenever the fragment leaves the foreground.
        if (mVideoListAdapter != null) {
            mVideoListAdapter.pause();
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoListAdapter.stop();
    }

    /**
     * Mirrors the controller's back handler. The player is detached in either orientation, but
     * portrait controls and orientation are restored only in landscape.
     */
    public void onBackPressed() {
        mPlaying = mViewHolder.textureVideoView.isPlaying();
        if (mViewHolder.videoRoot.getParent() != null) {
            ((ViewGroup) mViewHolder.videoRoot.getParent()).removeView(mViewHolder.videoRoot);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewHolder.videoController.setFullScreen(false);
            mViewHolder.videoController.setTitleEnabled(false);
            mVideoListAdapter.onResume();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public int initViewID() {
        return R.layout.fragment_video_list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A play position of -1 means nothing is playing. Playback stops when the playing row
        // leaves the visible range. For example, with firstVisibleItem 5 and visibleItemCount 4,
        // rows 5 to 8 are visible, so a video playing in row 9 is stopped.
        if (null != mVideoListAdapter && visibleItemCount != 0 && mVideoListAdapter.getPlayPosition() != -1) {
            if (mVideoListAdapter.getPlayPosition() < firstVisibleItem ||
                    mVideoListAdapter.getPlayPosition() >= (firstVisibleItem + visibleItemCount)) {
                mVideoListAdapter.stop();
            }
        }
    }

    /**
     * Holds the views found in initView together with the shared player, its controller and its
     * root layout, which the adapter also receives.
     */
    class ViewHolder {
        MultiStateView multiStateView;
        ListView listView;
        SwipeRefreshLayoutPlus swipeRefreshLayout;
        TextureVideoView textureVideoView;
        VideoController videoController;
        RelativeLayout videoRoot;
    }
}
