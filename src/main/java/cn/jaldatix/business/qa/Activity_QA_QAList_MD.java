/*
 * Shows one answerer's question zone: a header with the answerer's profile and recommend count, a
 * paged list of answered questions, and an input bar for asking a new question. The zone item
 * comes in through the launching Intent in BeforeConfigSelfView, and AfterConfigSelfView then
 * binds the views, builds the list and starts the first load. Presenter callbacks come back
 * through the IQADataListUIShow and IQAPostQuestionUIShow methods, and list changes are posted to
 * the main-thread handler. The fields listViewLoadingState, from_pk and start are shared between
 * the load requests and those callbacks. They keep one load in flight at a time and carry the
 * paging cursor between pages.
 */
package cn.jaldatix.business.qa;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.NewsCommentUP;
import cn.jaldatix.basic.bean.QAAnswerWithQuestion;
import cn.jaldatix.basic.bean.QADZListItemData;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.ui.anim.ListViewLoadingState;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.basic.ui.listener.OnScrollDirectionListener;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.business.comments.CS_PostUp;
import cn.jaldatix.business.qa.presenter.CS_GetQAListDataPresenter;
import cn.jaldatix.business.qa.presenter.CS_PostQuestionPresenter;
import cn.jaldatix.business.qa.uishow.IQADataListUIShow;
import cn.jaldatix.business.qa.uishow.IQAPostQuestionUIShow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.data.cache.strategy.CacheLogicMode;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheWriteProcessMode;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

import java.io.Serializable;

