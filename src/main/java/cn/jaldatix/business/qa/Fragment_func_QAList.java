/*
 * Shows a pull-to-refresh list of question items for one class id that loads more as it scrolls,
 * with an optional header card of classification tags above it. Loading is driven by
 * listViewLoadingState. loadListData only starts a request when the state is STOP and sets it to
 * GETNEW or LOADMORE. The presenter callbacks then bind rows on the main thread and return the
 * state to STOP. A refresh with the header enabled chains a classification request after the list
 * request, so the spinner and the STOP state are only cleared once that second request completes.
 * Clicking a row or a tag opens another screen, with the chosen item passed under a fixed key.
 */
package cn.jaldatix.business.qa;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.QADZClassification;
import cn.jaldatix.basic.bean.QADZListItemData;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.business.qa.presenter.CS_GetQADZClassDataPresenter;
import cn.jaldatix.business.qa.presenter.CS_GetQADZListDataPresenter;
import cn.jaldatix.business.qa.uishow.IQADZDataClassUIShow;
import cn.jaldatix.business.qa.uishow.IQADZDataListUIShow;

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

import java.util.HashMap;

import me.kaede.tagview.OnTagClickListener;
import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

/**
 * 答疑版列表
 */
public class Fragment_func_QAList extends AppBaseFragment implements IQADZDataListUIShow<QADZListItemData>, IQADZDataClassUIShow<QADZClassification> {
    /**
     * Class filter sent with every list request; stays 0 unless setClass_id is called before
     * loading.
     */
    private long class_id = 0;

    public boolean isWithHeader() {
        return isWithHeader;
    }

    /**
     * Hides the card only when the header has already been inflated; otherwise
     * initListViewAndPullrefresh applies the flag later. Passing true does not show the card again
     * here; BindQADZClassificationToUIAdapter decides its visibility.
     */
    public void setWithHeader(boolean withHeader) {
        isWithHeader = withHeader;
        if (!withHeader && cardView != null) {
            cardView.setVisibility(View.GONE);
        }
    }

    private boolean isWithHeader = true;

    public long getClass_id() {
        return class_id;
    }

    public void setClass_id(long class_id) {
        this.class_id = class_id;
    }

    @Override
    public int initViewID() {
        return R.layout.fragment_func_qalist;
    }


    @ConfigureView(id = R.id.listview)
    protected ListView listView;
    CardView cardView;

    @ConfigureView(id = R.id.swipeRefreshLayout)
    SwipeRefreshLayoutPlus swipeRefreshLayout;
    /**
     * Gate for all loading: STOP means idle, GETNEW a refresh in progress, LOADMORE an append in
     * progress.
     */
    protected ListViewLoadingState listViewLoadingState = ListViewLoadingState.STOP;

    DZListAdapter listAdapter;
    View headerView;
    TagView tagView;

    @Override
    public void onResume() {
        super.onResume();
        // onPause hides the spinner without ending the load, so a refresh still running when the
        // fragment returns gets its spinner back.
        if (listViewLoadingState == ListViewLoadingState.GETNEW) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onPause() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Acts only while idle. On first creation the views and adapter are built. When the view
        // is recreated with an existing adapter, a reload starts only if the list is still empty,
        // so rows already loaded are kept.
        if (listViewLoadingState == ListViewLoadingState.STOP) {
            if (listAdapter == null) {
                initViewAndData();
            } else {
                if (listAdapter.getDataList().size() <= 0) {
                    AfterConfigView();
                }
            }
        }
    }

    private void initViewAndData() {
        initHeaderView();
        initListViewAndPullrefresh();
        AfterConfigView();
    }

    private void AfterConfigView() {
        // Shows the spinner before the first load so it looks like a pull refresh;
        // loadListData(false) then resets paging.
        swipeRefreshLayout.setRefreshing(true);
        loadListData(false);
    }


    /**
     * 初始化HeaderView
     */
    private void initHeaderView() {
        // Inflated without a parent because it is attached later through addHeaderView.
        headerView = inflater.inflate(R.layout.assembly_header_qa, null);
        tagView = (TagView) headerView.findViewById(R.id.tagview);
        cardView = (CardView) headerView.findViewById(R.id.header_qa_card_view);
    }

