/*
 * Shows videos related to one Video in a pull-to-refresh list that pages by the id of the last
 * loaded item. A refresh (onRefresh, also fired on first data setup and from the empty and error
 * views' buttons) and a load-more (onLoadMore, a Paginate callback) both call updataData, which
 * sends the request. HttpClient answers through onRequestSuccess or onRequestFail. mRefreshType,
 * set just before each request, tells those callbacks whether to replace the list and drive the
 * multi-state view, or to append and clear the loading flag.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jaldatix.R;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.business.article.vod.activity.VideoPlayActivity;
import cn.jaldatix.business.article.vod.adapter.RelatedListAdapter;
import cn.jaldatix.business.article.vod.bean.Video;
import cn.jaldatix.business.article.vod.bean.VideoResult;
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

/**
 * 相关视频列表
 */
public class RelatedListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayoutPlus.OnRefreshListener, IRequestCallback, Paginate.Callbacks {
	/**
	 * Page size, sent as num; a response with fewer videos than this marks the end of the list.
	 */
	private static int mPageNum = 12;
	/**
	 * Reset to 0 by onRefresh and advanced in onRequestSuccess after every successful response.
	 */
	private long mPage;
	private Video mVideo;
	private List<Video> mVideoList;
	private ViewHolder mViewHolder;
	/**
	 * 0 for a refresh and 1 for a load-more; both callbacks read it, so a second request started
	 * before the first answers changes how the first answer is handled.
	 */
	private int mRefreshType;
	private boolean mLoading;
	/**
	 * Starts true so that Paginate asks for no further page until a first refresh returns a full
	 * page.
	 */
	private boolean mHasLoadedAll = true;
	private RelatedListAdapter mRelatedListAdapter;

	public RelatedListFragment(Video video) {
		this.mVideo = video;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int initViewID() {
		return R.layout.fragment_related_list;
	}

	/**
	 * Binds the views once, guarded by mViewHolder. It wires the empty view's refresh button and
	 * the error view's retry button to show the loading state and rerun onRefresh.
	 */
	@Override
	public void initView() {
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();

			mViewHolder.multiStateView = (MultiStateView) mRootView.findViewById(R.id.related_list_multiStateView);
			mViewHolder.swipeRefreshLayout = (SwipeRefreshLayoutPlus) mRootView
					.findViewById(R.id.related_list_swipeRefreshLayout);
			mViewHolder.listView = (ListView) mRootView.findViewById(R.id.related_list_listView);

			mViewHolder.swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red, R.color.Orange,
					R.color.Green);
			mViewHolder.swipeRefreshLayout.setOnRefreshListener(this);
			mViewHolder.listView.setOnItemClickListener(this);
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

	/**
	 * Runs its body once per fragment instance, guarded by the adapter. The adapter is built over
	 * mVideoList, and later changes only clear or append to that same list before
	 * notifyDataSetChanged.
	 */
	@Override
	public void initData() {
		if (mRelatedListAdapter == null) {
			mVideoList = new ArrayList<Video>();
			mRelatedListAdapter = new RelatedListAdapter(mActivity, mVideoList);
			mViewHolder.listView.setAdapter(mRelatedListAdapter);
			mRelatedListAdapter.notifyDataSetChanged();
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
			onRefresh();
		}
	}

	@Override
	public void updataData(int flag) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ctype", "streams.video");
		params.put("object_pk", mVideo.getId());
		// The id of the last loaded video, so load-more asks for the next page.
		params.put("from_pk", mPage);
		params.put("num", mPageNum);

		Request request = HttpUtil.newRequest("https://api.broadcaster.example/v1/streams/related_videos/", params, null);

		HttpClient.getInstance().request(request, this);
	}

	@Override
	public void onRefresh() {
		mPage = 0;
		mRefreshType = 0;
		updataData(0);
	}

	@Override
	public void onLoadMore() {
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
	public void onRequestSuccess(Request request, String result) {
		VideoResult videoResult = null;
		try {
			videoResult = ParaseVideoJSON.getVideoResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (videoResult != null) {
			if (videoResult.isSuccess() && videoResult.getResult() != null) {
				if (mRefreshType == 0) {
					// The spinner is stopped through post, so setRefreshing runs from the view's
					// UI thread queue.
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

					// Example: a refresh returning 12 videos sets mHasLoadedAll to false, so
					// Paginate may call onLoadMore; a later page of 5 sets it to true and paging
					// stops.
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

				// After either kind of success, the next from_pk becomes the last video's id. If a
				// refresh comes back empty, mPage keeps the 0 set by onRefresh.
				if (mVideoList.size() > 0) {
					mPage = mVideoList.get(mVideoList.size() - 1).getId();
				}
				mRelatedListAdapter.notifyDataSetChanged();
			} else {
				// isSuccess was false. A refresh shows the error view, while a failed load-more
				// stops paging and reports the failure in a toast.
				if (mRefreshType == 0) {
					mViewHolder.swipeRefreshLayout.post(new Runnable() {

						@Override
						public void run() {
							mViewHolder.swipeRefreshLayout.setRefreshing(false);
						}
					});
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
				} else {
					mLoading = false;
					mHasLoadedAll = true;
					mRelatedListAdapter.notifyDataSetChanged();
					showToast("加载数据失败");
				}
			}
		} else {
			// Parsing threw, so videoResult stayed null; this is handled the same way as an
			// unsuccessful response.
			if (mRefreshType == 0) {
				mViewHolder.swipeRefreshLayout.post(new Runnable() {

					@Override
					public void run() {
						mViewHolder.swipeRefreshLayout.setRefreshing(false);
					}
				});
				mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			} else {
				mLoading = false;
				mHasLoadedAll = true;
				mRelatedListAdapter.notifyDataSetChanged();
				showToast("加载数据失败");
			}
		}
	}

	@Override
	public void onRequestFail(Request request, Exception e) {
		if (mRefreshType == 0) {
			mViewHolder.swipeRefreshLayout.post(new Runnable() {

				@Override
				public void run() {
					mViewHolder.swipeRefreshLayout.setRefreshing(false);
				}
			});
			// A failed refresh keeps videos already shown and switches to the error view only when
			// there is nothing to show.
			if (mVideoList == null || mVideoList.size() == 0) {
				mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		} else {
			// Setting mHasLoadedAll makes Paginate request no further page after a failed
			// load-more; the next successful refresh sets it again from its page size.
			mHasLoadedAll = true;
			mLoading = false;
			mRelatedListAdapter.notifyDataSetChanged();
			showToast("连接服务器出错");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mVideoList, the list the adapter was built with, and the chosen Video
		// is handed to VideoPlayActivity as an extra.
		Intent intent = new Intent(mActivity, VideoPlayActivity.class);
		intent.putExtra("tab_type", 2);
		intent.putExtra("play_state", 0);
		intent.putExtra("current_position", 0); // 播放的当前位置
		intent.putExtra("video_type", 0);
		intent.putExtra("video", mVideoList.get(position));
		startActivity(intent);
	}

	class ViewHolder {
		MultiStateView multiStateView;
		SwipeRefreshLayoutPlus swipeRefreshLayout;
		ListView listView;
	}
}
