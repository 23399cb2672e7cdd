/*
 * Shows a pull-to-refresh, paged list of notice items for the subscription source whose id arrives
 * in the launching intent, or the user's own subscriptions when no id is given. Each load creates
 * a CS_GetCommonNoticeListDetList request that reports back through this activity's OnSccess,
 * OnFailure and OnCompeleted callbacks. Reloads from onResume and from a swipe reset the paging
 * key from_pk to 0. Stopping the scroll near the end asks for the page after from_pk. A counter of
 * pending requests keeps load-more from starting while another request is still open.
 */
package cn.jaldatix.business.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.GZNoticeItemDataSortType;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;

import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

/**
 * 订阅源信息列表
 */
public class Activity_CommonNotice_detlist extends ApplicationWithBaseLogicActivity implements ResponseCallbackListener {


    /**
     * Stays -1 when the intent has no "id" extra; -1 selects own-subscription mode, which changes
     * the title and enables the edit button.
     */
    private Long id = -1l;
    private Intent intent;
    private String title = "通知贵阳";
    protected ListViewLoadingState listViewLoadingState = ListViewLoadingState.STOP;
    /**
     * Paging cursor: the id of the last row received, with 0 asking for the first page.
     */
    Long from_pk = 0l;
    @ConfigureView(id = R.id.listview)
    protected ListView listView;
    /**
     * Holds only the most recent request; OnSccess reads its isLoadMore flag to choose between
     * replacing and appending rows.
     */
    CS_GetCommonNoticeListDetList cnl;
    public CommonNoticeListDetListAdapter adapter;
    @ConfigureView(id = R.id.swipeRefreshLayout)
    protected SwipeRefreshLayoutPlus swipeRefreshLayout;

    @Override
    public void BeforeConfigSelfView() {
        super.BeforeConfigSelfView();

        try {
            intent = getIntent();
            id = intent.getLongExtra("id", -1);
            title = intent.getStringExtra("title");

            // Own-subscription mode replaces whatever title the intent supplied.
            if (id.equals(-1l)) {
                this.title = "我的订阅";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the extras shows a toast and closes the screen through
            // KeyBack.
            ToastWin.show("服务端数据格式错误");
            this.KeyBack();
        }
    }

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_notice_commonlist_detlist;
    }

    @Override
    public void KeyBack() {
        finishCurrActivity();
    }

    @Override
    public void initApplicationBar() {
        super.initApplicationBar();
        this.topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
        this.topBar_tv_C.setText(title);

        // The right bar icon is set only in own-subscription mode, matching the only case
        // topBar_layout_R_Click acts on.
        if (id.longValue() == -1) {
            topBar_iv_R.setImageResource(R.drawable.info_ic_edit);
        }
    }

    @Override
    public void topBar_layout_L_Click(View v) {
        super.topBar_layout_L_Click(v);
        this.KeyBack();
    }

    @Override
    public void topBar_layout_R_Click(View v) {
        super.topBar_layout_R_Click(v);
        if (id.longValue() == -1) {
            new NavClickListener(this, Activity_NoticeRssEditArea.class, null).NavTo();
        }

    }

    public void initListView() {
        //adapter
        adapter = new CommonNoticeListDetListAdapter(this, R.layout.item_notice_commondetlist, new ListData<GZNoticeItemDataSortType>());
        listView.setAdapter(adapter);

        //refresh
        swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
        swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red, R.color.Orange, R.color.Green);

        //when sroll bottom and then get more listdata 
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // scroll is stopped
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // Trigger position for load-more: with 20 rows the mark is 15, so a stop with
                    // position 15 or later visible loads more; with 5 rows the mark is 4, the last
                    // row.
                    int loadingMark = view.getCount() - 1;
                    if (view.getCount() > 7) {
                        loadingMark = view.getCount() - 5;
                    }

                    LogUtils.d("加载标记：" + loadingMark + ",是否可继续加载：" + (listViewLoadingState == ListViewLoadingState.STOP) + "，当前：" + view.getLastVisiblePosition());

                    // 开始前，最后可见列表可以到达加载的位置时
                    if (pendingRequests == 0 && view.getLastVisiblePosition() >= loadingMark) {
                        // more
                        loadListData(true);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

    }

    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();

        initListView();

        // Loads issued from here on pass false as the cache flag.
        isUseCache = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is shown on every resume and hidden again in OnCompeleted.
        swipeRefreshLayout.setRefreshing(true);
        loadListData(false);
    }

    boolean isUseCache = true;

    // Requests sent and not yet completed. Load-more starts only when none is pending.
    private int pendingRequests = 0;

    public void loadListData(boolean isLoadMore) {
        cnl = new CS_GetCommonNoticeListDetList(this);
        // Counted before sending; OnCompeleted takes it back, never going below zero.
        pendingRequests++;

        if (isLoadMore) {

        } else {
            // A full reload restarts paging from the first page, while load-more keeps the cursor
            // left by the last non-empty page.
            from_pk = 0l;
        }

        // The result returns asynchronously through the callbacks below, with this activity as
        // listener.
        cnl.getCommonNoticeListDetList(id, from_pk, isLoadMore, isUseCache, this);
    }


    class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener {
        @Override
        public void onRefresh() {
            Activity_CommonNotice_detlist.this.loadListData(false);
        }

    }


    @Override
    public void OnUpdateProgress(Object... str) {

    }

    @Override
    public void OnSccess(Object... data) {

        // data[0] is cast to a response carrying the page of notice items as its model.
        HttpResponseData<String, ListData<GZNoticeItemDataSortType>> rd = (HttpResponseData<String, ListData<GZNoticeItemDataSortType>>) data[0];
        ListData<GZNoticeItemDataSortType> list = rd.getModelRes();

        int len = list.size();
        if (len > 0) {

            // The next page continues after the id of the last row received. An empty page leaves
            // from_pk unchanged; an empty first page empties the list.
            from_pk = list.get(len - 1).getId();

            // A first-page result replaces the current rows; a load-more result is appended after
            // them.
            if (!cnl.isLoadMore()) {
                adapter.getDataList().clear();
            }
            adapter.getDataList().addAll(list);
            adapter.notifyDataSetChanged();
        } else if (!cnl.isLoadMore()) {
            adapter.getDataList().clear();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void OnFailure(Object... data) {

        HttpResponseData<String, ListData<GZNoticeItemDataSortType>> rd = (HttpResponseData<String, ListData<GZNoticeItemDataSortType>>) data[0];
        // The error dialog is shown only while this activity is the current one in the app
        // manager, so a screen that is not in front raises no dialog.
        if (this == AppMaster.getAppManager().currentActivity()) {
            NewSweetDialogInstance();
            DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_errDialog, Integer.valueOf(1), "查询失败", rd.getDetailedState().getDes());
        }

    }

    @Override
    public void OnCompeleted(Object... data) {
        // Stops the refresh spinner and frees one pending slot, so the next idle scroll near the
        // end can load more.
        swipeRefreshLayout.setRefreshing(false);
        if (pendingRequests > 0) {
            pendingRequests--;
        }
    }


    @Override
    public boolean isUseFragment() {
        return false;
    }

}
