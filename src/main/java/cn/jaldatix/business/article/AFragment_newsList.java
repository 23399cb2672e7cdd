/*
 * An abstract fragment that shows a paged news list under a pull-to-refresh layout, with a header
 * slider above it, and loads both through presenters that use a disk cache strategy. A refresh
 * sets the state to GETNEW and resets the paging cursor. When that list request completes it
 * starts the header request, and when the header request completes the spinner is hidden and the
 * state goes back to STOP. Scrolling near the end starts a load-more in the LOADMORE state, which
 * returns to STOP when its request completes. Results are applied on the main thread, and the id
 * of the last item becomes the next cursor, which subclasses store through getFromPos and
 * setFromPos.
 */
package cn.jaldatix.business.article;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.local.LocalArticlesReadStateManager;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.basic.ui.widget.listheader.BaseSliderView;
import cn.jaldatix.basic.ui.widget.listheader.DescriptionAnimation;
import cn.jaldatix.basic.ui.widget.listheader.SliderLayout;
import cn.jaldatix.basic.ui.widget.listheader.TextSliderView;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.business.article.presenter.CS_GetNewsHeaderDataPresenter;
import cn.jaldatix.business.article.presenter.CS_GetNewsListDataPresenter;
import cn.jaldatix.business.article.uishow.IArticleBaseDataListNewsHeaderUIShow;
import cn.jaldatix.business.article.uishow.IArticleBaseDataListUIShow;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.data.cache.strategy.CacheLogicMode;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheWriteProcessMode;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻列表
 * 
 */
