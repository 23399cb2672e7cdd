/*
 * Shows a paged list of the user's own questions, fetched by CS_GetQAMyQuestionsPresenter with a
 * disk cache strategy and handed back through the IQAMyQuestionsUIShow callbacks.
 * listViewLoadingState lets one load run at a time: loadListData starts a request only from STOP
 * and marks it GETNEW or LOADMORE, and OnGetQAQuestionCompetedResult puts it back to STOP. First
 * setup, a pull gesture and a REFRESH_LIST broadcast start a fresh load. Stopping a scroll near
 * the end appends the next page, using from_pk, the id of the last row. Tapping a row opens
 * Activity_QA_QAList_MD with that question's qzone details.
 */
package cn.jaldatix.business.qa;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.QADZListItemData;
import cn.jaldatix.basic.bean.QAQuestion;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.broadcastreceiver.AppBaseBrocastReceiver;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.listener.OnScrollDirectionListener;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.business.qa.presenter.CS_GetQAMyQuestionsPresenter;
import cn.jaldatix.business.qa.uishow.IQAMyQuestionsUIShow;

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

public class Fragment_qa_myqa extends AppBaseFragment implements IQAMyQuestionsUIShow<QAQuestion> {
    @ConfigureView(id = R.id.swipeRefreshLayout)
    SwipeRefreshLayoutPlus swipeRefreshLayout;

    @ConfigureView(id = R.id.listview)
    protected ListView listView;
    MyQAListAdapter adapter;

    /**
     * STOP means idle, GETNEW means a fresh load is in progress and LOADMORE means an append is in
     * progress; only loadListData leaves STOP and only the completed callback returns to it.
     */
    protected ListViewLoadingState listViewLoadingState =
            ListViewLoadingState.STOP;
    boolean isCommentButtonShowing = true;
    RefreshListBrocastReceiver refreshListener;

    /**
     * Paging cursor passed to LoadMy: 0 for a fresh load, otherwise the id of the last row
     * currently in the adapter.
     */
    Long from_pk = 0L;
    Long start = 0L;
    int len = 15;

    public MyQADisplyType getMyQADisplyType() {
        return myQADisplyType;
    }

    public void setMyQADisplyType(MyQADisplyType myQADisplyType) {
        this.myQADisplyType = myQADisplyType;
    }

