/*
 * Android fragment that lists an article's comments in a pull-to-refresh list and lets the user
 * post new comments or replies. A pull or a scroll near the end calls LoadCommentListData. Its
 * result arrives in OnSccess, which rebuilds or extends the adapter's rows and moves the from_pos
 * cursor to the id of the last loaded comment. OnCompeleted then puts the state back to STOP,
 * which the next load-more needs. The reply target, its label and ctype are static, so all
 * instances share them. displyReplyTo and clearReplyTo set these and open the comment dialog,
 * whose confirm button leads through click_sendComment to Post_Comment, which refreshes the list
 * on success.
 */
package cn.jaldatix.business.comments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.bean.ArticleCommentsWithHot;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.basic.ui.listener.OnScrollDirectionListener;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.basic.ui.window.DialogBottomPopup;
import cn.jaldatix.basic.ui.window.DialogComment;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.logic.ioc.annotations.Inject;
import com.allelor.framework.logic.ioc.eventLine.EventBus;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

/***
 * 评论列表加载页面
 */
public class Fragment_CommentsList extends AppBaseFragment implements ResponseCallbackListener,
		DialogBottomPopup.OnConfirmClickListener, InterfaceFunctionSentComments {

	/**
	 * 当前回复ID
	 */
	public static Long currReplyTo = null;
	/**
	 * 当前回复名称
	 */
	public static String currReplyToName = "";
	/**
	 * Content type sent with a new comment; every change of reply target resets it to the
	 * article's ctype.
	 */
	public static String currCtype = "";

	/**
	 * 列表适配器
	 */
	NewsCommentListWithHotAdapter NCA;

	/**
	 * After a successful post it carries the article's new comment count under
	 * AppStaticConfig.RefreshCommentsCount.
	 */
	@Inject
	EventBus busRefresh;

	/**
	 * 网络接口
	 */
	CS_GetNewsCommentListWithHot cc;

	@ConfigureView(id = R.id.swipeRefreshLayout)
	SwipeRefreshLayoutPlus swipeRefreshLayout;

	/**
	 * 列表控件
	 */
	@ConfigureView(id = R.id.comment_listview)
	public ListView listView;

	/**
	 * 列表加载
	 */
	@ConfigureView(id = R.id.loading_state)
	TextView loading_state;

	@ConfigureView(id = R.id.comment_new, click = "click_pop_CommentDialog")
	ImageView clear_replyto;

	/***
	 * 列表状态
	 */
	protected ListViewLoadingState listViewLoadingState = ListViewLoadingState.STOP;

	/**
	 * 当前游标
	 */
	Long from_pos = 0l;
	/**
	 * Rows asked for per request; from_pos is 0 for a fresh load, otherwise the id of the last
	 * comment loaded.
	 */
	int pageSize = 10;

	/**
	 * Filled from the dialog on the first send, then reused.
	 */
	EmojiconEditText content;
	DialogComment dc;

	CS_PostNewsComment cpn;

	/**
	 * Lets the show/hide animation of clear_replyto run only when the scroll direction actually
	 * flips.
	 */
	boolean isCommentButtonShowing = true;

	/**
	 * 文章基本数据
	 */
	ArticleBaseData newsInfo;

	public ArticleBaseData getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(ArticleBaseData newsInfo) {
		this.newsInfo = newsInfo;
	}

	/**
	 * 带参数
	 */
	public Fragment_CommentsList(ArticleBaseData newsInfo) {
		this.newsInfo = newsInfo;
		// currCtype is static, so building any fragment overwrites the value that other instances
		// see.
		currCtype = newsInfo.getCtype();
		// 系统重建页面时用无参构造，文章数据从参数中取回
		Bundle args = new Bundle();
		args.putSerializable("newsInfo", newsInfo);
		setArguments(args);
	}

	public Fragment_CommentsList() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null only when the no-arg constructor was used; the arguments must then carry
		// "newsInfo", or this line throws.
		if (newsInfo == null) {
			newsInfo = (ArticleBaseData) getArguments().getSerializable("newsInfo");
			currCtype = newsInfo.getCtype();
		}
	}


	@Override
	public int initViewID() {
		return R.layout.fragment_article_commentlist;
	}
	/**
	 * fragment生命周期方法
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LogUtils.d(">>>>>>>>>>>>>>>>>>>>>>>>评论ID：" + newsInfo.getId());

		// 存在缓存，不进行初始化操作（保留上一个页面的数据）
		if (NCA==null||
				(NCA != null && NCA.getDataList().size() <= 0)) {
			// 列表初始化
			initListView();
			refreshList();
		}
	}

	/**
	 * 列表刷新
	 */
	public void refreshList() {
		// OnCompeleted hides this spinner again.
		swipeRefreshLayout.setRefreshing(true);
		LoadCommentListData(false);
	}

	/**
	 * 适配器初始化
	 */
	private void initAdapter() {
		// Starts with an empty list; the fragment is handed over as the
		// InterfaceFunctionSentComments callback for reply actions.
		NCA = new NewsCommentListWithHotAdapter(CurrActivity,
				new ListData<ArticleCommentItemData>(), newsInfo.getId(),
				newsInfo.getCtype(),R.layout.item_commentlist_new,R.layout.item_commentlist_new_title);
		NCA.setContextSendComments(this);
	}

	/***
	 * 初始化列表数据
	 */
	public void initListView() {

		swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
		swipeRefreshLayout.setColorSchemeResources(R.color.Blue,
				R.color.Red, R.color.Orange,
				R.color.Green);

		initAdapter();
		// 绑定适配器
		listView.setAdapter(NCA);
		listView.setOnScrollListener(new scrollDirection());

	}

	/**
	 * 通过网络请求加载列表数据
	 */
	public void LoadCommentListData(boolean isloadMore) {

		// A refresh restarts at cursor 0; load-more keeps the from_pos left by the previous
		// success.
		if (!isloadMore) {
			from_pos = 0l;
			listViewLoadingState = ListViewLoadingState.GETNEW;
		} else {
			listViewLoadingState = ListViewLoadingState.LOADMORE;
		}
		// Each load makes a new request object; OnSccess asks cc whether the result belongs to a
		// load-more.
		cc = new CS_GetNewsCommentListWithHot(this.CurrActivity);

		cc.getNewsCommentList(isloadMore, newsInfo.getId(), pageSize, from_pos,
				newsInfo.getCtype(), this);

	}

	public void displayLoadingListState(boolean isDis) {
		loading_state.setVisibility(isDis ? View.VISIBLE : View.GONE);
	}

	@Override
	public void OnSccess(Object... o) {

		HttpResponseData<String, ArticleCommentsWithHot> rd = (HttpResponseData<String, ArticleCommentsWithHot>) o[0];

		ArticleCommentsWithHot aLLlistData = rd.getModelRes();
		ListData<ArticleCommentItemData> hots = aLLlistData.getHotList();
		ListData<ArticleCommentItemData> latest = aLLlistData.getList();

		boolean hasHot = aLLlistData.isHasHot();

		ListData<ArticleCommentItemData> listData = new ListData<ArticleCommentItemData>();

		boolean hasLatest = latest.size() != 0;

		// Fresh load: an optional hot title row plus hot comments, then a latest title row plus
		// latest comments. Example: 2 hot and 10 latest give 14 rows: title, 2, title, 10. Title
		// rows use display type 1.
		if (!cc.isLoadMore()) {
			NCA.getDataList().clear();

			if (hasHot) {
				ArticleCommentItemData sectionTitle = new ArticleCommentItemData();
				sectionTitle.setSectionTitle("热门评论");
				sectionTitle.setDisplyType(1);
				sectionTitle.setSectionIconRes(R.drawable.comment_icon_hot);
				sectionTitle.setHot(true);
				listData.add(sectionTitle);
				listData.addAll(hots);
			}
			ArticleCommentItemData sectionTitleLatest = new ArticleCommentItemData();
			sectionTitleLatest.setSectionTitle("最新评论");
			sectionTitleLatest.setDisplyType(1);
			sectionTitleLatest.setHot(false);
			sectionTitleLatest.setSectionIconRes(R.drawable.comment_icon_new);
			listData.add(sectionTitleLatest);
			NCA.setHasHot(hasHot);
			listData.addAll(latest);

			NCA.getDataList().addAll(listData);
		} else {
			// Load-more appends only latest comments, with no title or hot rows.
			listData.addAll(latest);
			NCA.getDataList().addAll(listData);
		}

		NCA.notifyDataSetChanged();

		// The empty label changes only on a fresh load: shown when no latest comments came back.
		if (!cc.isLoadMore()) {
			displayLoadingListState(!hasLatest);
		}

		// The cursor moves to the last latest comment's id; an empty page leaves from_pos as it
		// was, so the next load-more sends the same request.
		if (hasLatest) {
			ArticleCommentItemData last_data = latest.get(latest.size() - 1);
			Long pos = last_data.getId();
			from_pos = pos;
		}
	}

	@Override
	public void OnFailure(Object... o) {

		// A fresh error dialog shows the description from the response's detailed state.
		CurrActivity.NewSweetDialogInstance();

		HttpResponseData<String, ArticleCommentsWithHot> rd = (HttpResponseData<String, ArticleCommentsWithHot>) o[0];

		DialogWinPro.ShowOrSetSingleButtonSweetDialog(CurrActivity.sd_errDialog, 1,
				"获取内容失败", rd.getDetailedState().getDes());

	}

	@Override
	public void OnCompeleted(Object... o) {

		// Back to STOP so the scroll listener may start another load-more; hiding the spinner is
		// posted to the current thread's looper.
		listViewLoadingState = ListViewLoadingState.STOP;
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void OnUpdateProgress(Object... o) {

	}

	/**
	 * 发表评论
	 */
	public void Post_Comment(Long newsId, Long parentId, String ctype,
			String news_content) {
		
		CurrActivity.NewSweetDialogInstance();
		// The wait dialog stays open until success closes it; on failure the same dialog is reused
		// to show the error.
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(CurrActivity.sd_waitBar,
				"正在发表评论");
		
		cpn = new CS_PostNewsComment(this.CurrActivity);

		cpn.PostComment(newsId, parentId, ctype, news_content,
				new ResponseCallbackListener() {

					@Override
					public void OnUpdateProgress(Object... o) {

					}

					@Override
					public void OnSccess(Object... o) {

						CurrActivity.CloseSweetDialog();
						ToastWin.show("发表成功");
						HttpResponseData<String, ArticleCommentItemData> rd = (HttpResponseData<String, ArticleCommentItemData>) o[0];

						ArticleCommentItemData data = rd.getModelRes();

						// The server's count is sent as a Long so other listeners can update their
						// counters.
						busRefresh.fireEvent(AppStaticConfig.RefreshCommentsCount,
								Long.valueOf(data.getComments_count()));
						
						// Clears the reply target and text, closes the dialog, then reloads from
						// the start so the new comment shows.
						clearDialog(true);
						refreshList();
					}

					@Override
					public void OnFailure(Object... o) {

						HttpResponseData<String, ArticleCommentItemData> rd = (HttpResponseData<String, ArticleCommentItemData>) o[0];

						DialogWinPro.ShowOrSetSingleButtonSweetDialog(
								CurrActivity.sd_waitBar,1,
								"评论失败！", rd.getDetailedState().getDes());

					}

					@Override
					public void OnCompeleted(Object... o) {

					}
				});

	}

	public void click_sendComment(View v) {
		if (LocalUserManager.isLocalLogined()) {
			// dc must already exist; reaching this through the dialog's confirm button ensures
			// that.
			if (content == null) {
				content = (EmojiconEditText) dc.getCommentContent();
			}
			Editable e = content.getText();
			// The hint goes in front of the typed text. Example: hint "回复 A：" with text "hi" posts
			// "回复 A：hi". Only the typed text is checked for emptiness.
			String h= content.getHint().toString();

			if (!OtherTools.isNullOrEmpty(e.toString())) {
				Post_Comment(newsInfo.getId(), currReplyTo, currCtype, h+e.toString());
			} else {
				ToastWin.show("请输入评论内容");
			}

		} else {
			ToastWin.show("您尚未登录，请先登录再做后续操作。");
			// Not logged in: opens the login screen with a slide-in-from-bottom transition.
			CurrActivity.navToLogin();
			CurrActivity.overridePendingTransition(R.anim.abc_slide_in_bottom,
					R.anim.abc_fade_out);
		}
	}

	/**
	 * Clears the static reply state; if a dialog exists its text is always cleared, and isDis also
	 * closes it when shown.
	 */
	public void clearDialog(boolean isDis) {
		currReplyTo = null;
		currReplyToName = "";
		currCtype = newsInfo.getCtype();
		if (dc != null) {
			EmojiconEditText content = (EmojiconEditText) dc.getCommentContent();
			content.setText("");
			if (isDis) {
				if (dc.isShowing()) {
					dc.dismiss();
				}
			}
		}
	}

	@Override
	public void clearReplyTo(View v) {
		// New top-level comment: no reply target and an empty hint; the dialog is made once and
		// reused.
		currReplyTo = null;
		currReplyToName = "";
		currCtype = newsInfo.getCtype();
		if (dc == null) {
			dc = new DialogComment(CurrActivity, R.style.dialog_comment);
		}
		dc.show();
		dc.setOnConfirmClickListener(this);
		dc.setCommentHint("");
	}

	@Override
	public void displyReplyTo(Long rid, Long pid, String name, String ctype) {
		// Only pid is stored as the reply target; rid and the ctype argument go unused, and ctype
		// comes from the article.
		currReplyTo = pid;

		if (!"".equals(name)) {
			currReplyToName = "回复 " + name + "：";
		} else {
			currReplyToName = "";
		}
		currCtype = newsInfo.getCtype();
		if (dc == null) {
			dc = new DialogComment(CurrActivity, R.style.dialog_comment);
		}
		dc.show();
		dc.setOnConfirmClickListener(this);
		dc.setCommentHint(currReplyToName);
	}

	@Override
	public void onPause() {
		// Closes an open dialog on pause; its text and the reply target are kept.
		if (dc != null && dc.isShowing()) {
			dc.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 下拉刷新
	class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener {
		@Override
		public void onRefresh() {
			LoadCommentListData(false);
		}
	}

	// 列表的滚动监听器：控制评论按钮显隐并在接近末尾时加载更多
	class scrollDirection extends OnScrollDirectionListener {
		@Override
		public void onScrollDirectionChanged(ScollDirection scollDirection) {

			// Scrolling UP hides the new-comment button and DOWN shows it, each only on a change.
			if (isCommentButtonShowing && scollDirection == ScollDirection.UP) {
				isCommentButtonShowing = false;
				WidgetAnimHelper.singleViewDisplyAnim(clear_replyto, false);
			}

			else if (!isCommentButtonShowing
					&& scollDirection == ScollDirection.DOWN) {
				isCommentButtonShowing = true;
				WidgetAnimHelper.singleViewDisplyAnim(clear_replyto, true);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// 滚动停止且接近列表末尾时加载更多
			if (scrollState == SCROLL_STATE_IDLE) {

				int size = view.getCount();

				// Trigger row: the last row for 7 rows or fewer, otherwise 5 rows before the end.
				// Example: 14 rows give mark 9; 5 rows give mark 4.
				int loadingMark = size - 1;

				if (size > 7) {
					loadingMark = size - 5;
				}

				LogUtils.d("加载标记："
						+ loadingMark
						+ ",是否可继续加载："
						+ (listViewLoadingState == ListViewLoadingState.STOP)
						+ "，当前：" + view.getLastVisiblePosition());
				// Blocks a load-more while any load-more or refresh is still pending.
				if (view.getLastVisiblePosition() >= loadingMark && listViewLoadingState == ListViewLoadingState.STOP) {
					// Set at once so further idle events cannot start a second load before
					// LoadCommentListData runs.
					listViewLoadingState = ListViewLoadingState.LOADMORE;
				
					LoadCommentListData(true);
				}
			}
		}
	}

	@Override
	public void OnClickNow(DialogBottomPopup d, boolean isFinished) {
		// Confirm sends the comment and leaves the dialog open until a successful post; otherwise
		// the dialog just closes.
		if(isFinished){
			click_sendComment(null);
		}else{
			d.dismiss();
		}
		
	}
	
	public void click_pop_CommentDialog(View v)
	{
		// The floating button always opens the dialog for a top-level comment.
		clearReplyTo(v);
	}

}