public class Activity_QA_QAList_MD extends ApplicationWithBaseLogicActivity implements
		IQAPostQuestionUIShow, ObservableScrollViewCallbacks, IQADataListUIShow<QAAnswerWithQuestion> {

	private SimpleDraweeView qa_dzavator;
	private EmojiconTextView qa_dzname;
	private TextView qa_dzother;
	private EmojiconTextView tv_dzdes;
	private TextView qa_dzrecommond;
	private QADZListItemData data;
	private ObservableListView listView;
	private long from_pk;
	private QAListAdapter adapter;
	private SwipeRefreshLayoutPlus swipeRefreshLayout;
	private Intent intent;

	private RelativeLayout qa_layout_dzinfo;
	private LinearLayout qa_layout_dzinfo_basic;
	private ImageView top_iv_L2;
	private EmojiconEditText ed_ask_content;
	private TextView tv_ask_post;
	private View list_background;
	private int mParallaxImageHeight;
	/**
	 * Guard for loadListData: a request starts only while this is STOP, and
	 * handleGetQAListCompetedResult sets it back to STOP.
	 */
	protected ListViewLoadingState listViewLoadingState=ListViewLoadingState.STOP;
	private ViewGroup vg_ask_layout;
	private ViewGroup vg_qzinfo;
	/**
	 * Id of the first item from the last full refresh, passed to the presenter as its last start
	 * on the next refresh.
	 */
	private long start=0;
	/**
	 * Bound to the main looper so presenter callbacks can touch views and the adapter from any
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	
	@Override
	public boolean isUseFragment() {
		return false;
	}

	@Override
	public void KeyBack() {
		finishCurrActivity();
	}

	@Override
	public void topBar_layout_L_Click(View v) {
		super.topBar_layout_L_Click(v);
		KeyBack();
	}

	@Override
	public int ConfigSelfView() {
		return R.layout.activity_qa_questions_md;
	}

	@Override
	public void initApplicationBar() {
		super.initApplicationBar();
		// The bar starts fully transparent (alpha 0) over the parallax header; onScrollChanged
		// fades it in as the list scrolls.
		topBar.setBackgroundColor(ScrollUtils
				.getColorWithAlpha(
						0.0f,
						getResources().getColor(
								R.color.app_topbar_background_color)));
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		topBar_iv_R.setBackgroundResource(R.color.Trans);
	}

	public void initFindView() {
		swipeRefreshLayout = (SwipeRefreshLayoutPlus) findViewById(R.id.swipeRefreshLayout);
		tv_dzdes = (EmojiconTextView) findViewById(R.id.qa_dz_dzinfo);
	    listView = (ObservableListView) findViewById(R.id.qalistview);
		qa_layout_dzinfo = (RelativeLayout) findViewById(R.id.qa_layout_dzinfo);
		qa_dzrecommond = (TextView) findViewById(R.id.qa_dzrecommond);
		qa_dzname = (EmojiconTextView) findViewById(R.id.qa_dzname);
		qa_dzother = (TextView) findViewById(R.id.qa_dzother);
		qa_dzavator = (SimpleDraweeView) findViewById(R.id.qa_dzavatar);
		qa_layout_dzinfo_basic = (LinearLayout) findViewById(R.id.qa_layout_dzinfo_basic);
		top_iv_L2 = (ImageView) findViewById(R.id.topBar_iv_L_2);
		ed_ask_content=(EmojiconEditText) findViewById(R.id.qa_answer_input);
		tv_ask_post=(TextView) findViewById(R.id.qa_answer_post);
		vg_ask_layout=(ViewGroup) findViewById(R.id.qa_answer_layout);
		vg_qzinfo=(ViewGroup) findViewById(R.id.qzone_info);
		list_background=findViewById(R.id.list_background);
	}

	@Override
	public void BeforeConfigSelfView() {
		super.BeforeConfigSelfView();
		try {
			intent = this.getIntent();
			// If the extra is missing or is not a QADZListItemData (the cast throws), the user
			// sees a format error and the activity finishes.
			Serializable obj = intent
					.getSerializableExtra("INTENT_NAME_QA_QADZ_ITEM");
			if (obj == null) {
				ToastWin.show("数据格式错误");
				KeyBack();
				return;
			}
			data = (QADZListItemData) obj;
		} catch (Exception ex) {
			ex.printStackTrace();
			ToastWin.show("数据格式错误");
			KeyBack();
		}
	}

	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		// Order matters: views must be found before initAnswerer and initListView use them, and
		// the adapter must exist before loadListData's callbacks fill it.
		initFindView();// 初始化控件
		initAnswerer();// 初始化回答者信息
		initListView();// 初始化列表
		swipeRefreshLayout.setRefreshing(true);
		loadListData(false);
	}

	/**
	 * 初始化列表
	 */
	public void initListView() {
		// The adapter starts with an empty list; BindQADZDataListToUIAdapter fills its list in
		// place and then notifies it.
		adapter = new QAListAdapter(this,
				R.layout.item_func_qa, new ListData<QAAnswerWithQuestion>());
		adapter.setSimpleDisply(true);
		adapter.setAnswerer(data.getOwner());
		adapter.setIau(this);
		
		swipeRefreshLayout.setOnRefreshListener(new OnSwipStartListener());
		swipeRefreshLayout.setColorSchemeResources(R.color.Blue, R.color.Red,
				R.color.Orange, R.color.Green);

		mParallaxImageHeight = getResources()
				.getDimensionPixelSize(R.dimen.qa_dz_parallax_image_height);
		

		// A transparent header as tall as the parallax image keeps the first row below the
		// answerer info drawn behind the list. Tapping it opens the full description dialog.
		View paddingView = new View(this);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mParallaxImageHeight);
		paddingView.setLayoutParams(lp);

		paddingView.setClickable(true);
		paddingView
				.setOnClickListener(new clicklistener_all_qzone_info());
		listView.addHeaderView(paddingView);
		
		listView.setOnScrollListener(new scrollDirection());
		listView.setScrollViewCallbacks(this);
		listView.setAdapter(adapter);

	}

	public void initAnswerer() {
		MediaTools.DisplayURLImageToImageViewByFresco(qa_dzavator, data
				.getOwner().getAvator(), R.drawable.user_avatar_default);
		qa_dzname.setText(data.getOwner().getName());
		String ups = data.getUps();
		// A null or empty recommend count is shown as "0".
		if (OtherTools.isNullOrEmpty(ups))
			ups = "0";
		qa_dzother.setText(ups + "人推荐" + "  | " + data.getTitle());
		tv_dzdes.setText(data.getDescription());
		tv_dzdes.setAutoLinkMask(Linkify.ALL);
		tv_dzdes.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		tv_ask_post.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content=Activity_QA_QAList_MD.getValueFromEditText(ed_ask_content, "");
				// An empty entry, or one that reads "null", is rejected before any request is
				// made.
				if(OtherTools.isNullOrEmpty(content, "null")){
					ToastWin.show("请输入问题");
					return;
				}
				
				PostQuestion(data.getId(), content);
			}
		});
		// If the user has already recommended this zone, the button is disabled and labelled as
		// done.
		qa_dzrecommond.setEnabled(!data.isVoted());
		qa_dzrecommond.setText(data.isVoted() ? "已推荐" : "推荐");
		qa_dzrecommond.setOnClickListener(new ClickRecommondListener(data
				.getId()));
	}

	public void loadListData(boolean isLoadMore) {
		if(listViewLoadingState==ListViewLoadingState.STOP){
			CS_GetQAListDataPresenter presenter = new CS_GetQAListDataPresenter(getApplicationContext(), this);
			// A refresh resets the cursor to 0 so the first page is requested again, and hands the
			// previous first id to the presenter.
			if(!isLoadMore){
				listViewLoadingState=ListViewLoadingState.GETNEW;
				from_pk=0;
				presenter.setLastStart(start);
				LogUtils.e(">>>>>>>>设置起始位置："+start);
			}
			// The state leaves STOP for both refresh and load-more, so any further call is ignored
			// until the completed callback resets it.
			listViewLoadingState=ListViewLoadingState.LOADMORE;
			// Results are read from and written to the disk cache asynchronously. The callbacks'
			// isFromCache flag tells whether a result came from the cache.
			CacheStrategy<ListData<QAAnswerWithQuestion>> cacheStrategy=new CacheStrategy<ListData<QAAnswerWithQuestion>>();
			cacheStrategy.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
			cacheStrategy.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
			cacheStrategy.setUseStrategy(CacheUseStrategy.USE_ALL_THEN_WRITE);
			cacheStrategy.setLogicMode(CacheLogicMode.ASYNC);
			
			LogUtils.e(">>>>>>>>>执行缓存策略："+cacheStrategy);
			// Requests answers for this zone, newest first, after from_pk, for the
			// "questions.question" type.
			presenter.LoadQAAnswerWithQuestion(QADZSortBy.NEW.getDes(), data.getId(), from_pk, "questions.question", false, isLoadMore,true,cacheStrategy);
		}
	}

	@Override
	public void BindQADZDataListToUIAdapter(
			final ListData<QAAnswerWithQuestion> datalist, final boolean isLoadMore, boolean isUseCache) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				
				// Load-more appends the page. A refresh replaces the list and records the new
				// first id in start.
				if (isLoadMore) {
					adapter.getDataList().addAll(datalist);
				} else {
					adapter.getDataList().clear();
					adapter.getDataList().addAll(datalist);
					
					if(datalist.size()>0){
						start=datalist.get(0).getId();
					}
				}
				
				// from_pk becomes the id of the last row, so the next page follows it. For
				// example, rows with ids 90, 85 and 80 give start=90 and from_pk=80.
				if(adapter.getDataList().size()>0){
					Long pos = adapter.getItem(adapter.getDataList().size()-1).getId();
					from_pk = pos;
				}
					
				adapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public ListData<QAAnswerWithQuestion> getQADZDataListFromUI() {
		return adapter.getDataList();
	}

	@Override
	public void showGetQAListWaitBar(String msg) {

	}

	@Override
	public void handleGetQAListFailtureResult(boolean isLoadMore,boolean isFromCache,
			HttpResponseData<String, ListData<QAAnswerWithQuestion>> rd) {
		ToastWin.show(rd.getDetailedState().getDes());
	}

	@Override
	public void handleGetQAListSuccessResult(boolean isLoadMore,boolean isFromCache,
			ListData<QAAnswerWithQuestion> datalist) {
		BindQADZDataListToUIAdapter(datalist, isLoadMore,isFromCache);
	}

	@Override
	public void handleGetQAListCompetedResult(boolean isLoadMore,
			HttpResponseData<String, ListData<QAAnswerWithQuestion>> rd) {
		handler.post(new Runnable() {			
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		// This releases the loadListData guard; it runs after the success or failure callback for
		// the same request.
		listViewLoadingState=ListViewLoadingState.STOP;
	}

	@Override
	public void PostQuestion(long qz_id,String question) {
		// 弹出等待窗口
		NewSweetDialogInstance();
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar, "正在提交...");
		
		CS_PostQuestionPresenter cp=new CS_PostQuestionPresenter(this, getApplicationContext());
		cp.postQuestion(qz_id, question);
	}

	@Override
	public void OnPostQuestionCompleted(HttpResponseData<String, Long> rd) {
		// 关闭等待窗口
		CloseSweetDialog();

	}

	@Override
	public void OnPostQuestionFailture(HttpResponseData<String, Long> rd) {
		ToastWin.show(rd.getDetailedState().getDes());
	}

	@Override
	public void OnPostQuestionSuccess(long id) {
		ToastWin.show("提交成功，TA回答后将显示您的问题。");
		// The input is cleared only on success, so a failed post keeps the text for another try.
		ed_ask_content.setText("");
		
	}
	

	class clicklistener_all_qzone_info implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (data == null)
				return;

			AlertDialog.Builder builder = new AlertDialog.Builder(
					Activity_QA_QAList_MD.this);
			builder.setTitle("答主介绍");

			// inf is inherited; the dialog's text view gets auto-linking like the header
			// description.
			View vv = inf.inflate(R.layout.assembly_qa_allqzonedes, null);
			TextView tv = (TextView) vv.findViewById(R.id.qa_dz_dzinfo);
			tv.setAutoLinkMask(Linkify.ALL);
			tv.setText(data.getDescription());
			builder.setView(vv);
			builder.setPositiveButton("好", null);
			AlertDialog ad = builder.create();
			ad.show();
		}
	}

	class ClickRecommondListener implements OnClickListener,
			ResponseCallbackListener {

		long qz_id = 0L;

		public ClickRecommondListener(long qz_id) {
			this.qz_id = qz_id;
		}

		@Override
		public void onClick(View v) {
			CS_PostUp cp = new CS_PostUp(Activity_QA_QAList_MD.this);
			// The type string selects the question-zone target; the result returns through
			// OnSccess or OnFailure below.
			cp.PostUP(qz_id, "questions.questionzone", this);
		}

		@Override
		public void OnSccess(Object... params) {
			ToastWin.show("感谢推荐");
			@SuppressWarnings("unchecked")
			com.allelor.framework.utils.net.http.response.HttpResponseData<String, NewsCommentUP> rd = (com.allelor.framework.utils.net.http.response.HttpResponseData<String, NewsCommentUP>) params[0];
			NewsCommentUP ncu = rd.getModelRes();
			// The server's new total replaces the local count. friendlyCount formats it for
			// display, and the voted flag disables the button.
			long up = ncu.getCount().intValue();// 提交成功后，点赞数量
			data.setUp(up);
			data.setUps(DataConvert.friendlyCount(up));
			data.setVoted(true);//已提交

			qa_dzrecommond.setEnabled(!data.isVoted());
			qa_dzrecommond.setText("已推荐");
			qa_dzother.setText(data.getUps() + "人推荐" + "  | " + data.getTitle());
		}

		@Override
		public void OnFailure(Object... params) {
			@SuppressWarnings("unchecked")
			com.allelor.framework.utils.net.http.response.HttpResponseData<String, NewsCommentUP> rd = (com.allelor.framework.utils.net.http.response.HttpResponseData<String, NewsCommentUP>) params[0];
			ToastWin.show(rd.getDetailedState().getDes());
		}

		@Override
		public void OnCompeleted(Object... params) {

		}

		@Override
		public void OnUpdateProgress(Object... params) {

		}

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {

		int baseColor = getResources().getColor(
				R.color.app_topbar_background_color);
		// Fade ratio: with a header height of 300px, scrollY 150 gives alpha 0.5, and scrollY 300
		// or more gives fully opaque.
		float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
		topBar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha,
				baseColor));
		// Integer division moves the zone info up at half the scroll speed, which gives the
		// parallax effect.
		ViewHelper.setTranslationY(vg_qzinfo, -scrollY / 2);
		// The background follows the header's bottom edge: at scrollY 0 it sits at
		// mParallaxImageHeight, and it stays at 0 once the header has scrolled away.
		ViewHelper.setTranslationY(list_background, Math.max(0, -scrollY + mParallaxImageHeight));
		
	}

	@Override
	public void onDownMotionEvent() {
		
	}
	
	/**
	 * Tracks whether the ask bar is shown, so the show or hide animation runs only when the
	 * direction actually changes.
	 */
	boolean isCommentButtonShowing=true;
	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		if(isCommentButtonShowing&&scrollState==ScrollState.UP){
			isCommentButtonShowing=false;
			WidgetAnimHelper.singleViewDisplyAnim(vg_ask_layout,false);
		}else if(!isCommentButtonShowing&&scrollState==ScrollState.DOWN){
			isCommentButtonShowing=true;
			WidgetAnimHelper.singleViewDisplyAnim(vg_ask_layout,true);
		}
	}
	
	class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener{

		@Override
		public void onRefresh() {
			loadListData(false);
		}		
	}
	
	@Deprecated
	class scrollDirection extends OnScrollDirectionListener{

		@Override
		public void onScrollDirectionChanged(OnScrollDirectionListener.ScollDirection scollDirection) {
			
			
		
		}


		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// Paging is checked only when scrolling stops.
			if(scrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE) return;
			
			// The count includes the header view. With 20 entries the mark is 15, so load-more
			// starts about five rows before the end; with 7 or fewer entries it is the last
			// position.
			int size=view.getCount();
			int loadingMark=size-1;
			if(size>7)loadingMark=(size-5);
			
			LogUtils.d("加载标记："+loadingMark+",是否可继续加载："+(listViewLoadingState==ListViewLoadingState.STOP)+"，当前："+view.getLastVisiblePosition());
			
			
			if(view.getLastVisiblePosition()>=loadingMark){				
				loadListData(true);
			}
		}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			View v=view.getChildAt(0);
			// When no row is laid out, pull-to-refresh is enabled so an empty list can still be
			// refreshed.
			if(null==v){
				LogUtils.e(">>>>>>>>>>>>第一项不存在");
				swipeRefreshLayout.setEnabled(true);
				return;
			}
			LogUtils.e(">>>>>>>>>>>>列表是否可以下拉="+view.canScrollVertically(-1)+",第一可见="+
			(firstVisibleItem==0)+
			",第一项上间距"+v.getTop());
			if(firstVisibleItem==0){
				view.canScrollVertically(-1);
			}				
			
		}
	}
}