    /**
     * 初始化ListView及下拉事件
     */
    public void initListViewAndPullrefresh() {
        listAdapter = new DZListAdapter(CurrActivity, R.layout.item_func_qadz, new ListData<QADZListItemData>());
        swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
        swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red, R.color.Orange, R.color.Green);//下拉圆圈的颜色
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The count includes the header view. With more than 7 entries, loading starts
                    // when the last visible position is within five of the end; otherwise it
                    // starts only when the last entry is visible. Example: 15 rows plus the header
                    // give size 16 and mark 11, so showing position 11 triggers load-more.
                    int size = view.getCount();
                    int loadingMark = size - 1;
                    if (size > 7) {
                        loadingMark = size - 5;
                    }
                    // loadListData(true) runs on every idle stop past the mark. It does nothing
                    // unless the state is STOP, so repeated stops during a load send no extra
                    // requests.
                    LogUtils.d("加载标记：" + loadingMark + ",是否可继续加载：" + (listViewLoadingState == ListViewLoadingState.STOP) + "，当前：" + view.getLastVisiblePosition());
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() >= loadingMark) {
                        // 加载更多功能的代码
                        loadListData(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows first. Subtracting them maps a tap to an
                // adapter index, and a tap on the header gives a negative index and is ignored.
                position = position - listView.getHeaderViewsCount();
                if (position < 0) {
                    return;
                }
                QADZListItemData data = listAdapter.getItem(position);
                HashMap<String, Object> p = new HashMap<>();
                p.put("INTENT_NAME_QA_QADZ_ITEM", data);
                new NavClickListener(CurrActivity, Activity_QA_QAList_MD.class, p).NavTo();
            }
        });
        // Applies a setWithHeader(false) call made before the header existed.
        if (!isWithHeader && cardView != null) {
            cardView.setVisibility(View.GONE);
        }
        // The header is added before setAdapter, so it takes the first list position and data rows
        // follow it.
        listView.addHeaderView(headerView);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 下拉刷新事件
     */
    class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener {
        @Override
        public void onRefresh() {
            //开始刷新读取数据
            loadListData(false);
        }
    }

    /**
     * Paging cursors. from_pk is the id of the last loaded row and is sent as the starting key.
     * start is the id of the first row from the latest refresh.
     */
    Long from_pk = 0l, start = 0l;
    int len = 15;

    /**
     * 加载数据
     *
     * @param isLoadmore
     */
    public void loadListData(boolean isLoadmore) {
        if (listViewLoadingState == ListViewLoadingState.STOP) {
            CS_GetQADZListDataPresenter gnd = new CS_GetQADZListDataPresenter(CurrActivity.getApplicationContext(), this);
            // A refresh restarts paging from 0 and gives the presenter the first id seen by the
            // previous refresh. A load-more keeps the from_pk set by the last bind.
            if (!isLoadmore) {
                listViewLoadingState = ListViewLoadingState.GETNEW;
                from_pk = 0l;
                gnd.setLastStart(start);
                LogUtils.e(">>>>>>>>设置起始位置：" + start);
            } else {
                listViewLoadingState = ListViewLoadingState.LOADMORE;
            }
            //网络加载处理
            CacheStrategy<ListData<QADZListItemData>> cs = new CacheStrategy<>();
            // Both list and header requests use disk-cache reads and writes with asynchronous
            // logic mode; results come back later through the callbacks below.
            cs.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
            cs.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
            cs.setUseStrategy(CacheUseStrategy.USE_ALL_THEN_WRITE);
            cs.setLogicMode(CacheLogicMode.ASYNC);
            LogUtils.e(">>>>>>>>>执行缓存策略：" + cs);
            gnd.LoadQADZListItemData(QADZSortBy.NEW.getDes(), class_id, from_pk, "questions.questionzone", false, isLoadmore, true, cs);
        } else if (!isLoadmore && listViewLoadingState == ListViewLoadingState.LOADMORE) {
            // A refresh asked for during a load-more is dropped, so its spinner is hidden.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Main-thread handler used to change the adapter and the spinner from presenter callbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 接口IQADZDataListUIShow实现
     *
     * @param datalist
     * @param isLoadMore
     * @param isUseCache
     */
    @Override
    public void BindQADZDataListToUIAdapter(final ListData<QADZListItemData> datalist, final boolean isLoadMore, boolean isUseCache) {
        // The adapter's list is changed and notified inside this posted block, so those steps run
        // on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isLoadMore) {
                    listAdapter.getDataList().addAll(datalist);
                } else {
                    listAdapter.getDataList().clear();
                    listAdapter.getDataList().addAll(datalist);
                    // An empty refresh leaves start at its previous value.
                    if (datalist.size() > 0) {
                        start = datalist.get(0).getId();
                    }
                }
                // from_pk becomes the id of the last row in the adapter, so the next load-more
                // continues after it. With an empty list it keeps its previous value.
                if (listAdapter.getDataList().size() > 0) {
                    Long pos = listAdapter.getItem(listAdapter.getDataList().size() - 1).getId();
                    LogUtils.d(">>>>>>>>>>>>>>>分页：" + pos);
                    from_pk = pos;
                }
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public ListData<QADZListItemData> getQADZDataListFromUI() {
        return listAdapter.getDataList();
    }

    @Override
    public void showGetQADZListWaitBar(String msg) {

    }

    @Override
    public void handleGetQADZListFailtureResult(final boolean isLoadMore, boolean isUseCache, HttpResponseData<String, ListData<QADZListItemData>> rd) {
        // Only shows the error text; the loading state is changed only by the Competed callbacks.
        ToastWin.show(rd.getDetailedState().getDes());
    }

    @Override
    public void handleGetQADZListSuccessResult(final boolean isLoadMore, boolean isUseCache, ListData<QADZListItemData> datalist) {
        BindQADZDataListToUIAdapter(datalist, isLoadMore, isUseCache);
    }

    @Override
    public void handleGetQADZListCompetedResult(boolean isLoadMore, HttpResponseData<String, ListData<QADZListItemData>> rd) {
        // A refresh with the header keeps the state at GETNEW and the spinner on until the
        // classification request completes. Without the header, or after a load-more, loading ends
        // here.
        if (!isLoadMore) {
            if (isWithHeader) {
                LoadNewsHeadData();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                listViewLoadingState = ListViewLoadingState.STOP;
            }
        } else {
            listViewLoadingState = ListViewLoadingState.STOP;
        }
    }


    private void LoadNewsHeadData() {
        CacheStrategy<ListData<QADZClassification>> cs = new CacheStrategy<>();
        cs.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
        cs.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
        cs.setUseStrategy(CacheUseStrategy.USE_ALL_THEN_WRITE);
        cs.setLogicMode(CacheLogicMode.ASYNC);

        CS_GetQADZClassDataPresenter gnd = new CS_GetQADZClassDataPresenter(CurrActivity.getApplicationContext(), this);
        gnd.LoadQADZClassData(false, true, cs);
    }

    @Override
    public void BindQADZClassificationToUIAdapter(ListData<QADZClassification> datalist, boolean isUseCache) {
        // The card is shown only when there are classifications and the header is enabled. Old
        // tags are removed first, so a repeated refresh does not add them twice.
        if (datalist.size() > 0 && isWithHeader) {
            cardView.setVisibility(View.VISIBLE);
            tagView.removeAllTags();
            for (QADZClassification qadzClassification : datalist) {
                Tag tag = new Tag(qadzClassification.getName());
                tag.tagTextColor = Color.parseColor("#91ACC4");
                tag.layoutColorPress = Color.parseColor("#888888");
                tag.layoutColor = Color.parseColor("#E8F0FE");
                tag.isDeletable = false;
                tag.radius = 4f;
                tag.tagTextSize = 13f;
                tag.layoutBorderSize = 0f;
                tag.layoutBorderColor = Color.parseColor("#00000000");
                tagView.addTag(tag);
            }
            tagView.setOnTagClickListener(new clickTagListener(datalist));
        } else {
            cardView.setVisibility(View.GONE);
        }
        // Notifies the list so the header's new visibility and tags are laid out with the rows.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public ListData<QADZClassification> getQADZClassificationFromUI() {
        return null;
    }

    @Override
    public void showGetQADZClassification(String msg) {

    }

    @Override
    public void handleGetQADZClassificationFailtureResult(boolean isUseCache, HttpResponseData<String, ListData<QADZClassification>> rd) {

    }

    @Override
    public void handleGetQADZClassificationSuccessResult(boolean isUseCache, ListData<QADZClassification> datalist) {
        BindQADZClassificationToUIAdapter(datalist, isUseCache);
    }

    @Override
    public void handleGetQADZClassificationCompetedResult(HttpResponseData<String, ListData<QADZClassification>> rd) {
        // Ends a refresh started by loadListData(false). The spinner is hidden on the main thread
        // and the gate reopens for new loads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        listViewLoadingState = ListViewLoadingState.STOP;
    }


    /**
     * Opens the per-class question list for the tapped tag.
     */
    private class clickTagListener implements OnTagClickListener {
        ListData<QADZClassification> datalist = new ListData<>();

        public clickTagListener(ListData<QADZClassification> datalist) {
            this.datalist = datalist;
        }

        @Override
        public void onTagClick(Tag tag, int position) {
            // Tags were added in the order of this list, so the tag index picks the matching
            // classification.
            QADZClassification data = datalist.get(position);
            HashMap<String, Object> p = new HashMap<>();
            p.put("INTENT_NAME_QA_QADZ_CLASS", data);
            new NavClickListener(CurrActivity, Activity_QA_QADZListByClass.class, p).NavTo();
        }
    }
}
