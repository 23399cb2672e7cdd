/*
 * Shows the signed-in user's own comments as a paged list and lets them post a new comment or a
 * reply from a bottom dialog. onResume calls refreshList, which runs LoadListData; the
 * CS_GetMyCommentsList request reports back through OnSccess, OnFailure and OnCompeleted on this
 * activity. The cmc, from_pk and listViewLoadingState fields carry paging state between those
 * callbacks and the scroll listener. The reply fields filled by displyReplyTo or clearReplyTo
 * decide the target and prefix that click_sendComment posts through Post_Comment.
 */
package cn.jaldatix.business.user;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.bean.MyNewsCommentItemData;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.listener.OnScrollDirectionListener;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.basic.ui.window.DialogBottomPopup;
import cn.jaldatix.basic.ui.window.DialogComment;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.comments.Activity_NewsCommentReplyListMore;
import cn.jaldatix.business.comments.Activity_NewsComments;
import cn.jaldatix.business.comments.CS_PostNewsComment;
import cn.jaldatix.business.comments.InterfaceFunctionSentComments;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import java.util.HashMap;

public class Activity_User_MyComments extends ApplicationWithBaseLogicActivity
		implements ResponseCallbackListener,DialogBottomPopup.OnConfirmClickListener,InterfaceFunctionSentComments {
	@ConfigureView(id = R.id.swipeRefreshLayout)
	SwipeRefreshLayoutPlus swipeRefreshLayout;
	@ConfigureView(id = R.id.list_state)
	ImageView list_state;
	private boolean isLoadingMore = false;

	/**
	 * Paging cursor: the id of the last loaded item. It is sent with each load-more request and
	 * updated whenever a page comes back non-empty.
	 */
	Long from_pk = 0l;
	int num = 10;	
	@ConfigureView(id = R.id.mycomments_listview)
	ListView listView;
	Intent intent;

	/**
	 * Guards against overlapping loads: the scroll listener only starts a load-more while this is
	 * STOP, and OnCompeleted sets it back to STOP.
	 */
	protected ListViewLoadingState listViewLoadingState = ListViewLoadingState.STOP;
	@Override
	public int ConfigSelfView() {
		return R.layout.activity_user_mycommentslist;
	}

	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The intent is re-read and the list reloaded from the first page on every resume, so
		// returning from a detail screen shows fresh data.
		intent = this.getIntent();
		refreshList();
	}

	public void refreshList() {
		swipeRefreshLayout.setRefreshing(true);
		LoadListData(false);
	}

	public void initListView() {
		swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
		swipeRefreshLayout.setColorSchemeResources(R.color.Blue,
				R.color.Red,R.color.Orange,R.color.Green);
		adapter = new UserMyCommentsListAdapter(this,R.layout.item_usercenter_mycomments, new ListData<MyNewsCommentItemData>());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new scrollDirection());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts the header count because ListView positions include header rows, while
				// adapter positions do not.
				MyNewsCommentItemData itemData = adapter
						.getItem(position - listView.getHeaderViewsCount());
				ArticleCommentItemData ndata = new ArticleCommentItemData();
				// A non-null root id means the comment is a reply, so the thread is opened on its
				// root comment together with the article id and ctype. Otherwise the article's
				// full comment list is opened.
				if(itemData.getRoot_id()!=null){
					ndata.setId(itemData.getRoot_id());
					HashMap<String, Object> h = new HashMap<String, Object>();
					h.put("news_itemdata", ndata);
					h.put("news_id", itemData.getObject().getId());
					h.put("news_ctype", itemData.getObject().getCtype());
					new NavClickListener(Activity_User_MyComments.this,
							Activity_NewsCommentReplyListMore.class, h).NavTo();					
				}else{
					HashMap<String, Object> h = new HashMap<String, Object>();
					h.put("news_itemdata", itemData.getObject());
					new NavClickListener(Activity_User_MyComments.this,
							Activity_NewsComments.class, h).NavTo();					
				}

				
			}
		});
	}

	@Override
	public void BeforeConfigSelfView() {
		super.BeforeConfigSelfView();
		try {
			// Not being logged in only shows a toast and navigates away; the rest of setup still
			// runs.
			if (!LocalUserManager.isLocalLogined()) {
				ToastWin.show("您尚未登录，请您登录后再做此操作");
				navToLogin();
			}
			intent = getIntent();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void KeyBack() {
		if (intent != null) {
			// When the activity was opened with INTENT_NAME_RESUM_UP set to true, going back also
			// opens the news list before this screen finishes.
			Boolean isResumUp = intent.getBooleanExtra(
					"INTENT_NAME_RESUM_UP", false);
			if (isResumUp) {
				OpenUpAc();
			}
		}
		this.finishCurrActivity();
	}

	public void OpenUpAc() {
		new NavClickListener(Activity_User_MyComments.this,
				Activity_NewsList.class, null).NavTo();
	}

	@Override
	public void initApplicationBar() {
		super.initApplicationBar();
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		topBar_tv_C.setText("我的评论");
	}

	@Override
	public void topBar_layout_L_Click(View v) {
		super.topBar_layout_L_Click(v);
		KeyBack();
	}

	class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener {
		@Override
		public void onRefresh() {
			LoadListData(false);
		}
	}

	CS_GetMyCommentsList cmc;

	/**
	 * Always asks for 10 items. A refresh starts from cursor 0, while load-more continues from
	 * from_pk. The state is set before the request goes out so the scroll listener cannot trigger
	 * a second load.
	 */
	public void LoadListData(boolean isLoadMore) {
		// A new request object replaces cmc on every call, and the callbacks read cmc.isLoadMore()
		// to tell which kind of load answered.
		cmc = new CS_GetMyCommentsList(this);
		if (isLoadMore == false) {
			listViewLoadingState = ListViewLoadingState.GETNEW;
			cmc.getMyCommentList(isLoadMore, 10, 0l, this);
		} else {
			listViewLoadingState = ListViewLoadingState.LOADMORE;
			cmc.getMyCommentList(isLoadMore, 10, from_pk, this);
		}

	}

	UserMyCommentsListAdapter adapter;

	@Override
	public void OnUpdateProgress(Object... o) {

	}

	@Override
	public void OnSccess(Object... o) {
		HttpResponseData<String, Object> rd = (HttpResponseData) o[0];
		ListData<MyNewsCommentItemData> list = (ListData<MyNewsCommentItemData>) rd
				.getModelRes();
		int len = list.size();
		if (cmc.isLoadMore()) {
			if (len < 1) {
				ToastWin.show("没有更多数据。");
			} else {
				// The last item's id becomes the next cursor; an empty page leaves the cursor as
				// it was and only shows a toast.
				from_pk = list.get((len - 1)).getId();
				adapter.getDataList().addAll(list);
				adapter.notifyDataSetChanged();
			}
		} else {
			// On refresh the adapter's contents are replaced, not appended. An empty result shows
			// the no-comment image in place of the list.
			if (len > 0) {
				list_state.setVisibility(View.GONE);
				from_pk = list.get((len - 1)).getId();
			} else {
				list_state.setImageResource(R.drawable.no_comment);
				list_state.setVisibility(View.VISIBLE);
			}
			adapter.getDataList().clear();
			adapter.getDataList().addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnFailure(Object... o) {
		HttpResponseData<String, Object> rd = (HttpResponseData) o[0];
		// The no-network image appears only when a refresh fails with nothing already displayed; a
		// failed load-more keeps the existing rows.
		if (!cmc.isLoadMore() && adapter.getDataList().size() < 1) {
			list_state.setImageResource(R.drawable.no_net);
			list_state.setVisibility(View.VISIBLE);
		}
		// The error dialog is shown only when this activity is the one AppMaster reports as
		// current.
		if (this == AppMaster.getAppManager().currentActivity()) {
			NewSweetDialogInstance();
			DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
					Integer.valueOf(1), "查询失败", rd
							.getDetailedState().getDes());
		}
	}

	@Override
	public void OnCompeleted(Object... o) {
		isLoadingMore = false;
		listViewLoadingState = ListViewLoadingState.STOP;
		// Stopping the refresh spinner is posted through a Handler rather than called directly
		// inside the callback.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * 滑动状态监听器
	 * 
	 */
	class scrollDirection extends OnScrollDirectionListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// 当不滚动时
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				int size = view.getCount();
				// Sets the row that triggers preloading: with 20 rows the mark is 15, so a load
				// starts once row 15 is visible. With 7 rows or fewer it is the last row, e.g. 6
				// for 7.
				int loadingMark = size - 1;
				if (size > 7) {
					loadingMark = size - 5;
				}
				LogUtils.d("加载标记：" + loadingMark + ",是否可继续加载："
						+ (listViewLoadingState == ListViewLoadingState.STOP)
						+ "，当前：" + view.getLastVisiblePosition());
				if (view.getLastVisiblePosition() >= loadingMark) {
					// 判断是否处于加载状态
					if (listViewLoadingState == ListViewLoadingState.STOP) {
						LoadListData(true);
					}
				}
			}

		}

		@Override
		public void onScrollDirectionChanged(ScollDirection scollDirection) {
		}

	}

	CS_PostNewsComment cpn;

	/**
	 * Shows a wait dialog, then posts the comment. On success it reloads the list from the first
	 * page and clears and closes the comment dialog. On failure it puts the error into the same
	 * wait dialog, and OnCompeleted closes it.
	 */
	public void Post_Comment(Long newsId, Long parentId, String ctype,
			String comment) {

		NewSweetDialogInstance();
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, "正在发表评论");
		cpn = new CS_PostNewsComment(this);
		cpn.PostComment(newsId, parentId, ctype, comment,
				new ResponseCallbackListener() {

					@Override
					public void OnUpdateProgress(Object... o) {

					}

					@Override
					public void OnSccess(Object... o) {
						ToastWin.show("发表成功");
						refreshList();
						clearDialog(true);
					}

					@Override
					public void OnFailure(Object... o) {
						HttpResponseData<String, ArticleCommentItemData> rd = (HttpResponseData<String, ArticleCommentItemData>) o[0];
						DialogWinPro
								.ShowOrSetSingleButtonSweetDialog(
										sd_waitBar,
										Integer.valueOf(1),
										"评论失败！", rd.getDetailedState().getDes());
					}

					@Override
					public void OnCompeleted(Object... o) {
						CloseSweetDialog();
					}
				});
	}


	@Override
	public void clearReplyTo(View v) {
		// Resets the reply target, so the dialog composes a top-level comment with no hint prefix
		// and article id 0.
		currReplyTo = null;
		currReplyToName = "";
		currCtype = "";
		articleid = 0l;
		if (dc == null) {
			dc = new DialogComment(Activity_User_MyComments.this,
					R.style.dialog_comment);
		}
		dc.show();
		dc.setOnConfirmClickListener(this);
		dc.setCommentHint("");
	}
	/**
	 * Resets the reply fields and empties the input text. The dialog is dismissed only when isDis
	 * is true and it is showing.
	 */
	public void clearDialog(boolean isDis) {
		currReplyTo = null;
		currReplyToName = "";
		currCtype = "";
		articleid = 0l;

		if (dc != null) {
			dc.getCommentContent().setText("");
			
			if (isDis&&dc.isShowing())
				dc.dismiss();
		}
	}

	EmojiconEditText content;
	public void click_sendComment(Long id) {
		if (LocalUserManager.isLocalLogined()) {
			// The input view is taken from dc once and then reused, so dc must have been shown
			// through clearReplyTo or displyReplyTo before this runs.
			if (content == null) {
				content = dc.getCommentContent();
			}
			Editable e = content.getText();
			// The hint, e.g. "回复 name：" set by displyReplyTo, is prepended to the typed text, so
			// the posted comment carries the reply prefix. Only the typed text is checked for
			// emptiness.
			String h = content.getHint().toString();
			if (!OtherTools.isNullOrEmpty(e.toString())) {
				Post_Comment(id, currReplyTo, currCtype, h+e.toString());
			} else {
				ToastWin.show("请输入评论内容");
			}
		} else {
			ToastWin.show("您尚未登录，请先登录再做后续操作。");
			navToLogin();
			overridePendingTransition(R.anim.abc_slide_in_bottom,
					R.anim.abc_fade_out);
		}

	}


	DialogComment dc;
	 public Long currReplyTo=null;
	 public String currReplyToName="";
	 public String  currCtype="";
	 public Long    articleid=0l;

	 
	@Override
	public void displyReplyTo(Long rid, Long pid, String rname,String ctype) {
		// pid becomes the parent the reply is posted under, and rid becomes the id that OnClickNow
		// passes to click_sendComment. An empty rname gives no prefix.
		currReplyTo = pid;
		articleid = rid;
		if (!"".equals(rname))
			currReplyToName = "回复 " + rname + "：";
		else
			currReplyToName = "";
		currCtype = ctype;
		if (dc == null) {
			dc = new DialogComment(Activity_User_MyComments.this,
					R.style.dialog_comment);
		}
		dc.show();
		dc.setOnConfirmClickListener(this);
		dc.setCommentHint(currReplyToName);

	}
	
	@Override
	protected void onPause() {
		// Dismisses the comment dialog so it is not left showing when the activity is paused.
		if (dc != null && dc.isShowing()) {
			dc.dismiss();
		}

		super.onPause();
	}
	@Override
	public void OnClickNow(DialogBottomPopup d, boolean isFinished) {
		// The dialog's confirm action sends the comment for articleid; any other action only
		// dismisses the dialog.
		if (isFinished) {
			click_sendComment(articleid);
		} else {
			d.dismiss();
		}
	}

	public void click_pop_CommentDialog(View v) {
		clearReplyTo(v);
	}

	@Override
	public boolean isUseFragment() {
		return false;
	}
}
