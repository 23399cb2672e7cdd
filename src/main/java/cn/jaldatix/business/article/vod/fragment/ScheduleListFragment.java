/*
 * Shows the schedule entries for one article in a pull-to-refresh list, using the same layout and
 * view ids as the related-videos list. Refresh, load-more and the retry buttons all go through
 * updataData, which requests schedules by the article's ctype and id. The answer comes back
 * through onRequestSuccess or onRequestFail, and mRefreshType, set before each request, decides
 * whether the list is replaced or appended to. ParaseVideoJSON.paraseScheduleList does the
 * parsing, and its null result counts as an error.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.business.article.vod.adapter.ScheduleListAdapter;
import cn.jaldatix.business.article.vod.bean.Schedule;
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
 * 节目单列表
 */
public class ScheduleListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		SwipeRefreshLayoutPlus.OnRefreshListener, IRequestCallback, Paginate.Callbacks {
	private static final long serialVersionUID = 1L;
	/**
	 * Compared with the size of each response: fewer schedules than this sets mHasLoadedAll, and
	 * at least this many clears it.
	 */
	private static int mPageNum = 12;
	private long mPage;
	private ArticleBaseData mArticleBaseData;
	private List<Schedule> mScheduleList;
	private ViewHolder mViewHolder;
	private int mRefreshType;
	private boolean mLoading;
	/**
	 * Starts true so that no load-more is requested before a first refresh decides otherwise.
	 */
	private boolean mHasLoadedAll = true;
	private ScheduleListAdapter mScheduleListAdapter;

	public ScheduleListFragment(ArticleBaseData articleBaseData) {
		this.mArticleBaseData = articleBaseData;
	}

	@Override
	public int initViewID() {
		// Reuses the related-list layout, so initView looks up the related_list view ids.
		return R.layout.fragment_related_list;
	}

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

	@Override
	public void initData() {
		// Runs its body once per fragment instance. The adapter is built over mScheduleList, which
		// is later only cleared and appended to in place.
		if (mScheduleListAdapter == null) {
			mScheduleList = new ArrayList<Schedule>();
			mScheduleListAdapter = new ScheduleListAdapter(mActivity, mScheduleList);
			mViewHolder.listView.setAdapter(mScheduleListAdapter);
			mScheduleListAdapter.notifyDataSetChanged();
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
			onRefresh();
		}
	}

	@Override
	public void updataData(int flag) {
		// Only the article's ctype and id are sent, with no paging parameters.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ctype", mArticleBaseData.getCtype());
		params.put("object_pk", mArticleBaseData.getId());
		Request request = HttpUtil.newRequest("https://api.broadcaster.example/v1/streams/schedules/", params, null);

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
		List<Schedule> schedules = null;
		try {
			schedules = ParaseVideoJSON.paraseScheduleList(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null covers malformed text, isSuccess false and a missing result array. A refresh then
		// shows the error view, while a load-more stops paging and shows a toast.
		if (schedules == null) {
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
				mScheduleListAdapter.notifyDataSetChanged();
				showToast("加载数据失败");
			}
		} else {
			if (mRefreshType == 0) {
				mViewHolder.swipeRefreshLayout.post(new Runnable() {

					@Override
					public void run() {
						mViewHolder.swipeRefreshLayout.setRefreshing(false);
					}
				});
				mScheduleList.clear();
				// An empty array is a valid answer and shows the empty view, whose refresh button
				// reruns onRefresh.
				if (schedules.size() == 0) {
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				} else {
					mScheduleList.addAll(schedules);
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}

				// Example: 3 schedules set mHasLoadedAll to true, while 12 or more leave paging
				// open.
				if (schedules.size() < mPageNum) {
					mHasLoadedAll = true;
				} else {
					mHasLoadedAll = false;
				}
			} else {
				mLoading = false;
				mScheduleList.addAll(schedules);
				if (schedules.size() < mPageNum) {
					mHasLoadedAll = true;
				} else {
					mHasLoadedAll = false;
				}
			}

			// Notified after both branches, since mScheduleList is the list the adapter was built
			// with.
			mScheduleListAdapter.notifyDataSetChanged();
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
			// Unlike the related list, a failed refresh shows the error view even when earlier
			// schedules are still in the list.
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		} else {
			mHasLoadedAll = true;
			mLoading = false;
			mScheduleListAdapter.notifyDataSetChanged();
			showToast("连接服务器出错");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	class ViewHolder {
		MultiStateView multiStateView;
		SwipeRefreshLayoutPlus swipeRefreshLayout;
		ListView listView;
	}
}