public abstract class AFragment_newsList extends AppBaseFragment implements IArticleBaseDataListUIShow<ArticleBaseData>,
		IArticleBaseDataListNewsHeaderUIShow<ArticleBaseData>
{
	/**
	 * Created in initListViewAndPullrefresh, so it is null until the first init; onActivityCreated
	 * relies on that null to detect the first load.
	 */
	public NewsListWithMultiItmeTypeAdapter	articleListDataAdapter;
	@ConfigureView(id = R.id.listview) protected ListView				listView;
	/**
	 * Acts as a lock: loadListData only starts a request while this is STOP.
	 */
	protected ListViewLoadingState						listViewLoadingState	= ListViewLoadingState.STOP;
	public SliderLayout								layoutHeaderSliderLayout;
	public View										headView, headView_tag;
	@ConfigureView(id = R.id.swipeRefreshLayout) SwipeRefreshLayoutPlus			swipeRefreshLayout;
	/**
	 * Id of the first item of the latest non-empty refresh result; it is passed to the next
	 * refresh request through setLastStart, and stays 0 until such a result arrives.
	 */
	Long											start					= 0l;
	@ConfigureView(id = R.id.article_refresh_num) TextView							tv_refreshCountView;
	int len = 15;
	/**
	 * Bound to the main looper so that presenter callbacks can post their UI work from any thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private int										currColumnID			= 0;
	private int										currCtagId				= 0;					// 获取列表的三个参数

	public AFragment_newsList()
	{
		super();
	}

	public int initViewID()
	{
		return R.layout.fragment_base_listview;
	}

	/**
	 * Paging cursor kept by the subclass: set to 0 on each refresh and to the id of the last list
	 * item after each bind.
	 */
	public abstract Long getFromPos();
	public abstract void setFromPos(Long a);
	
	/**
	 * 一些初始化设置
	 */
	public void initListViewAndPullrefresh()
	{
		// 初始化文章列表适配器
		articleListDataAdapter = new NewsListWithMultiItmeTypeAdapter(CurrActivity, new ListData<ArticleBaseData>(),
				R.layout.item_news_noimage, R.layout.item_news_normal, R.layout.item_news_bigimage,
				R.layout.item_news_3image, R.layout.item_news_cw_card);
		swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
		swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red, R.color.Orange, R.color.Green);
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Only checks once scrolling stops. getCount includes header views. With 20 rows
				// the mark is 15, and with 5 rows it is 4, so a load-more starts once the last
				// visible row reaches the mark.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					int size = view.getCount();
					int loadingMark = size - 1;
					if (size > 7)
					{
						loadingMark = size - 5;
					}
					LogUtils.d("加载标记：" + loadingMark + ",是否可继续加载：" + (listViewLoadingState == ListViewLoadingState.STOP) + "，当前："
							+ view.getLastVisiblePosition());
					if (view.getLastVisiblePosition() >= loadingMark)
					{
						loadListData(true);
					}
				}
			}


			@Override
			public void onScroll(AbsListView view, int page, int howmuchpage, int allpage)
			{
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Click positions count header views but adapter items do not; with one header, a
				// click at position 3 maps to item 2.
				final int real_pos = position - listView.getHeaderViewsCount();
				final ArticleBaseData data = articleListDataAdapter.getItem(real_pos);
				// 未读的文章写入本地已读状态
				boolean isSuccessInsert = false;

				try
				{
					// Only unread articles are written; for read ones, or if the write throws,
					// isSuccessInsert stays false and navigation still happens.
					if (!data.isRed())
					{
						LocalArticlesReadStateManager LS = new LocalArticlesReadStateManager(getContext());
						LS.ConnectionDB(AppCacheManager.OP_MODE.WRITE);
						isSuccessInsert = LS.writeArticleState(currColumnID, data.getId(), data.getCtype(), 0, "none_data");
						LS.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Posting defers the read-state update and the navigation to a later main-thread
				// message, after the click callback has returned.
				handler.post(new RunnableNavToDet(real_pos,data,isSuccessInsert));// 保证延时执行

			}
		});
	}

	/**
	 * Carries the clicked item and the database outcome from the click handler into the posted
	 * message.
	 */
	class RunnableNavToDet implements Runnable
	{
		int real_pos;
		ArticleBaseData data;
		boolean isSuccessInsert;
		public RunnableNavToDet(int real_pos, ArticleBaseData data, boolean isSuccessInsert)
		{
			super();
			this.real_pos = real_pos;
			this.data = data;
			this.isSuccessInsert = isSuccessInsert;
		}
		@Override
		public void run()
		{
			// The clicked item itself is updated, whatever its index in the current list.
			if (isSuccessInsert)// 数据库成功
			{
				// The item is shown as read only when the local write reported success, so the
				// list never shows a read state that was not stored.
				data.setRed(true);
				articleListDataAdapter
						.notifyDataSetChanged();
			}
			NavToDet(real_pos, data);

		}

		
		
	}
	
	/**
	 * A pull gesture always starts a refresh, never a load-more.
	 */
	class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener
	{
		@Override
		public void onRefresh()
		{
			loadListData(false);

		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		// onPause hides the spinner but keeps the state, so the spinner is shown again if a
		// refresh is still running.
		if (listViewLoadingState == ListViewLoadingState.GETNEW)
		{
			swipeRefreshLayout.setRefreshing(true);
		}
	}


	@Override
	public void onPause()
	{
		if (swipeRefreshLayout.isRefreshing())
		{
			swipeRefreshLayout.setRefreshing(false);
		}
		super.onPause();
	}

	/**
	 * 加载列表数据
	 * 
	 * @param isLoadMore
	 */

	public void loadListData(boolean isLoadMore)
	{
		// Requests made while another one is running are dropped, not queued.
		if (listViewLoadingState == ListViewLoadingState.STOP)// 加锁，防止重复点击
		{
			CS_GetNewsListDataPresenter gnd = new CS_GetNewsListDataPresenter(
					CurrActivity.getApplicationContext(), this);
			// A refresh resets the cursor so the request starts from the top, and passes the
			// previous first id along with it.
			if (!isLoadMore)// 为了拖动的差量更新，第一页不会变化
			{
				listViewLoadingState = ListViewLoadingState.GETNEW;
				// 为了加载更多
				setFromPos(0l);
				// 为了新消息数
				gnd.setLastStart(
					 start);
				LogUtils.e(">>>>>>>>设置起始位置：" + 
						 start);
			}
			// Only a load-more moves to LOADMORE; a refresh stays in GETNEW while its request
			// runs.
			if (isLoadMore)
			{
				listViewLoadingState = ListViewLoadingState.LOADMORE;
			}
			
			// Async disk read and write, with the cache result used and then written; the header
			// load builds the same strategy.
			CacheStrategy<ListData<ArticleBaseData>> cs=new CacheStrategy<ListData<ArticleBaseData>>();
			cs.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
			cs.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
			cs.setUseStrategy(CacheUseStrategy.USE_ALL_THEN_WRITE);
			cs.setLogicMode(CacheLogicMode.ASYNC);
			LogUtils.e(">>>>>>>>>执行缓存策略："+cs);
			// getFromPos gives 0 after a refresh reset, or the id of the last item for a
			// load-more.
			gnd.LoadArticleList(currColumnID, currCtagId, 
					 getFromPos(), "news.article", false, isLoadMore,
					true,cs);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Acts only when idle: the first time it builds the views and loads, and later it reloads
		// only when the adapter holds no items.
		if (listViewLoadingState == ListViewLoadingState.STOP)
		{
			if (articleListDataAdapter == null)// 数据根本没加载,初次加载
			{
				initViewAndData();
			}else if(articleListDataAdapter.getDataList().size()<=0)//加载了，没数据，重新加载
			{
				AfterConfigView();
			}
		}
	}

	/**
	 * 初始化View，以及view的各种配置
	 */
	public void initViewAndData()
	{
		// The list init must run first because it creates the adapter that the bind and header
		// steps use.
		initListViewAndPullrefresh();
		initHeaderView();  
		// 加载的刷新数
		tv_refreshCountView = (TextView) selfView.findViewById(R.id.article_refresh_num);
		AfterConfigView();	
	}

	public abstract void initHeaderView() ;
	
	
	
	/**
	 * 等View配置好了后，在做一些操作
	 */
	private void AfterConfigView()
	{// 刷新效果刚开始不同出来，我要实现代码一运行就出来动画的作用啊
		// Shows the spinner before the request starts rather than waiting for a pull gesture.
		swipeRefreshLayout.setRefreshing(true);
		loadListData(false);
	}


	/**
	 * Treats a missing or empty adapter as the end of the list. Otherwise, when the last visible
	 * position is at least the last index minus one (for example 8 or more with 10 rows), it
	 * checks whether that child's bottom lies within the list's bottom.
	 */
	protected boolean isLastItemVisible()
	{
		final Adapter adapter = listView.getAdapter();
		if (null == adapter || adapter.isEmpty())
		{
			return true;
		}
		else
		{
			final int lastItemPosition = adapter.getCount() - 1;
			final int lastVisiblePosition = listView.getLastVisiblePosition();
			if (lastVisiblePosition >= lastItemPosition - 1)
			{
				final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
				final int childCount = listView.getChildCount();
				final int index = Math.min(childIndex, childCount - 1);
				final View lastVisibleChild = listView.getChildAt(index);
				if (lastVisibleChild != null)
				{
					return lastVisibleChild.getBottom() <= listView.getBottom();
				}
			}
			return false;
		}
	}
	/**
	 * A load-more appends the new items. A refresh replaces the list, records the new first id and
	 * shows the update count for 2.5 seconds.
	 */
	@Override
	public void BindArticleBaseDataListToUIAdapter(final ListData<ArticleBaseData> datalist,final boolean isLoadMore,final boolean isUseCache)
	{
		// 回归主线程
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				if (isLoadMore)
				{
					articleListDataAdapter.getDataList().addAll(datalist);
				}
				else
				{
					articleListDataAdapter.getDataList().clear();
					articleListDataAdapter.getDataList().addAll(datalist);
					// An empty refresh leaves start unchanged, so the next refresh still sends the
					// earlier first id.
					if (datalist.size() > 0)
					{
						start=datalist.get(0).getId();
					}
					int newscount = datalist.getUpdateCount();
					String msg;
					if (newscount == 0)
					{
						msg = "^_^请休息一下，还没有新闻更新";
					}
					else
					{
						msg = "更新出了" + datalist.getUpdateCount() + "条新闻";
					}
					tv_refreshCountView.setText(msg);
					WidgetAnimHelper.AntiSingleViewDisplyAnim(tv_refreshCountView, true);
					// A Handler created with no looper uses the current thread's looper, which is
					// the main looper here because this code runs inside a runnable posted on the
					// main thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run()
						{
							WidgetAnimHelper.AntiSingleViewDisplyAnim(tv_refreshCountView, false);
						}
					}, 2500);
				}
				// The next cursor is the id of the last item; if the list ends with id 1042, the
				// next load-more requests from 1042. An empty list leaves the cursor as it was.
				if (articleListDataAdapter.getDataList().size() > 0)
				{
					Long pos = articleListDataAdapter.getItem(articleListDataAdapter.getDataList().size() - 1).getId();
					LogUtils.d(">>>>>>>>>>>>>>>分页：" + pos);
					setFromPos(pos);
				}
				articleListDataAdapter.notifyDataSetChanged();
				
			}
		});
	}

	@Override
	public ListData<ArticleBaseData> getArticleBaseDataListFromUI()
	{
		// Returns the adapter's own list rather than a copy.
		return (ListData<ArticleBaseData>) articleListDataAdapter.getDataList();
	}

	@Override
	public void showGetArticleListWaitBar(String msg)
	{

	}

	@Override
	public void handleGetArticleListFailtureResult(boolean isLoadMore,boolean isFromCache,HttpResponseData<String, ListData<ArticleBaseData>> rd)
	{
		ToastWin.show(rd.getDetailedState().getDes());

	}

	@Override
	public void handleGetArticleListSuccessResult(boolean isLoadMore,boolean isFromCache,ListData<ArticleBaseData> datalist)
	{
		BindArticleBaseDataListToUIAdapter(datalist,isLoadMore,isFromCache);
	}

	/**
	 * A refresh chains into the header load and stays in GETNEW until that completes, while a
	 * load-more unlocks here.
	 */
	@Override
	public void handleGetArticleListCompetedResult(boolean isLoadMore,HttpResponseData<String, ListData<ArticleBaseData>> rd)
	{
		if (!isLoadMore)
		{
			LoadNewsHeadData(getCurrColumnID());
		}
		else
		{
			listViewLoadingState = ListViewLoadingState.STOP;
		}
	}

	public void setCurrColumnID(int currColumnID)
	{
		this.currColumnID = currColumnID;
	}

	public int getCurrCtagId()
	{
		return currCtagId;
	}

	public void setCurrCtagId(int currCtagId)
	{
		this.currCtagId = currCtagId;
	}

	public int getCurrColumnID()
	{
		return currColumnID;
	}
	public int getPageSize()
	{
		// A fixed value that does not read the len field.
		return 15;
	}

	/**
	 * Builds len default-constructed items with no data set.
	 */
	public ListData<ArticleBaseData> getTestList(int len)
	{
		ListData<ArticleBaseData> list = new ListData<ArticleBaseData>();
		for (int i = 0; i < len; i++)
		{
			ArticleBaseData d = new ArticleBaseData();
			list.add(d);
		}
		return list;
	}

	/**
	 * Rebuilds every slide from the given list. A slide gets an image only when its item has at
	 * least one thumbnail, and auto-cycling stops when there are fewer than two slides.
	 */
	public void getHeadlTextSlides(ListData<ArticleBaseData> listData)
	{
		layoutHeaderSliderLayout.removeAllSliders();
		for (ArticleBaseData newsListItemData : listData)
		{
			TextSliderView textSliderView = new TextSliderView(getActivity());
			textSliderView.setOnSliderClickListener(new HeaderItemOnClicklistener(newsListItemData));
			ArrayList<String> imgs = newsListItemData.getExtra_thumbnails();
			textSliderView.description(newsListItemData.getTitle());
			if (imgs.size() > 0)
			{
				textSliderView.image(imgs.get(0));
			}
			layoutHeaderSliderLayout.addSlider(textSliderView);
		}
		layoutHeaderSliderLayout.setPresetTransformer(SliderLayout.Transformer.DepthPage);
		layoutHeaderSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
		layoutHeaderSliderLayout.setCustomAnimation(new DescriptionAnimation());
		if (listData.size() < 2)
		{
			layoutHeaderSliderLayout.stopAutoCycle();
		}
	}

	class HeaderItemOnClicklistener implements BaseSliderView.OnSliderClickListener
	{
		ArticleBaseData data;
		public HeaderItemOnClicklistener(ArticleBaseData data)
		{
			super();
			this.data = data;
		}

		@Override
		public void onSliderClick(BaseSliderView slider)
		{
			// Header slides are not list rows, so -1 is passed as the position.
			NavToDet(-1, data);
		}
	}
	
	

	@Override
	public void handleGetArticleListNewsHeaderSuccessResult(boolean isLoadMore,boolean isFromCache,ListData<ArticleBaseData> datalist)
	{
		BindArticleBaseDataListNewsHeaderToUIAdapter(datalist,isLoadMore,isFromCache);
	}

	@Override
	public void handleGetArticleListNewsHeaderCompletedResult(HttpResponseData<String, ListData<ArticleBaseData>> rd)
	{
		// 回到主线程
		swipeRefreshLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		listViewLoadingState = ListViewLoadingState.STOP;
		LogUtils.e(">>>>>>>头部刷新完成：" + listViewLoadingState);

	}

	@Override
	public void handleGetArticleListNewsHeaderFailtureResult(HttpResponseData<String, ListData<ArticleBaseData>> rd)
	{
	}

	/**
	 * Requests three header items using the current column and tag fields and the current cursor;
	 * the columnID argument is not read.
	 */
	public void LoadNewsHeadData(int columnID)
	{
			CacheStrategy<ListData<ArticleBaseData>> cs=new CacheStrategy<ListData<ArticleBaseData>>();
			cs.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
			cs.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
			cs.setUseStrategy(CacheUseStrategy.USE_ALL_THEN_WRITE);
			cs.setLogicMode(CacheLogicMode.ASYNC);
			CS_GetNewsHeaderDataPresenter gnd = new CS_GetNewsHeaderDataPresenter(
					CurrActivity.getApplicationContext(), this);
			gnd.setNum(3);// 加载头部数据的条数
			gnd.LoadArticleList(currColumnID, currCtagId,getFromPos(),"news.article", false,false,true,cs);
	}

	/**
	 * The item is passed to the detail activity under the key "news_itemdata"; pos is not used.
	 */
	public void NavToDet(long pos ,ArticleBaseData data)
	{
		HashMap<String, Object> h = new HashMap<>();
		h.put("news_itemdata", data);
		new NavClickListener(CurrActivity, Activity_ArticleDet.class, h).NavTo();
	}

}
