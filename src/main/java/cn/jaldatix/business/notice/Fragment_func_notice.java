/*
 * Shows the notice subscription list in a pull-to-refresh list, loads it from the server, and
 * opens a category's item list on tap or the subscription editor from the add button.
 * onActivityCreated wires the refresh listener and creates the adapter over an empty list.
 * onResume then shows the spinner and requests data, with this fragment as the callback. OnSccess
 * replaces the adapter's rows, OnFailure shows the error text, and OnCompeleted resets the loading
 * state and hides the spinner. listViewLoadingState is GETNEW while a request is running and STOP
 * otherwise.
 */
package cn.jaldatix.business.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.GZNoticeItemData;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;

import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.response.HttpResponseData;

import java.util.HashMap;

/**
 * 界面
 */
public class Fragment_func_notice extends AppBaseFragment implements
		ResponseCallbackListener {

	public Fragment_func_notice() {
		super();
	}

	/**
	 * 分页核心参数 用于记录加载状态
	 */
	private ListViewLoadingState listViewLoadingState = ListViewLoadingState.STOP;

	@ConfigureView(id = R.id.swipeRefreshLayout)
	protected SwipeRefreshLayoutPlus swipeRefreshLayout;

	@ConfigureView(id = R.id.listview)
	protected ListView listView;
	
	@ConfigureView(click="click_add_rss",id=R.id.add_rss)
	View iv_add;

	public CommonNoticeListAdapter adapter;

	@Override
	public int initViewID() {
		return R.layout.fragment_notice_commonlist;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup is skipped when an adapter already holds rows or a load is still running, so an
		// existing list and its listeners are not replaced.
		if ((adapter == null || adapter.getDataList().size() <= 0)
				&& this.listViewLoadingState == ListViewLoadingState.STOP) {
			initListView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads, so the list is fetched again when returning from the editor or
		// from a detail screen.
		afterConfigView();
	}

	private void afterConfigView() {
		swipeRefreshLayout.setRefreshing(true);
		loadListData();
	}

	public void loadListData() {
		// Marks a load as running; OnCompeleted sets it back to STOP.
		this.listViewLoadingState = ListViewLoadingState.GETNEW;
		CS_GetCommonNoticeList cnl = new CS_GetCommonNoticeList(CurrActivity);
		cnl.getCommonNoticeList(false, this);
	}

	/**
	 * 初始化ListView 创建Adapter
	 */
	public void initListView() {

		this.swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
		this.swipeRefreshLayout
				.setColorSchemeResources(R.color.Blue, R.color.Red,
						R.color.Orange, R.color.Green);

		this.adapter = new CommonNoticeListAdapter(
				this.CurrActivity,
				R.layout.item_notice_commonlist,
				new ListData<GZNoticeItemData>()/* 初始化列表数据对象 */);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The click position counts header views but the adapter indexes only data, so
				// with one header, position 1 maps to item 0.
				GZNoticeItemData data = adapter.getItem(position
						- listView.getHeaderViewsCount());

				Long ids = data.getId();
				String title = data.getName();

				HashMap<String, Object> p = new HashMap<String, Object>();

				// The detail list screen receives the entry's id and name under the keys "id" and
				// "title".
				p.put("id", ids);
				p.put("title", title);
				NavClickListener nl = new NavClickListener(CurrActivity,
						Activity_CommonNotice_detlist.class, p);
				nl.NavTo();
			}
		});
	}

	class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener {

		@Override
		public void onRefresh() {
			// A swipe runs the same load path that onResume uses.
			loadListData();
		}

	}

	@Override
	public void OnSccess(Object... o) {
		// o[0] must be the response whose model was parsed into a ListData of notice entries.
		HttpResponseData<String, ListData<GZNoticeItemData>> rd = (HttpResponseData<String, ListData<GZNoticeItemData>>) o[0];

		// 加载数据
		ListData<GZNoticeItemData> list = rd.getModelRes();
		
		System.out.println(">>>>>>>>>>>>>>长度："+list.size());

		// Clears and refills the adapter's own list object instead of swapping it, so the adapter
		// keeps the same reference. An empty result empties the visible list.
		this.adapter.getDataList().clear();
		this.adapter.getDataList().addAll(list);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void OnFailure(Object... o) {
		HttpResponseData<String, ListData<GZNoticeItemData>> rd = (HttpResponseData<String, ListData<GZNoticeItemData>>) o[0];

		// The toast appears only when this fragment's activity is the one in front, so a failure
		// that arrives after navigating away shows nothing.
		if (this.CurrActivity == AppMaster.getAppManager().currentActivity()) {
			ToastWin.show(rd.getDetailedState().getDes());
		}
	}

	@Override
	public void OnCompeleted(Object... o) {
		// Ends the load started in loadListData. It restores STOP so the check in
		// onActivityCreated can pass again, then stops the spinner.
		this.listViewLoadingState = ListViewLoadingState.STOP;
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void OnUpdateProgress(Object... o) {
	}

	public void click_add_rss(View v){
		// Opens the subscription editor with no extra parameters.
		NavClickListener nl=new NavClickListener(this.CurrActivity, Activity_NoticeRssEdit.class, null);
		nl.NavTo();
	}
}
