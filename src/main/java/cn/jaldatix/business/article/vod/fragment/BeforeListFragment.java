/*
 * Shows a pull-to-refresh, paginated list of past videos from the server and opens the details
 * screen for a tapped row. Refresh and load-more both go through updataData, which builds a
 * request from the cursor and page size, stores it in the slot for the current mode and sends it
 * with this fragment as callback. A response is accepted only when matchRequest recognises the
 * exact Request object. The handlers then replace or append items, pick the multi-state view and
 * update the cursor and the end flag that the paginator reads.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jaldatix.R;
import cn.jaldatix.business.article.vod.activity.VideoDetailsActivity;
import cn.jaldatix.business.article.vod.adapter.RelatedListAdapter;
import cn.jaldatix.business.article.vod.bean.Live;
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

public class BeforeListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IRequestCallback, Paginate.Callbacks
{
	private List<Video>		mVideoList;
	private RelatedListAdapter	mRelatedListAdapter;
	private ViewHolder			mViewHolder;

	private boolean mLoading;
	/**
	 * Starts true so the paginator asks for no extra page until the first refresh returns a full
	 * page.
	 */
	private boolean mHasLoadedAll = true;
	private boolean mCreated;
	private boolean mCalled;

	/**
	 * 0 means refresh, which replaces the list, and 1 means load more, which appends; it is set
	 * before each request and reset by matchRequest when a response arrives.
	 */
	private int mRefreshType;
	/**
	 * Page size sent as num; a page shorter than this marks the end of the list.
	 */
	private static int mPageNum = 12;
	/**
	 * Cursor sent as from_pk: 0 on refresh, otherwise the id of the last loaded video.
	 */
	private long mPage;

	private Live mLive;

	/**
	 * The last request sent in each mode; responses are compared with these by identity so stale
	 * ones are dropped.
	 */
	private Request mRefreshRequest;
	private Request mMoreRequest;

	public BeforeListFragment()
	{
	}

	public BeforeListFragment(String title)
	{
		setTitle(title);
	}

	@Override
	public int initViewID()
	{
		return R.layout.fragment_before_list;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mCreated = false;
	}

	@Override
	public void initView()
	{
		if (mViewHolder == null)
		{
			mViewHolder = new ViewHolder();
			mViewHolder.multiStateView = (MultiStateView) mRootView.findViewById(R.id.related_list_multiStateView);
			mViewHolder.swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.related_list_swipeRefreshLayout);
			mViewHolder.listView = (ListView) mRootView.findViewById(R.id.related_list_listView);

			mViewHolder.swipeRefreshLayout.setOnRefreshListener(this);
			mViewHolder.listView.setOnItemClickListener(this);

			mViewHolder.multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view_tvRefresh).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			});
			mViewHolder.multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.error_view_tvRretry).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
					onRefresh();
				}
			});
		}
	}

	@Override
	public void initData()
	{
		if (mRelatedListAdapter == null)
		{
			mVideoList = new ArrayList<Video>();
			mRelatedListAdapter = new RelatedListAdapter(mActivity, mVideoList);
			mViewHolder.listView.setAdapter(mRelatedListAdapter);

			// Attaches the paginator, which checks isLoading and hasLoadedAllItems before it calls
			// onLoadMore.
			Paginate.with(mViewHolder.listView, this).build();
			mRelatedListAdapter.notifyDataSetChanged();
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
			onRefresh();
		}
	}

	@Override
	public void updataData(int flag)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("from_pk", mPage);
		params.put("num", mPageNum);

		Request request = HttpUtil.newRequest("https://mapi.example/v1/streams/lives/", params, null);
		if (mRefreshType == 0)
		{
			mRefreshRequest = request;
		}
		else
		{
			mMoreRequest = request;
		}
		HttpClient.getInstance().request(request, this);
	}

	@Override
	public void onRefresh()
	{
		mPage = 0;
		mRefreshType = 0;
		// Drops any pending load-more request so that matchRequest ignores its late response.
		mMoreRequest = null;
		updataData(0);
	}

	@Override
	public void onLoadMore()
	{
		// Set before sending so the paginator does not start a second load while this one is
		// pending.
		mLoading = true;
		mRefreshType = 1;
		updataData(0);
	}

	@Override
	public boolean isLoading()
	{
		return mLoading;
	}

	@Override
	public boolean hasLoadedAllItems()
	{
		return mHasLoadedAll;
	}

	@Override
	public void onRequestSuccess(Request request, String result)
	{
		if (!matchRequest(request))
		{
			return;
		}
		VideoResult videoResult = null;
		try
		{
			// A parse exception is printed and leaves videoResult null, which sends control to the
			// failure branch below.
			videoResult = ParaseVideoJSON.getVideoResult(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (videoResult != null && videoResult.isSuccess() && videoResult.getResult() != null)
		{
			if (mRefreshType == 0)
			{
				mViewHolder.swipeRefreshLayout.post(new Runnable()
				{
				    @Override
				    public void run()
				    {
					    mViewHolder.swipeRefreshLayout.setRefreshing(false);
				    }
				});

				mVideoList.clear();
				if (videoResult.getResult().size() == 0)
				{
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				else
				{
					mVideoList.addAll(videoResult.getResult());
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}

				// With a page size of 12, a reply of 12 items leaves more to load, while a reply
				// of 7 items ends the list.
				if (videoResult.getResult().size() < mPageNum)
				{
					mHasLoadedAll = true;
				}
				else
				{
					mHasLoadedAll = false;
				}
			}
			else
			{
				mLoading = false;
				mVideoList.addAll(videoResult.getResult());

				if (videoResult.getResult().size() < mPageNum)
				{
					mHasLoadedAll = true;
				}
				else
				{
					mHasLoadedAll = false;
				}
			}

			if (mVideoList.size() > 0)
			{
				// The next from_pk is the last item's id: if the list ends with id 305, the next
				// page is requested from 305.
				mPage = mVideoList.get(mVideoList.size() - 1).getId();
			}
			mRelatedListAdapter.notifyDataSetChanged();
		}
		else
		{
			if (mRefreshType == 0)
			{
				mViewHolder.swipeRefreshLayout.post(new Runnable()
				{
				    @Override
				    public void run()
				    {
					    mViewHolder.swipeRefreshLayout.setRefreshing(false);
				    }
				});

				mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
			else
			{
				// A failed load-more stops further paging and shows a toast, but the items already
				// shown stay in the list.
				mLoading = false;
				mHasLoadedAll = true;
				mRelatedListAdapter.notifyDataSetChanged();
				showToast("加载数据失败");
			}
		}
	}

	@Override
	public void onRequestFail(Request request, Exception e)
	{
		if (!matchRequest(request))
		{
			return;
		}
		if (mRefreshType == 0)
		{
			mViewHolder.swipeRefreshLayout.post(new Runnable()
			{
			    @Override
			    public void run()
			    {
				    mViewHolder.swipeRefreshLayout.setRefreshing(false);
			    }
			});

			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
		else
		{
			mHasLoadedAll = true;
			mLoading = false;
			mRelatedListAdapter.notifyDataSetChanged();
			showToast("连接服务器出错");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
		intent.putExtra("tab_type", 0);
		intent.putExtra("play_state", 0);
		intent.putExtra("current_position", 0);
		// Passes the whole Video as a serializable extra; the other three extras are fixed at 0.
		intent.putExtra("video", mVideoList.get(position));
		startActivity(intent);
	}

	/**
	 * Finds which pending request a response belongs to. A load-more match clears its slot, and a
	 * refresh match also clears mLoading when no load-more is pending. Any other request returns
	 * false and is ignored.
	 */
	private boolean matchRequest(Request request)
	{
		if (request == mMoreRequest)
		{
			mMoreRequest = null;
			mRefreshType = 1;
			return true;
		}
		if (request == mRefreshRequest)
		{
			mRefreshType = 0;
			if (mMoreRequest == null)
			{
				mLoading = false;
			}
			return true;
		}
		return false;
	}

	class ViewHolder
	{
		SwipeRefreshLayout swipeRefreshLayout;
		ListView		   listView;
		MultiStateView	   multiStateView;
	}
}
