/*
 * Shows the user's favourites in a paged, swipeable list. onResume and pull-to-refresh reload the
 * first page, and scrolling to the bottom fetches the next page keyed by from_pk; both go through
 * loadListData into the one shared adapter. Rows are deleted from a row's swipe menu, or from an
 * edit mode that the right bar button or a long press turns on; a successful delete reloads the
 * first page. Tapping a row opens the video player for "streams.video" items and the article
 * detail screen for all others. Back leaves edit mode before it closes the screen.
 */
package cn.jaldatix.business.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.FavorItemData;
import cn.jaldatix.basic.bean.FavorItemInfoData;
import cn.jaldatix.basic.bean.MediaStreamDet;
import cn.jaldatix.basic.bean.VODCurrProgramData;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.basic.ui.widget.swipmenu.SwipeMenu;
import cn.jaldatix.basic.ui.widget.swipmenu.SwipeMenuCreator;
import cn.jaldatix.basic.ui.widget.swipmenu.SwipeMenuItem;
import cn.jaldatix.basic.ui.widget.swipmenu.SwipeMenuListView;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.article.vod.activity.VideoPlayActivity;
import cn.jaldatix.business.article.vod.bean.Video;

import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.response.HttpResponseData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class Activity_User_FavorList extends ApplicationWithBaseLogicActivity implements
		SwipeRefreshLayoutPlus.OnRefreshListener {

	FavorListAdapter adapter;
	CS_ManageFavor cmf;
	/**
	 * Number of favourites asked for in each GetFavor request, for full reloads and load-more
	 * alike.
	 */
	int pagesize = 10;
	/**
	 * Id of the last item in the most recent non-empty batch, sent as the paging cursor. A full
	 * reload resets it to 0. If the first page ends with id 57, the next load-more asks for items
	 * after 57.
	 */
	int from_pk;

	@ConfigureView(id = R.id.listView)
	SwipeMenuListView mListView;
	@ConfigureView(id = R.id.swipe_container)
	SwipeRefreshLayoutPlus swipe_container;
	@ConfigureView(id = R.id.favor_state)
	ImageView iv_favor_state;

	@Override
	public int ConfigSelfView() {
		return R.layout.activity_user_favorlist;
	}

	@Override
	public void KeyBack() {
		// In edit mode, back only leaves edit mode. It restores the edit icon and the long-press
		// listener that goEdit removed; a second back then finishes the activity.
		if (adapter.isEditMode()) {
			adapter.setEditMode(false);
			topBar_iv_R.setImageResource(R.drawable.collect_ic_edit);
			mListView.setOnItemLongClickListener(ItemLongPressGoEdit);
		} else {
			finishCurrActivity();
		}
	}

	@Override
	public boolean isUseFragment() {
		return false;
	}

	@Override
	public void initApplicationBar() {
		super.initApplicationBar();
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		topBar_tv_C.setText("我的收藏");
		topBar_iv_R.setImageResource(R.drawable.collect_ic_edit);
	}

	@Override
	public void topBar_layout_L_Click(View v) {
		super.topBar_layout_L_Click(v);
		KeyBack();
	}

	/**
	 * The right button toggles between two states. The first press enters edit mode, and the
	 * second deletes the checked ids. The long-press listener is removed in edit mode because a
	 * long press calls goEdit, which would then delete the checked items.
	 */
	public void goEdit() {
		if (!adapter.isEditMode()) {
			adapter.setEditMode(true);
			topBar_iv_R.setImageResource(R.drawable.info_ic_delete);
			mListView.setOnItemLongClickListener(null);
		} else {
			ListData<Integer> ids = adapter.getCheckedList();
			// An empty selection shows a toast rather than sending an empty delete request.
			if (ids.size() > 0) {
				deleteListData(ids);
			} else {
				ToastWin.show("您尚未选择要删除的收藏");
			}
		}
	}

	@Override
	public void topBar_layout_R_Click(View v) {
		super.topBar_layout_R_Click(v);
		goEdit();
	}

	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		initListView();
	}

	public void initListView() {
		// Set a listener to be invoked
		// when the list should be refreshed.
		swipe_container.setOnRefreshListener(this);
		// Configure the refreshing colors
		swipe_container.setColorSchemeResources(R.color.Blue, R.color.Red,
				R.color.Orange, R.color.Green);

		// Loads the next page only when scrolling stops with the last row visible and no load-more
		// is pending. With 10 rows, last visible position 9 equals getCount() - 1 and triggers
		// loadListData(true).
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (!isLoadingMore) {
							// 加载更多功能的代码
							loadListData(true);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The adapter starts with an empty list; loadListData later clears or appends to that same
		// list in place.
		adapter = new FavorListAdapter(this, R.layout.item_usercenter_favor,
				new ListData<FavorItemData>());
		mListView.setAdapter(adapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Builds one red delete item, 70dp wide, for the swipe menu of each row.
			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(70));
				// set item title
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
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Swipe-delete sends a one-element id list for the tapped row, through the
						// same deleteListData path that edit mode uses.
						ListData<Integer> ids = new ListData<Integer>();
						ids.add(adapter.getDataList().get(position).getId());
						deleteListData(ids);
					}
				});

		// step 3. listener swipe event
		mListView
				.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
						// Pull-to-refresh is disabled while a row is being swiped sideways, so the
						// gesture is not taken as a refresh; onSwipeEnd enables it again.
						swipe_container.setEnabled(false);
					}

					@Override
					public void onSwipeEnd(int position) {
						swipe_container.setEnabled(true);
					}
				});

		// other setting
		mListView.setCloseInterpolator(new OvershootInterpolator());
		mListView.setOpenInterpolator(new OvershootInterpolator());
		// setOnItemLongClickListener
		mListView.setOnItemLongClickListener(ItemLongPressGoEdit);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Video favourites get a Video with only id and ctype set and an empty stream URL.
                // Other types pass the whole FavorItemInfoData to the article screen under
                // "news_itemdata".
                FavorItemInfoData data = adapter.getItem(position).getData();
                HashMap<String, Object> h = new HashMap<>();
                if (data.getCtype().equals("streams.video")) {
                    try {
                        Video mVideo = new Video();
                        mVideo.setId(data.getId());
                        mVideo.setCtype(data.getCtype());
                        mVideo.setStream_url("");

                        Intent intent = new Intent(Activity_User_FavorList.this, VideoPlayActivity.class);
                        intent.putExtra("tab_type", 0);
                        intent.putExtra("play_state", 0);
                        intent.putExtra("current_position", 0);
                        intent.putExtra("video_type", 0);
                        intent.putExtra("video", mVideo);
                        intent.putExtra("notifition_intent", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any exception while building the player intent becomes a "parameter
                        // error" toast instead of a crash.
                        e.printStackTrace();
                        ToastWin.show("参数错误");
                    }
                } else {
                    h.put("news_itemdata", data);
                    new NavClickListener(Activity_User_FavorList.this, Activity_ArticleDet.class,h).NavTo();
                }
            }
        });
	}

	/**
	 * Long press switches the list into edit mode.
	 */
	AdapterView.OnItemLongClickListener ItemLongPressGoEdit = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			goEdit();
			// Returning true consumes the long press so no item click follows it.
			return true;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume, including the first start, shows the spinner and reloads page one;
		// OnCompeleted hides the spinner.
		swipe_container.setRefreshing(true);
		onRefresh();
	}

	/**
	 * Stops the scroll listener from starting a second load-more while one is pending. It is set
	 * only for load-more and cleared in OnCompeleted.
	 */
	private boolean isLoadingMore = false;

	/**
	 * A full reload resets from_pk and replaces the adapter contents, while load-more appends.
	 * Each call creates a new CS_ManageFavor and stores it in cmf.
	 */
	public void loadListData(final boolean isLoadMore) {
		if (!isLoadMore) {
			from_pk = 0;
		} else {
			isLoadingMore = true;
		}
		cmf = new CS_ManageFavor(this);
		cmf.GetFavor(isLoadMore, from_pk, pagesize,
				new ResponseCallbackListener() {
					@Override
					public void OnUpdateProgress(Object... o) {
					}

					@Override
					public void OnSccess(Object... o) {
						// o[0] is cast to HttpResponseData, and its model result to a list of
						// FavorItemData.
						HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) o[0];
						ListData<FavorItemData> list = (ListData<FavorItemData>) rd
								.getModelRes();
						int len = list.size();
						if (isLoadMore) {
							// An empty load-more batch changes nothing and leaves from_pk as it
							// was, so the next scroll to the bottom asks for the same position
							// again.
							if (len >= 1) {
								from_pk = list.get(len - 1).getId();
								adapter.getDataList().addAll(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							// 记录本批次最后一条数据的 id
							if (len > 0) {
								iv_favor_state.setVisibility(View.GONE);
								from_pk = list.get(len - 1).getId();
							} else {
								// An empty first page shows the no_star placeholder; a non-empty
								// one hides the placeholder.
								iv_favor_state.setImageResource(R.drawable.no_star);
								iv_favor_state.setVisibility(View.VISIBLE);
							}
							// Clearing and refilling the adapter's own list, then notifying,
							// replaces the rows without creating a new adapter.
							adapter.getDataList().clear();
							adapter.getDataList().addAll(list);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void OnFailure(Object... o) {
						HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) o[0];
						// The no_net placeholder appears only when a full reload fails and the
						// list is already empty. A failed load-more, or a refresh over existing
						// rows, leaves the rows visible.
						if (!isLoadMore
								&& adapter.getDataList().size() < 1) {
							iv_favor_state.setImageResource(R.drawable.no_net);
							iv_favor_state.setVisibility(View.VISIBLE);
						}
						// The error dialog is shown only if this activity is still the current one
						// in AppMaster. A late response therefore does not raise a dialog over
						// another screen.
						if (Activity_User_FavorList.this == AppMaster.getAppManager()
								.currentActivity()) {
							NewSweetDialogInstance();
							DialogWinPro.ShowOrSetSingleButtonSweetDialog(
									sd_waitBar, Integer.valueOf(1),
									"查询失败", rd.getDetailedState().getDes());
						}
					}

					@Override
					public void OnCompeleted(Object... o) {
						// Clears both the load-more guard and the refresh spinner.
						isLoadingMore = false;
						swipe_container.setRefreshing(false);
					}
				});
	}

	public void deleteListData(ListData<Integer> ids) {
		// A "deleting" dialog stays up until OnCompeleted closes it. On success the whole list is
		// reloaded from page one rather than the deleted rows being removed locally.
		NewSweetDialogInstance();
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
				Integer.valueOf(5), "正在删除");
		cmf = new CS_ManageFavor(this);
		cmf.DeleteFavor(ids, new ResponseCallbackListener() {
			@Override
			public void OnUpdateProgress(Object... o) {
			}

			@Override
			public void OnSccess(Object... o) {
				loadListData(false);
			}

			@Override
			public void OnFailure(Object... o) {
				HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) o[0];
				if (Activity_User_FavorList.this == AppMaster.getAppManager()
						.currentActivity()) {
					NewSweetDialogInstance();
					DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
							Integer.valueOf(1), "删除失败", rd
									.getDetailedState().getDes());

				}
			}

			@Override
			public void OnCompeleted(Object... o) {
				CloseSweetDialog();
			}
		});
	}

	/**
	 * Builds a MediaStreamDet whose channel name and last-video title are both title. ctype is set
	 * on both levels, and id only on the inner VODCurrProgramData.
	 */
	public MediaStreamDet CreateVODdata(String title, String ctype, Long id)
			throws Exception {
		MediaStreamDet nd = new MediaStreamDet();
		nd.setChannel(title);
		VODCurrProgramData vd = new VODCurrProgramData();
		vd.setCtype(ctype);
		vd.setId(id);
		vd.setTitle(title);
		nd.setLast_video(vd);
		nd.setCtype(ctype);
		return nd;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and onResume both arrive here, and both always do a full first-page
		// reload.
		loadListData(false);
	}

	/**
	 * Sets the refreshing state of a SwipeRefreshLayout through its declared
	 * two-argument setRefreshing method.
	 *
	 * @param refreshLayout
	 *            The SwipeRefreshLayout that should be updated
	 * @param refreshing
	 *            True to set the loading spinner to be visible
	 * @param notify
	 *            Passed as the second argument of setRefreshing
	 */
	public static void setRefreshing(SwipeRefreshLayout refreshLayout,
			boolean refreshing, boolean notify) {
		Class<? extends SwipeRefreshLayout> refreshLayoutClass = refreshLayout
				.getClass();

		if (refreshLayoutClass != null) {
			try {
				// getDeclaredMethod searches only the runtime class itself, not its superclasses.
				// A class that does not declare this two-boolean method raises
				// NoSuchMethodException, which is only printed.
				Method setRefreshing = refreshLayoutClass
						.getDeclaredMethod("setRefreshing", Boolean.TYPE,
								Boolean.TYPE);
				// Needed because the method may not be public.
				setRefreshing.setAccessible(true);
				setRefreshing.invoke(refreshLayout, refreshing, notify);
			} catch (NoSuchMethodException e) {
				// Report error
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				// Report error
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				// Report error
				e.printStackTrace();
			}
		}
	}
}