    private MyQADisplyType myQADisplyType;
    /**
     * Bound to the main looper so that binding results and hiding the spinner run on the UI
     * thread, whichever thread the presenter calls back on.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public int initViewID() {
        return R.layout.fragment_qa_myqa;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause hides the spinner without changing the state, so a fresh load still running when
        // the fragment returns gets its spinner back here.
        if (listViewLoadingState == ListViewLoadingState.GETNEW) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onPause() {
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only while idle. The first time, with no adapter, it builds the list, starts a load
        // and registers the receiver; when the view is created again with an existing adapter, it
        // reloads only if that adapter holds no rows.
        if (listViewLoadingState == ListViewLoadingState.STOP)
            if (adapter==null){
                initViewAndData();
            } else {
                if (adapter.getDataList().size() <= 0)
                    AfterConfigView();
            }
    }

    private void initViewAndData() {
        initListViewAndPullrefresh();
        AfterConfigView();
        refreshListener = new RefreshListBrocastReceiver();
        IntentFilter ift = new IntentFilter(RefreshListBrocastReceiver.REFRESH_LIST);
        CurrActivity.registerReceiver(refreshListener, ift);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        CurrActivity.unregisterReceiver(refreshListener);
    }

    private void AfterConfigView() {
        // The spinner is shown before the call because loadListData does not show it; if a
        // load-more is running, that call hides it again.
        swipeRefreshLayout.setRefreshing(true);
        loadListData(false);
    }

    public void initListViewAndPullrefresh() {
        adapter = new MyQAListAdapter(CurrActivity, R.layout.item_func_qa,
                new ListData<QAQuestion>());
        // The adapter copies the display type here, so setMyQADisplyType must be called before
        // this runs for the rows to follow it; loadListData reads the field afresh on every call.
        adapter.setMyQADisplyType(myQADisplyType);
        swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
        swipeRefreshLayout.setColorSchemeResources(R.color.Blue,
                R.color.Red, R.color.Orange, R.color.Green);
        listView.setOnScrollListener(new scrollDirection());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts header views, so they are subtracted to index the adapter's
                // data: with one header, a tap at position 3 opens item 2.
                int real_pos = position - listView.getHeaderViewsCount();
                QAQuestion data = adapter.getItem(real_pos);
                // Copies the question's qzone fields into one object, passed to NavClickListener
                // in a map under the key INTENT_NAME_QA_QADZ_ITEM.
                QADZListItemData nd = new QADZListItemData();
                Long up = data.getQzone().getUp();
                nd.setUp(up);
                nd.setUps(data.getQzone().getUps());
                nd.setVoted(data.getQzone().isVoted());
                nd.setId(data.getQzone().getId());
                nd.setDescription(data.getQzone().getDescription());
                nd.setTitle(data.getQzone().getTitle());
                nd.setOwner(data.getQzone().getOwner());
                HashMap<String, Object> p = new HashMap<>();
                p.put("INTENT_NAME_QA_QADZ_ITEM", nd);
                new NavClickListener(CurrActivity, Activity_QA_QAList_MD.class, p).NavTo();
            }
        });
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void loadListData(boolean isLoadMore) {
        // A call made while another load is running starts nothing, which keeps repeated scroll
        // stops from stacking requests.
        if (listViewLoadingState == ListViewLoadingState.STOP) {
            CS_GetQAMyQuestionsPresenter gnd = new CS_GetQAMyQuestionsPresenter(
                    CurrActivity.getApplicationContext(), this,
                    myQADisplyType);
            if (isLoadMore == false) {
                this.listViewLoadingState = ListViewLoadingState.GETNEW;
                // A fresh load asks from the top with cursor 0 and passes on start, the first id
                // seen at the last fresh load.
                from_pk = 0L;
                gnd.setLastStart(start);
                LogUtils.e(">>>>>>>>设置起始位置：" + start);
            }

            if (isLoadMore)
                this.listViewLoadingState = ListViewLoadingState.LOADMORE;

            // A new strategy is built for each request: reads and writes both use the disk cache,
            // with USE_ALL_THEN_WRITE and ASYNC mode.
            CacheStrategy<ListData<QAQuestion>> cs = new CacheStrategy<>();
            cs.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
            cs.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
            cs.setUseStrategy(CacheUseStrategy.USE_ALL_THEN_WRITE);
            cs.setLogicMode(CacheLogicMode.ASYNC);
            LogUtils.e(">>>>>>>>>执行缓存策略：" + cs);
            gnd.LoadMy(from_pk, false, isLoadMore, true, cs);
        } else if (!isLoadMore && listViewLoadingState == ListViewLoadingState.LOADMORE) {
            // A refresh asked for during a load-more is dropped, so its spinner is hidden.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    @SuppressWarnings("deprecation")
    @Override
    public void BindQAQuestionToUIAdapter(final ListData<QAQuestion> datalist, final boolean isLoadMore, boolean isUseCache) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A load-more appends the page. A fresh load replaces the rows and keeps the first
                // row's id in start, so a page whose first row has id 50 sets start to 50.
                if (isLoadMore==true) {
                    adapter.getDataList().addAll(datalist);
                } else {
                    adapter.getDataList().clear();
                    adapter.getDataList().addAll(datalist);
                    if (datalist.size()>0)
                        start = datalist.get(0).getId();
                }

                // from_pk follows the last row, so after a page ending with id 36 the next
                // load-more sends 36. An empty list leaves it unchanged, which is 0 right after a
                // fresh load.
                if (adapter.getDataList().size()>0) {
                    Long pos = adapter.getItem(adapter.getDataList().size() - 1).getId();
                    LogUtils.d(">>>>>>>>>>>>>>>分页：" + pos);
                    from_pk = pos;
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public ListData<QAQuestion> getQADZDataListFromUI() {
        return adapter.getDataList();
    }

    @Override
    public void showGetQAQuestionWaitBar(String msg) {

    }


    @Override
    public void OnGetQAQuestionFailtureResult(boolean isLoadMore, boolean isFromCache, HttpResponseData<String, ListData<QAQuestion>> rd) {
        ToastWin.show(rd.getDetailedState().getDes());
    }

    @Override
    public void OnGetQAQuestionSuccessResult(boolean isLoadMore, boolean isFromCache, ListData<QAQuestion> datalist) {
        BindQAQuestionToUIAdapter(datalist, isLoadMore, isFromCache);
    }

    @Override
    public void OnGetQAQuestionCompetedResult(boolean isLoadMore, HttpResponseData<String, ListData<QAQuestion>> rd) {
        // A fresh load hides its spinner on the main thread. Both kinds of load set STOP at once
        // on the calling thread, letting the next load start.
        if (!isLoadMore){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            listViewLoadingState = ListViewLoadingState.STOP;
        } else  {
            listViewLoadingState = ListViewLoadingState.STOP;
        }

    }

    class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener{

        @Override
        public void onRefresh() {
            Fragment_qa_myqa.this.loadListData(false);
        }
    }

    /**
     * Direction changes are only logged; the work is in onScrollStateChanged, which asks for the
     * next page once scrolling stops near the end.
     */
    class scrollDirection extends OnScrollDirectionListener {

        @Override
        public void onScrollDirectionChanged(ScollDirection scollDirection) {
            LogUtils.d(">>>>>>>>>>>>>>>>>方向=" + scollDirection);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            if (scrollState == 0) {
                //当首次加载时，条项太少，几乎看不到下一页就结束了
                // 暂行设置为 距离结尾≤4
                int size = view.getCount();
                // With more than 7 rows, the next page is requested when the last visible position
                // reaches the count minus 5: 20 rows give a mark of 15. With 7 or fewer rows the
                // last row must be visible: 5 rows give a mark of 4.
                int loadingMark = size - 1;
                if (size > 7)
                    loadingMark = size - 5;
                LogUtils.d("加载标记：" + loadingMark + ",是否可继续加载：" + (Fragment_qa_myqa.this.listViewLoadingState == ListViewLoadingState.STOP) + "，当前："
                        + view.getLastVisiblePosition());
                if (view.getLastVisiblePosition() >= loadingMark) {
                    //实现滚动自动加载，调用加载更多方法
                    Fragment_qa_myqa.this.loadListData(true);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }


    /**
     * 收到刷新广播时重新加载列表
     */
    public class RefreshListBrocastReceiver extends AppBaseBrocastReceiver {
        public static final String REFRESH_LIST = "REFRESH_LIST";

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // A matching broadcast shows the spinner and starts a fresh load, as pull-to-refresh
            // does.
            if (intent.getAction().equals(REFRESH_LIST)) {
                AfterConfigView();
            }
        }
    }

    /**
     * Chooses which of the user's question lists to load and show. It goes to the presenter, and
     * the adapter shows the reply button on unanswered rows only for REPLY_OTHERS.
     */
    public static enum MyQADisplyType {
        ASK_OTHERS,
        REPLY_OTHERS
    }
}
