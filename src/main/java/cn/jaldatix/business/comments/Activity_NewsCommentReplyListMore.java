/*
 * Shows one comment with its replies underneath, pages through those replies from the server, and
 * lets the user post replies and upvote. BeforeConfigSelfView reads the news id, ctype and parent
 * comment item from the intent. AfterConfigSelfView then builds the list, with a header row for
 * the parent, and starts the first load. OnSccess fills that header and adds or replaces the reply
 * rows. The paging cursor from_pos and listViewLoadingState decide when the scroll listener may
 * ask for the next page. The reply target lives in static fields that the comment dialog methods
 * set and Post_Comment reads.
 */
package cn.jaldatix.business.comments;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.bean.NewsCommentUP;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.basic.ui.listener.OnScrollDirectionListener;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.basic.ui.window.DialogBottomPopup;
import cn.jaldatix.basic.ui.window.DialogComment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.android.activity.AppMaster;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.logic.ioc.annotations.Inject;
import com.allelor.framework.logic.ioc.eventLine.EventBus;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

public class Activity_NewsCommentReplyListMore extends
		ApplicationWithBaseLogicActivity implements ResponseCallbackListener,DialogBottomPopup.OnConfirmClickListener,InterfaceFunctionSentComments {

	/**
	 * Paging gate: GETNEW or LOADMORE while a reply request is pending, and STOP once OnCompeleted
	 * runs. The scroll listener only starts a load-more in STOP.
	 */
	private ListViewLoadingState listViewLoadingState;
	
	@ConfigureView(click = "click_pop_CommentDialog", id = R.id.comment_new)
	ImageView comment_send;
	/**
	 * Mirrors whether comment_send is visible, so each show or hide animation runs once per
	 * direction change rather than on every scroll callback.
	 */
	boolean isCommentButtonShowing=true;
	
	@Inject
	EventBus busRefresh;
	
	@ConfigureView(id = R.id.swipeRefreshLayout)
	SwipeRefreshLayoutPlus swipeRefreshLayout;

	@ConfigureView(id = R.id.comment_listview)
	public ListView listView;
	NewsCommentReplyListAdapter NCM;

	/**
	 * Replaced on each LoadCommentReplyListData call; OnSccess asks it isLoadMore() to choose
	 * between replacing and appending rows.
	 */
	CS_GetNewsCommentReplyList cc;
	CS_PostUp cp;

	CS_PostNewsComment cpn;

	Long newsId;
	String newsCtype = "news.article";//以文章为例
	
	View headerView;
	SimpleDraweeView cengzhu_avator;
	EmojiconTextView cengzhu_cotent;
	TextView cengzhu_up,cengzhu_time,cengzhu_reply,cengzhu_name;
	
	

	/**
	 * Paging cursor: 0 on refresh, then the id of the last reply received. For example, a page
	 * ending with reply id 431 makes the next load-more start from 431.
	 */
	Long from_pos = 0L;
	int pageSize = 10;

	Intent intent;

	/**
	 * Parent comment passed in as "news_itemdata". Its id is the parent for every reply request
	 * and the default reply target.
	 */
	ArticleCommentItemData data;

	
	DialogComment dc ;
	
	
	
	EmojiconEditText content;
	
	/**
	 * Static, so the value is shared by every instance. It is passed as parentId by
	 * click_sendComment and reset to null by clearDialog and clearReplyTo.
	 */
	public static Long currReplyTo=null;
	/**当前回复对象的提示前缀*/
	public static String currReplyToName="";
	/**当前评论对象回复的帖子所对应的mediatype*/
	public static String currCtype = "";
	@Override
	public void OnSccess(Object... o) {
		@SuppressWarnings("unchecked")
		HttpResponseData<String, ArticleCommentItemData> rd = (HttpResponseData<String, ArticleCommentItemData>) o[0];
		ArticleCommentItemData data = rd.getModelRes();
		cengzhu_name.setText(data.getName());
		cengzhu_cotent.setText(data.getComment());
		cengzhu_time.setText(data.getSubmitDate());
		cengzhu_up.setText(data.getUp()+"");
		MediaTools.DisplayURLImageToImageViewByFresco(cengzhu_avator, data.getAvator(), R.drawable.avatar_default_cir);
		// The header's upvote handler gets position -1, since it is not an adapter row.
		cengzhu_up.setOnClickListener(new postUpClick(data.isVoted(),data.getId(),data.getCtype(),cengzhu_up, -1));

		topBar_tv_C.setText("回复:"+data.getName());
		
		
		@SuppressWarnings("unchecked")
		ListData<ArticleCommentItemData> listData =  data.getChilidren();
		// A non-empty page advances the cursor. A refresh clears old rows before adding, while a
		// load-more appends. An empty page leaves the rows as they are and only shows the no-more
		// toast during a load-more.
		if (listData.size()>0) {
			ArticleCommentItemData last_data = (ArticleCommentItemData) listData
					.get(listData.size() - 1);
			Long pos = last_data.getId();
			from_pos = pos;
			if (!cc.isLoadMore()) {
				NCM.getDataList().clear();
			}
			NCM.getDataList().addAll(listData);
			NCM.notifyDataSetChanged();
		}
		/** 如果没有更多 **/
		else {
			if(cc.isLoadMore()) {
				System.err.println(">>>>>>>>>>>>>>加载完毕了，没有了");
				ToastWin.show("没有更多评论");
			}
		}
	}

	@Override
	public void OnFailure(Object... o) {
		@SuppressWarnings("unchecked")
		HttpResponseData<String, ListData<ArticleCommentItemData>> rd = (HttpResponseData<String, ListData<ArticleCommentItemData>>) o[0];
		// The error dialog appears only while this activity is the foreground one tracked by
		// AppMaster, so a late failure after leaving the page shows nothing.
		if(this==AppMaster
				.getAppManager().currentActivity()){
			NewSweetDialogInstance();
			DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_errDialog,
					Integer.valueOf(1), "获取内容失败", rd.getDetailedState().getDes());
		}
		
	}

	@Override
	public void OnCompeleted(Object... o) {
		// Reopens the scroll gate. The spinner is stopped through a Handler post, so it runs on a
		// later pass of this thread's message queue.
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

	@Override
	public void initActionBar() {

	}

	@Override
	public boolean initActionBarMenu(Menu menu) {
		return false;
	}

	@Override
	public int ConfigSelfView() {
		return R.layout.activity_news_commentlist_more;
	}

	@Override
	public void initApplicationBar() {
		super.initApplicationBar();
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);

	}

	@Override
	public void topBar_layout_L_Click(View v) {
		super.topBar_layout_L_Click(v);
		KeyBack();
	}

	@Override
	public void KeyBack() {
		finishCurrActivity();
	}

	@Override
	public void BeforeConfigSelfView() {
		super.BeforeConfigSelfView();
		// Extras must be read here, before the layout and list are built, because initAdapter and
		// the first request use them. A missing "news_ctype" extra replaces the default with null.
		try {
			intent = getIntent();
			newsId = intent.getLongExtra("news_id", 0L);
	    	newsCtype=intent.getStringExtra("news_ctype");
			
			data = (ArticleCommentItemData) intent.getSerializableExtra("news_itemdata");
			
		} catch (Exception e) {
			e.printStackTrace();
			ToastWin.show("服务端数据格式错误");
			KeyBack();
		}
	}


	/**
	 * Shows the spinner itself, because a programmatic refresh does not come through the swipe
	 * gesture.
	 */
	public void refreshList(){
    	swipeRefreshLayout.setRefreshing(true);
    	LoadCommentReplyListData(false);
    }
	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		
		
	    // Order matters: the header views and NCM must exist before refreshList, because its
	    // callback writes into them.
	    initListView();
		registerForContextMenu(listView);
	    refreshList();
	}

	/** 初始化ListView **/
	public void initListView() {
		// The adapter starts empty and is filled by OnSccess. It takes newsId and newsCtype, so it
		// relies on BeforeConfigSelfView having run.
		initAdapter(new ListData<ArticleCommentItemData>());
		/** 注册事件 **/
		swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
		swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red,
				R.color.Orange, R.color.Green);
		listView.setAdapter(NCM);
		listView.setOnScrollListener(new scrollDirection());
		
		headerView=inf.inflate(R.layout.item_commentlist_new, null);
		
		 cengzhu_name = (TextView)headerView.findViewById(R.id.comment_item_name);
		 cengzhu_cotent = (EmojiconTextView)headerView.findViewById(R.id.comment_item_content);
		 cengzhu_time= (TextView)headerView.findViewById(R.id.comment_item_time);
		
			cengzhu_up = (TextView)headerView.findViewById(R.id.comment_item_up);
			
			cengzhu_avator  = (SimpleDraweeView)headerView.findViewById(R.id.comment_item_avator);
		
			

		// The header counts toward the ListView's item count, which the load-more threshold in
		// scrollDirection uses.
		listView.addHeaderView(headerView);
	}

	
	
	/** 评论列表适配器 **/
	public void initAdapter(ListData<ArticleCommentItemData> DataList) {
		NCM = new NewsCommentReplyListAdapter(this,
				R.layout.item_commentlist_reply_more_new, DataList,newsId,newsCtype);
	}


	/**
	 * A refresh resets the cursor to 0. A load-more keeps the cursor set by the last OnSccess.
	 * Each call builds a fresh request with this activity as the callback.
	 */
	public void LoadCommentReplyListData(boolean isloadMore) {
		if (!isloadMore) {
			from_pos = 0L;
			listViewLoadingState = ListViewLoadingState.GETNEW;
		}else{
			listViewLoadingState = ListViewLoadingState.LOADMORE;
		}
		cc = new CS_GetNewsCommentReplyList(this);
		cc.getNewsCommentReplyList(isloadMore, data.getId(), pageSize, from_pos, this);
	}

	class OnSwipStartListener implements
			SwipeRefreshLayoutPlus.OnRefreshListener {
		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads from the start. The swipe layout shows its own spinner.
			LoadCommentReplyListData(false);
		}
	}

	/**
	 * Shows a wait dialog, then posts the reply. On success it closes the dialog, fires
	 * RefreshCommentsCount with the server's new total, reloads the list and clears and dismisses
	 * the input dialog. On failure the same wait dialog is turned into an error message.
	 */
	public  void  Post_Comment(Long newsId, Long parentId,
			String comment) {
		NewSweetDialogInstance();
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
				"正在发表回复");
		cpn = new CS_PostNewsComment(this);
		System.out.println(">>>>>>>>>>>参数："+newsCtype);
		cpn.PostComment(newsId, parentId,newsCtype, comment,
				new ResponseCallbackListener() {
					public void OnUpdateProgress(Object... o) {

					}

					public void OnSccess(Object... o) {
						CloseSweetDialog();
						ToastWin.show("发表成功");

						@SuppressWarnings("unchecked")
						HttpResponseData<String, ArticleCommentItemData> rd = (HttpResponseData<String, ArticleCommentItemData>) o[0];
						ArticleCommentItemData data = rd.getModelRes();
						
						busRefresh.fireEvent(
								AppStaticConfig.RefreshCommentsCount,
								Long.valueOf(data.getComments_count()));
						refreshList();
						
						clearDialog(true);
					}

					public void OnFailure(Object... o) {
						@SuppressWarnings("unchecked")
						HttpResponseData<String, ArticleCommentItemData> rd = (HttpResponseData<String, ArticleCommentItemData>) o[0];
						DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
								Integer.valueOf(1), "评论失败！", rd
										.getDetailedState().getDes());
					}

					public void OnCompeleted(Object... o) {

					}

				});

	}

	/**
	 * Serves both as the click listener for one upvote view and as the callback for its request.
	 * voted is kept per handler, so after a success any further clicks only toast.
	 */
	public class postUpClick implements View.OnClickListener, ResponseCallbackListener {
		int c_c_pos = -1;
		boolean voted = false;
		Long cid;
		String ctype;

		View tv;

		public postUpClick(boolean voted, Long cid,String ctype,
				TextView tv, int c_c_pos) {
			this.c_c_pos = c_c_pos;
			this.cid = cid;
			this.ctype = ctype;
			this.tv = tv;
			this.voted = voted;

		}

		/**
		 * 被点击后要发表执行的函数
		 */
		public void onClick(View v) {

			if (LocalUserManager.isLocalLogined()) {
				if (voted) {
					ToastWin.show("您已经点过赞了");
				} else {
					cp = new CS_PostUp(Activity_NewsCommentReplyListMore.this);
					cp.PostUP(cid, ctype, this);
					// The zoom runnable reads the tv field when it runs, after onClick has
					// returned, so it animates v, which is assigned just below.
					new Handler().post(new Runnable() {
						public void run() {
							
							
							WidgetAnimHelper.Zoom(
									postUpClick.this.tv, 1, 1.2f, 1, 1.2f, false);
						}
					});
					tv = v;
				}
			} else {
				ToastWin.show("您尚未登录，请先登录再做后续操作。");
				navToLogin();
			}
		}

		/**
		 * The new count is always written to the header's up view. The activity's parent item is
		 * marked voted before the adapter redraws.
		 */
		public void OnSccess(Object... o) {
			@SuppressWarnings("unchecked")
			HttpResponseData<String, NewsCommentUP> rd = (HttpResponseData<String, NewsCommentUP>) o[0];
			NewsCommentUP ncu = rd.getModelRes();
			cengzhu_up.setText(""+ncu.getCount());
			voted = true;
			data.setVoted(true);
			NCM.notifyDataSetChanged();
		}

		public void OnFailure(Object... o) {
			@SuppressWarnings("unchecked")
			HttpResponseData<String, NewsCommentUP> rd = (HttpResponseData<String, NewsCommentUP>) o[0];
			ToastWin.show(rd.getDetailedState().getDes());
		}

		public void OnCompeleted(Object... o) {

		}

		public void OnUpdateProgress(Object... o) {

		}
	}
	
	
	
	/** 查看滚动方向 **/
	class scrollDirection extends OnScrollDirectionListener {
		@Override
		public void onScrollDirectionChanged(
				ScollDirection scollDirection) {
			// Scrolling UP hides the send button and scrolling DOWN shows it. The flag stops
			// repeated animations while scrolling continues in one direction.
			if(isCommentButtonShowing&&scollDirection==ScollDirection.UP){
				isCommentButtonShowing=false;
				WidgetAnimHelper.singleViewDisplyAnim(comment_send, false);
			}else if(!isCommentButtonShowing&&scollDirection==ScollDirection.DOWN){
				isCommentButtonShowing=true;
				WidgetAnimHelper.singleViewDisplyAnim(comment_send, true);
			}
		}


		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// 0 is AbsListView's idle scroll state.
			if (scrollState == 0) {
				// Threshold example: 12 items (header plus 11 replies) gives a mark of 7. 5 items
				// gives a mark of 4, the last item.
				int size = view.getCount();
				int loadingMark = size - 1;

				if (size > 7) {
					loadingMark = size - 5;
				}

                LogUtils.d("加载标记："+loadingMark+",是否可继续加载："+(listViewLoadingState == ListViewLoadingState.STOP)+"，当前："+view.getLastVisiblePosition());
				
				// The STOP check stops a page request while a load-more or refresh is still pending.
				if (view.getLastVisiblePosition() >= loadingMark
						&& listViewLoadingState == ListViewLoadingState.STOP) {
					// Set at once, so another idle event before the response arrives cannot start
					// a second request.
					listViewLoadingState = ListViewLoadingState.LOADMORE;
					LoadCommentReplyListData(true);
				}
			}
		}
	}
	
	/**
	 * The input view is fetched from dc on the first send. The sent text is the hint prefix plus
	 * the typed text, for example hint "回复X：" and text "ok" give "回复X：ok". v is unused, and
	 * OnClickNow passes null.
	 */
	public void click_sendComment(View v){
		if(LocalUserManager.isLocalLogined()){
			if(content==null)content=dc.getCommentContent();
			String h = content.getHint().toString();
			Editable e=content.getText();
			if(!OtherTools.isNullOrEmpty(e.toString())){
				System.out.println("newsId="+newsId+",pid="+currReplyTo);
				Post_Comment(newsId,currReplyTo, h+e.toString());
			}else{
				ToastWin.show("请输入回复内容");
			}
		}else{
			ToastWin.show("您尚未登录，请先登录再做后续操作。");
			navToLogin();
			overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
		}
	}
	
	/**
	 * Returns the reply target to the whole-item state and empties the input. The dialog is
	 * dismissed only when isDis is set and it is showing.
	 */
	public void clearDialog(boolean isDis){
		currReplyTo=null;
		 currReplyToName="";
		 currCtype=newsCtype;
		if(dc!=null){
			dc.getCommentContent().setText("");
			if(isDis&&dc.isShowing())dc.dismiss();
		}
		 
	 }  
	
	
	/**清除回复目标 ，回复文章*/
	@Override
	public void clearReplyTo(View v){
		// The dialog is created once and reused. The confirm listener is set again on every open.
		currReplyTo=null;
		currReplyToName="";
		currCtype=newsCtype;
		if(dc==null){
			dc = new DialogComment(this, R.style.dialog_comment);
		}
			 dc.show(); 
		dc.setOnConfirmClickListener(this);
		dc.setCommentHint("");
	}
	 
	@Override
	public void displyReplyTo(Long rid,Long pid,String name,String ctype){
		// The target is pid; a non-empty name becomes the hint prefix that click_sendComment sends
		// ahead of the text. currCtype is always reset to newsCtype.
		currReplyTo=pid;
		if(!"".equals(name)){
			currReplyToName="回复"+name+"：";
		}else{
			currReplyToName="";
		}
		currCtype=newsCtype;
		if(dc==null){
			dc = new DialogComment(this, R.style.dialog_comment);
		
		}
			 dc.show(); 
		dc.setOnConfirmClickListener(this);
		 dc.setCommentHint(currReplyToName);
		 
	}

	@Override
	protected void onPause() {
		// Dismisses an open comment dialog whenever the activity pauses.
		if(dc!=null&&dc.isShowing())dc.dismiss();
		super.onPause();
	}

	@Override
	public void OnClickNow(DialogBottomPopup d, boolean isFinished) {
		// The finish button sends the reply; the other choice only closes the popup.
		if(isFinished){
			click_sendComment(null);
		}else{
			d.dismiss();
		}
	}
	
	public  void click_pop_CommentDialog(View v){
		
		// Bound through @ConfigureView to the comment_new button. Opens the dialog aimed at the
		// parent comment with no name prefix.
		displyReplyTo(newsId,data.getId(),"", newsCtype);
	}
	
	
	
	@Override
	public boolean isUseFragment() {
		return false;
	}
}
