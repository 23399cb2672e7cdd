/*
 * Shows a pull-to-refresh, paged list of FM live streams and opens FmPlayActivity for a tapped
 * item. initView binds the views and retry buttons, then initData creates the adapter over
 * mTvLiveList and starts the first refresh. Refresh and load-more both send their request through
 * updataData with from_pk and num. The shared callbacks onRequestSuccess and onRequestFail read
 * mRefreshType to decide whether to replace or append items, and they move mPage to the last
 * loaded id. mLoading and mHasLoadedAll are what the Paginate callbacks report, so they control
 * whether another page is requested.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jaldatix.R;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.business.article.vod.activity.FmPlayActivity;
import cn.jaldatix.business.article.vod.adapter.LiveListAdapter;
import cn.jaldatix.business.article.vod.bean.Video;
import cn.jaldatix.business.article.vod.internal.HttpClient;
import cn.jaldatix.business.article.vod.internal.IRequestCallback;
import cn.jaldatix.business.article.vod.util.HttpUtil;
import cn.jaldatix.business.article.vod.widget.MultiStateView;

import com.paginate.Paginate;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
		SwipeRefreshLayoutPlus.OnRefreshListener,
		IRequestCallback,
        Paginate.Callbacks {

	private ViewHolder mViewHolder;
    private LiveListAdapter mLiveListAdapter;
    private List<Video> mTvLiveList;
    /**
     * Page size sent as num. A response shorter than this is taken as the last page, so 12 items
     * out of 20 sets mHasLoadedAll.
     */
    private static int mPageNum=20;
    // 0: refresh, 1: load more
	private int mRefreshType;
    /**
     * Cursor sent as from_pk. It is 0 on refresh, then the id of the last item in mTvLiveList
     * after each successful load.
     */
    private long mPage;
    /**
     * True only while a load-more request is in flight. isLoading reports it, and either callback
     * clears it.
     */
    private boolean mLoading;
    /**
     * Starts true, so no load-more is requested until a refresh returns a full page.
     */
    private boolean mHasLoadedAll=true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initViewID() {
        return R.layout.fragment_live_list;
    }

    @Override
    public void initView() {
        // Built only once. Later calls keep the first ViewHolder and its listeners.
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
            mViewHolder.multiStateView =  (MultiStateView) mRootView.findViewById(R.id.related_list_multiStateView);
            mViewHolder.swipeRefreshLayout = (SwipeRefreshLayoutPlus) mRootView.findViewById(R.id.related_list_swipeRefreshLayout);
            mViewHolder.listView = (ListView) mRootView.findViewById(R.id.related_list_listView);

            mViewHolder.swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red, R.color.Orange, R.color.Green);
            mViewHolder.swipeRefreshLayout.setOnRefreshListener(this);
            mViewHolder.listView.setOnItemClickListener(this);

            // The empty view's refresh button and the error view's retry button both switch to
            // LOADING and rerun a full refresh from from_pk 0.
            mViewHolder.multiStateView.getView(MultiStateView.ViewState.EMPTY)
                    .findViewById(R.id.empty_view_tvRefresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    onRefresh();
                }
            });
            mViewHolder.multiStateView.getView(MultiStateView.ViewState.ERROR)
                    .findViewById(R.id.error_view_tvRretry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    onRefresh();
                }
            });

		}
    }

	static class ViewHolder {
        MultiStateView multiStateView;
        SwipeRefreshLayoutPlus swipeRefreshLayout;
        ListView listView;
	}

    @Override
    public void initData() {
        // Runs only while the adapter is null, so the list, the adapter and the first request are
        // set up once per fragment instance.
        if(mLiveListAdapter==null){
            mTvLiveList = new ArrayList<Video>();
            mLiveListAdapter = new LiveListAdapter(mActivity, mTvLiveList);
            mViewHolder.listView.setAdapter(mLiveListAdapter);
            mLiveListAdapter.notifyDataSetChanged();
            // LOADING stays up until the first callback sets CONTENT, EMPTY or ERROR.
            mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            onRefresh();
        }
    }

    /**
     * The flag is not sent. mPage goes as from_pk, so load-more asks for the items after the last
     * one loaded; mRefreshType tells refresh and load-more apart in the callback.
     */
    @Override
    public void updataData(int flag) {
        // ctype picks FM streams. LiveListFragment sends streams.videolivestream to the same
        // endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("ctype","streams.fmlivestream");
        params.put("from_pk", mPage);
        params.put("num", mPageNum);
        final String url = "https://api.example/v1/streams/live_streams/";
        final Request request = HttpUtil.newRequest(url, params, null);
        // Passing this routes the result to onRequestSuccess or onRequestFail below.
        HttpClient.getInstance().request(request, this);
    }

    @Override
    public void onRefresh() {
        // mPage must be reset before updataData, because the request reads it when it is built.
        // mRefreshType 0 makes the callback clear the list instead of appending.
        mPage=0;
        mRefreshType=0;
        updataData(0);
    }

    @Override
    public void onLoadMore() {
        // isLoading returns true from here until a callback clears the flag. The request uses the
        // current mPage, which is the last loaded id.
        mLoading=true;
        mRefreshType=1;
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
    public void onRequestSuccess(Request request, String result) {
        List<Video> TvLives=null;
        try {
            // A parse exception is only printed and leaves TvLives null, so it takes the same path
            // as an unusable response.
            TvLives = ParaseVideoJSON.paraseVideoList(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(TvLives);
        if(TvLives==null){
            // A failed refresh stops the spinner and shows ERROR, even if older items are still in
            // the list.
            if(mRefreshType==0){
                mViewHolder.swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHolder.swipeRefreshLayout.setRefreshing(false);
                    }
                });
                mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }else{
                // A failed load-more sets mHasLoadedAll, so no further page is requested until a
                // refresh returns a full page.
                mLoading=false;
                mHasLoadedAll = true;
                mLiveListAdapter.notifyDataSetChanged();
                showToast("加载数据失败");
            }

        }else{
            if(mRefreshType==0){
                mViewHolder.swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewHolder.swipeRefreshLayout.setRefreshing(false);
                    }
                });
                // Refresh replaces the list. It is cleared first, then shows EMPTY for zero items
                // or CONTENT with the new items.
                mTvLiveList.clear();
                if(TvLives.size()==0){
                    mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }else{
                    mTvLiveList.addAll(TvLives);
                    mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

                // With num 20, a response of 20 items leaves load-more open, and 19 or fewer marks
                // the end.
                if(TvLives.size()<mPageNum){
                    mHasLoadedAll=true;
                }else{
                    mHasLoadedAll = false;
                }
            }else{
                mLoading=false;
                // Load-more appends to the existing items and leaves the multi-state view as it
                // was.
                mTvLiveList.addAll(TvLives);
                if(TvLives.size()<mPageNum){
                    mHasLoadedAll=true;
                }else{
                    mHasLoadedAll = false;
                }
            }
            // The cursor moves to the last item's id. A list ending in id 845 sends from_pk=845
            // next. On an empty list mPage keeps its value, which is 0 after a refresh.
            if(mTvLiveList.size()>0){
                mPage = mTvLiveList.get(mTvLiveList.size() - 1).getId();
            }
            mLiveListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFail(Request request, Exception e) {
        // A failed refresh stops the spinner but shows ERROR only when nothing is loaded, so
        // earlier content stays visible.
        if(mRefreshType==0){
            mViewHolder.swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mViewHolder.swipeRefreshLayout.setRefreshing(false);
                }
            });
            if(mTvLiveList==null||mTvLiveList.size()==0){
                mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }

        }else{
            // A failed load-more closes pagination and clears the in-flight flag before showing a
            // toast.
            mHasLoadedAll=true;
            mLoading=false;
            mLiveListAdapter.notifyDataSetChanged();
            showToast("连接服务器出错");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes mTvLiveList directly, the same list the adapter shows. The Video goes
        // to FmPlayActivity as the extra "video".
        Intent intent=new Intent(mActivity,FmPlayActivity.class);
        intent.putExtra("video",mTvLiveList.get(position));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
