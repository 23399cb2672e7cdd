/*
 * Shows the user's notice subscriptions in a pull-to-refresh list whose rows reveal Edit and
 * Delete buttons when swiped or tapped. Each onResume turns the refresh spinner on and calls
 * onRefresh, which runs loadListData; its success callback replaces the adapter's rows with the
 * fetched list and its completion callback stops the spinner. Deleting a row shows a wait dialog,
 * sends the delete request and, on success, reloads the whole list through the same loadListData
 * path. Both requests build a fresh CS_ManageNoticeRss and store it in cmr, so the field holds the
 * most recent one.
 */
package cn.jaldatix.business.notice;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.GZNoticeRssItemData;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.widget.swipmenu.SwipeMenu;
import cn.jaldatix.basic.ui.widget.swipmenu.SwipeMenuCreator;
import cn.jaldatix.basic.ui.widget.swipmenu.SwipeMenuItem;
import cn.jaldatix.basic.ui.widget.swipmenu.SwipeMenuListView;

import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.response.HttpResponseData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * TODO<订阅列表>
 * 
 */
public class Activity_NoticeRssEditArea extends ApplicationWithBaseLogicActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ConfigureView(id = R.id.listView)
	SwipeMenuListView mListView;
	@ConfigureView(id = R.id.swipe_container)
	SwipeRefreshLayout swipe_container;
	/**
	 * Starts empty in initListView; loadListData's success callback is the only code here that
	 * fills it.
	 */
	NoticeRssAreaListAdapter adapter;
	CS_ManageNoticeRss cmr;
	private boolean isRefresh = false;

	@Override
	public int ConfigSelfView() {
		return R.layout.activity_notice_rss_areas_edit;
	}

	@Override
	public boolean isUseFragment() {
		return false;
	}

	@Override
	public void KeyBack() {
		finishCurrActivity();
	}

	@Override
	public void initApplicationBar() {
		super.initApplicationBar();
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		topBar_tv_C.setText("管理订阅");
		topBar_iv_R.setImageResource(R.drawable.info_ic_add_white);
	}

	@Override
	public void topBar_layout_L_Click(View v) {
		super.topBar_layout_L_Click(v);
		KeyBack();
	}

	@Override
	public void topBar_layout_R_Click(View v) {
		super.topBar_layout_R_Click(v);
		// The add button opens the edit screen with no extras, while the Edit menu item passes the
		// chosen subscription and a title.
		new NavClickListener(this, Activity_NoticeRssEdit.class, null).NavTo();
	}

	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		// initListView creates the adapter that loadListData's callbacks write into.
		initListView();
	}

	public void initListView() {
		// 下拉刷新
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeResources(R.color.Red, R.color.Blue, R.color.Orange);
		// 初始化适配器
		adapter = new NoticeRssAreaListAdapter(this, R.layout.item_notice_rssedit_area, new ListData<GZNoticeRssItemData>());
		mListView.setAdapter(adapter);

		// 监听滚动事件
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 状态静止
				if (scrollState == SCROLL_STATE_IDLE) {
					// 当前最后一个可见的item
					view.getLastVisiblePosition();
					// item总数
					view.getCount();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Items are added in order, so Edit gets index 0 and Delete index 1; onMenuItemClick
			// switches on that same index. Both are 70 dp wide.
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// set item width
				openItem.setWidth(dp2px(70));
				// set item title
				openItem.setTitle("编辑");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(70));
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// index is the position of the tapped button within the menu built in create: 0 is
				// Edit, 1 is Delete.
				switch (index) {
					case 0:
						// open
						HashMap<String, Object> h = new HashMap<String, Object>();
						GZNoticeRssItemData data = adapter.getItem(position);
						// The selected item itself goes under the address key, together with the
						// "编辑订阅" title, in the map handed to NavClickListener.
						h.put("INTENT_NAME_MYRSS_ADDRESS", data);
						h.put("INTENT_NAME_MYRSS_EDITNAME", "编辑订阅");
						new NavClickListener(Activity_NoticeRssEditArea.this, Activity_NoticeRssEdit.class, h).NavTo();
						break;
					case 1:
						// delete
						deleteListData(position, adapter.getDataList().get(position).getId());
						break;
				}
			}
		});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// Pull-to-refresh is turned off while a row is being swiped sideways, so the
				// gesture does not start a refresh; onSwipeEnd turns it back on.
				swipe_container.setEnabled(false);
			}

			@Override
			public void onSwipeEnd(int position) {
				swipe_container.setEnabled(true);
			}
		});

		// set Interpolator
		mListView.setCloseInterpolator(new OvershootInterpolator());
		mListView.setOpenInterpolator(new OvershootInterpolator());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row opens its Edit/Delete menu instead of navigating anywhere.
				mListView.smoothOpenMenu(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The spinner is switched on in a posted Runnable, so it runs after the current message,
		// while onRefresh starts the request right away. Because this happens on every resume,
		// returning from the edit screen reloads the list.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				swipe_container.setRefreshing(true);
			}
		});
		onRefresh();

	}

	public void loadListData() {
		cmr = new CS_ManageNoticeRss(Activity_NoticeRssEditArea.this);
		cmr.getNoticeRss(new ResponseCallbackListener() {

			@Override
			public void OnUpdateProgress(Object... args) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void OnSccess(Object... args) {
				// args[0] is the response; its model result holds the list of subscriptions.
				HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) args[0];
				ListData<GZNoticeRssItemData> list = (ListData<GZNoticeRssItemData>) rd.getModelRes();
				// Clearing before addAll makes each refresh replace the rows instead of appending
				// duplicates.
				adapter.getDataList().clear();
				adapter.addAll(list);
				adapter.notifyDataSetChanged();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void OnFailure(Object... args) {
				HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) args[0];
				// The error dialog appears only when AppMaster reports this activity as the
				// current one, so a failure that arrives after the user has left shows nothing.
				if (Activity_NoticeRssEditArea.this == AppMaster.getAppManager().currentActivity()) {
					NewSweetDialogInstance();
					DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, 1, "查询失败", rd.getDetailedState().getDes());
				}
			}

			@Override
			public void OnCompeleted(Object... args) {
				System.out.println("结束刷新啊卧槽");
				// The spinner is stopped here rather than in the success or failure callbacks, so
				// it goes off on either outcome as long as completion is reported.
				swipe_container.setRefreshing(false);
			}
		});
	}

	public void deleteListData(int postion, int id) {
		NewSweetDialogInstance();
		// This wait dialog stays up until OnCompeleted calls CloseSweetDialog.
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, 5, "正在删除");
		cmr = new CS_ManageNoticeRss(Activity_NoticeRssEditArea.this);
		cmr.DeleteNoticeRss(id, new ResponseCallbackListener() {

			@Override
			public void OnUpdateProgress(Object... args) {

			}

			@Override
			public void OnSccess(Object... args) {
				// After a delete the list is fetched again rather than the row being removed
				// locally, so it matches the server.
				loadListData();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void OnFailure(Object... args) {
				HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) args[0];
				if (Activity_NoticeRssEditArea.this == AppMaster.getAppManager().currentActivity()) {
					NewSweetDialogInstance();
					DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, 1, "删除失败", rd.getDetailedState().getDes());
				}
			}

			@Override
			public void OnCompeleted(Object... args) {
				CloseSweetDialog();
			}
		});
	}

	@Override
	public void onRefresh() {
		loadListData();
	}

	/**
	 * Looks up a two-argument setRefreshing(boolean, boolean) declared on the layout's runtime
	 * class, makes it accessible and invokes it. getDeclaredMethod only sees methods declared on
	 * that exact class, so a subclass instance raises NoSuchMethodException; every reflection
	 * error is printed and otherwise ignored.
	 */
	public static void setRefreshing(SwipeRefreshLayout refreshLayout, boolean refreshing, boolean notify) {
		Class<? extends SwipeRefreshLayout> refreshLayoutClass = refreshLayout.getClass();
		if (null != refreshLayoutClass) {
			try {
				Method setRefreshing = refreshLayoutClass.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
				setRefreshing.setAccessible(true);
				setRefreshing.invoke(refreshLayout, refreshing, notify);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

}
