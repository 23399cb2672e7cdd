/*
 * Shows one article's detail page in a WebView inside a pull-to-refresh container, with a bottom
 * bar for comments, sharing and favorites. BeforeConfigSelfView or onNewIntent reads the base
 * article record from the intent. AfterConfigSelfView then builds the WebView and calls
 * GetArticleDetData, which does one of three things: loads an external link directly, reuses a
 * cached HTML file, or asks a notice or news presenter for the detail. Presenter results arrive in
 * the handleGetArticleDet callbacks, and updateUI stores the detail record, sets the comment badge
 * and favorite icon, and loads the page. Posting a comment fires RefreshCommentsCount on the
 * injected bus, and the listener registered here uses that event to update the badge.
 */
package cn.jaldatix.business.article;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.AB2AD;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.bean.ArticleDetData;
import cn.jaldatix.basic.bean.NewsImageData;
import cn.jaldatix.basic.bean.ShareData;
import cn.jaldatix.basic.bean.WVPNavData;
import cn.jaldatix.basic.bean.WVPNavDataJson;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.basic.ui.widget.pullrefresh.SwipeRefreshLayoutPlus;
import cn.jaldatix.basic.ui.widget.webview.WebViewPlus;
import cn.jaldatix.basic.ui.widget.webview.WebViewPlusProccessListener;
import cn.jaldatix.basic.ui.window.DialogBottomPopup;
import cn.jaldatix.basic.ui.window.DialogComment;
import cn.jaldatix.business.article.model.AArticleDetDataModel;
import cn.jaldatix.business.article.presenter.CS_GetNewsDetDataPresenter;
import cn.jaldatix.business.article.presenter.CS_GetNoticeDetDataPresenter;
import cn.jaldatix.business.article.presenter.CS_PostArticleCommentPresenter;
import cn.jaldatix.business.article.uishow.IArtcleDetDataUIShow;
import cn.jaldatix.business.article.uishow.IArticlePostCommentUIShow;
import cn.jaldatix.business.comments.Activity_NewsComments;
import cn.jaldatix.business.comments.InterfaceFunctionSentComments;
import cn.jaldatix.business.push.ApplicationUmengPushInitHelper;
import cn.jaldatix.business.user.CS_ManageFavor;

import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.action.DelegateAction;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.logic.ioc.annotations.Inject;
import com.allelor.framework.logic.ioc.eventLine.Event;
import com.allelor.framework.logic.ioc.eventLine.EventBus;
import com.allelor.framework.logic.ioc.eventLine.OnEventListener;
import com.allelor.framework.utils.data.cache.strategy.CacheLogicMode;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheWriteProcessMode;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own WebView process listener, comment-dialog confirm listener and the UI target for
 * both the detail presenters and the comment-post presenter.
 */
public class Activity_ArticleDet extends ApplicationWithBaseLogicActivity
		implements WebViewPlusProccessListener,
		DialogBottomPopup.OnConfirmClickListener,
		IArtcleDetDataUIShow<ArticleDetData>, IArticlePostCommentUIShow,
		InterfaceFunctionSentComments {
	
	@Override
	public boolean isUseImmersionUI() {
		return false;
	}

	@Override
	public boolean isUseFragment() {
		return false;
	}

	@Override
	public int ConfigSelfView() {
		return R.layout.activity_news_det;
	}

	@ConfigureView(id = R.id.content)
	ViewGroup vg_content;
	@ConfigureView(click = "refresh", id = R.id.cs_btn_refresh)
	ImageView _refresh;
	@ConfigureView(id = R.id.cs_load_layout)
	ViewGroup _refresh_layout;
	@ConfigureView(click = "click_article_back", id = R.id.article_back)
	ImageView article_back;
	@ConfigureView(click = "click_article_comment", id = R.id.article_comment)
	ImageView article_comment;
	@ConfigureView(click = "click_article_share", id = R.id.article_share)
	ImageView article_share;
	@ConfigureView(click = "click_article_favor", id = R.id.article_collect)
	ImageView article_favor;
	@ConfigureView(id = R.id.layout_bottombar)
	ViewGroup layout_bottombar;
	/**
	 * Bound by id here and looked up again by the same id in initWebViewPlus before it is used.
	 */
	@ConfigureView(id = R.id.webview_container)
	SwipeRefreshLayoutPlus wvp_container;
	/**
	 * Created in code by initWebViewPlus rather than bound, so it is null until
	 * AfterConfigSelfView runs; refresh and click_article_back check for that.
	 */
	WebViewPlus wvp;
	/**
	 * WebViewPlus进度条
	 */
	@ConfigureView(id = R.id.wvp_pb)
	LinearLayout pb;
	@ConfigureView(click = "click_article_commentlist", id = R.id.article_commentcount_container)
	ViewGroup article_commentlist_container;
	@ConfigureView(id = R.id.article_commentcount)
	ImageView article_commentlist;
	@ConfigureView(id = R.id.article_commentcount_num)
	TextView article_commentlist_num;
	/**
	 * Kept so KeyBack can read INTENT_NAME_RESUM_UP; onNewIntent replaces it.
	 */
	Intent intent;
	// 当前页面具体的对象
	ArticleBaseData thisItemData;
	/**
	 * Stays null until the first updateUI, and also stays null when the article is an external
	 * link; KeyBack, the favor toggle and the comment list all branch on it.
	 */
	ArticleDetData thisItemData_Det;

	/**
	 * Non-null only while a fullscreen video view from the WebView is shown inside videoview; the
	 * callback is kept so the WebView can be told when that view goes away.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private FrameLayout videoview;
	/**
	 * Lets the scroll callbacks run the bar animation only when the visible state actually
	 * changes.
	 */
	boolean islayoutBottomShowing = true;

	/**
	 * Filled from INTENT_NAME_NEWS_ITEMDATA_POS, and stays -1 when the extra is absent.
	 */
	long pos = -1;

	public List<ArticleDetData> datalits = new ArrayList<ArticleDetData>();

	// 收藏管理
	CS_ManageFavor cmf;

	/**
	 * Posts to a Handler on the calling thread's looper, so the spinner stops after the current
	 * message. Page finish, page error and presenter completion all call this.
	 */
	public void closeSwipRefresh() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				wvp_container.setRefreshing(false);
			}
		});
	}

	/**
	 * AfterConfigSelfView passes true, so a cached HTML file is preferred on first display.
	 */
	public void refreshArticleDet(boolean isUsecache) {
		wvp_container.setRefreshing(true);
		GetArticleDetData(thisItemData.getId(), thisItemData.getCtype(), isUsecache);
	}

	/**
	 * A pull gesture always passes false, so a pull-to-refresh goes to the presenter even when a
	 * cached file exists.
	 */
	class OnSwipStartListener implements SwipeRefreshLayoutPlus.OnRefreshListener {
		@Override
		public void onRefresh() {
			GetArticleDetData(thisItemData.getId(), thisItemData.getCtype(), false);
		}
	}

	/**
	 * Must run before any load, because the WebView and the container it sits in are created or
	 * found here.
	 */
	public void initWebViewPlus() {

		videoview = (FrameLayout) findViewById(R.id.video_view);
		wvp_container = (SwipeRefreshLayoutPlus) findViewById(R.id.webview_container);
		wvp_container.setOnRefreshListener(new OnSwipStartListener());
		wvp_container.setColorSchemeResources(R.color.Blue, R.color.Red, R.color.Orange, R.color.Green);

		wvp = new WebViewPlus(this, WebViewPlus.WebViewDisplayMode.MOBILE);
		wvp_container.addView(wvp);
		// addView has already attached default layout params, so getLayoutParams is non-null and
		// its size can be widened in place.
		ViewGroup.LayoutParams lp = wvp.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

		wvp.setProccessListener(this);
		wvp.addJavascriptInterface(new imageShow(), jsInterfaceName_imageShow);

		wvp.setOnScrollChangedCallback(new WebViewPlus.OnScrollChangedCallback() {

			@Override
			public void onScroll(int dx, int dy) {
				// The 10-pixel threshold ignores small jitter. Example: with the bar showing, a
				// scroll delta of 15 hides it, a delta of -5 does nothing, and a later delta of
				// -12 shows it again.
				if (islayoutBottomShowing && dy > 10) {
					islayoutBottomShowing = false;
					WidgetAnimHelper.webViewBottombarDisplyAnim(layout_bottombar, false);
				} else if (!islayoutBottomShowing && dy < -10) {
					islayoutBottomShowing = true;
					WidgetAnimHelper.webViewBottombarDisplyAnim(layout_bottombar, true);
				}
			}

			@Override
			public void onScrollTop(int l, int t, int oldl, int oldt) {
			}

			// Reaching the end of the page always brings the bar back, even without an upward
			// scroll.
			@Override
			public void onScrollBottom(int l, int t, int oldl, int oldt) {
				if (!islayoutBottomShowing) {
					islayoutBottomShowing = true;
					WidgetAnimHelper.webViewBottombarDisplyAnim(layout_bottombar, true);
				}
			}
		});
	}

	/**
	 * These static lists are shared by every instance and are refilled by imageShow while it holds
	 * the lock on images.
	 */
	public static ListData<NewsImageData> images = new ListData<NewsImageData>();
	public static ArrayList<String> images_url = new ListData<String>();
	public static ArrayList<String> images_dec = new ListData<String>();
	/**
	 * Each name is the global object name a page script uses to reach the bridge object registered
	 * under it.
	 */
	public static String jsInterfaceName_imageShow = "jsInterfaceName_imageShow";
	public static String jsInterfaceName_navRelevantArticle = "jsInterfaceName_navRelevantArticle";
	public static String jsInterfaceName_navCommentsList = "jsInterfaceName_navCommentsList";

	public class imageShow {
		@JavascriptInterface
		public void view(final String json) {

			System.err.println(">>>>>>>>>>>>>>>>>获取图片点击：" + json);
			// JavaScript interface calls arrive off the UI thread. Parsing runs on a new thread
			// and navigation is posted back to the UI thread. The static lists are cleared and
			// refilled on every tap, one tap at a time, and the image screen gets copies. The
			// expected json is {"index": n, "images": [{"URL": ..., "description": ...}]}, and a
			// missing key throws and shows the toast.
			Thread thread = new Thread() {
				public void run() {
					synchronized (images) {
					images.clear();
					images_url.clear();
					images_dec.clear();
					try {
						JSONObject j = new JSONObject(json);
						// The index passes unchanged to the image screen as intent_image_currID.
						// For example, index 1 with two images opens on the second one.
						final int index = j.getInt("index");
						JSONArray ja = j.getJSONArray("images");
						for (int i = 0; i < ja.length(); i++) {
							NewsImageData nid = new NewsImageData();
							JSONObject joo = ja.getJSONObject(i);
							nid.setDes(joo.getString("description"));
							// Each image gets its position in the array as its id, so ids run 0,
							// 1, 2 and so on.
							nid.setId(i);
							nid.setUrl(joo.getString("URL"));

							images.add(nid);
							// getString on URL has already thrown above for a missing key, so
							// optString here always sees the value that is present.
							images_url.add(joo.optString("URL"));
							images_dec.add(joo.getString("description"));
						}
						final ArrayList<String> urls = new ArrayList<String>(images_url);
						final ArrayList<String> decs = new ArrayList<String>(images_dec);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 跳转到大图显示Activity
								HashMap<String, Object> h = new HashMap<String, Object>();
								h.put("intent_image_datalist", urls);
								h.put("intent_image_currID", index);
								h.put("intent_image_desc", decs);
								new NavClickListener(Activity_ArticleDet.this,
										Activity_ArticleDet_Images.class, h).NavTo();
								overridePendingTransition(R.anim.abc_fade_in,
										R.anim.abc_fade_out);
							}
						});
					} catch (Exception e) {
						ToastWin.show("参数传递错误");
					}
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * Opens another article by id and ctype through the push helper's NavFromOutSide.
	 * UseSysOrSelfToNav also calls it directly for type 1 links.
	 */
	public class navToRelevantArticle {
		@JavascriptInterface
		public void nav(long id, String ctype) {
			ApplicationUmengPushInitHelper.NavFromOutSide(Activity_ArticleDet.this, id, ctype, null);
		}
	}

	/**
	 * Ignores both arguments and opens the comment list of the article currently shown.
	 */
	public class navToCommentsList {
		@JavascriptInterface
		public void nav(long id, String ctype) {
			click_article_commentlist(null);
		}
	}

	/**
	 * Steps back through the WebView's own history first, and leaves the screen only when no
	 * earlier page exists.
	 */
	public void click_article_back(View v) {
		if (wvp != null && wvp.canGoBack()) {
			wvp.goBack();
		} else {
			KeyBack();
		}
	}

	/**
	 * The key under which the comment dialog stores an unsent draft when it is dismissed without
	 * posting; OnClickNow passes it to putContentCache.
	 */
	Long cacheKey = 851l;

	/**
	 * 外链直接加载；强制使用缓存且本地html缓存存在时显示缓存，否则请求数据并等待显示
	 * 
	 */
	public void GetArticleDetData(Long id, String ctype, boolean forceUseCache) {
		// An external link skips both the presenters and updateUI, so thisItemData_Det, the
		// comment badge and the favorite icon are not updated for it.
		Boolean isE = thisItemData.isIs_external_link();
		if (isE) {
			wvp.loadUrl(thisItemData.getExternal_link_url());
		} else {
			try {
				// The cache file is named by id inside the ctype's read directory. For example, id
				// 42 gives dir/42.html.
				String dir = AArticleDetDataModel.getCacheDir(ctype, AppCacheManager.OP_MODE.READ);
				String filepath = dir + File.separator + id + ".html";
				// This path makes no network call; AB2AD.Trans builds the detail from the base
				// record, and updateUI then loads the cached file.
				if (forceUseCache && new File(filepath).exists()) {
					LogUtils.e("目标id=" + thisItemData.getId());
					ArticleDetData d = AB2AD.Trans(thisItemData);
					updateUI(d);
				} else {
					// Reads and writes the disk cache but does not serve from it, and runs
					// asynchronously; results return through the handleGetArticleDet callbacks.
					CacheStrategy<ArticleDetData> cs = new CacheStrategy<ArticleDetData>();
					cs.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
					cs.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
					cs.setUseStrategy(CacheUseStrategy.USE_CACHE_NO);
					cs.setLogicMode(CacheLogicMode.ASYNC);
					// Only these two ctype values start a request.
					if ("living_infos.livinginfo".equals(ctype)) {
						CS_GetNoticeDetDataPresenter cnd = new CS_GetNoticeDetDataPresenter(
								getApplicationContext(), this);
						cnd.getNoticeDet(id, ctype, false, cs, true);
					} else if ("news.article".equals(ctype)) {
						CS_GetNewsDetDataPresenter cnd = new CS_GetNewsDetDataPresenter(
								getApplicationContext(), this);
						cnd.getNewsDetFromServer(id, ctype, false, cs, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Retry button on the load-failure layout; it always bypasses the cache.
	 */
	public void refresh(View v) {
		// 加载失败重新加载数据
		WidgetAnimHelper.SetViewClickSimpleReboundAnim(v);
		if (wvp != null) {
			GetArticleDetData(thisItemData.getId(), thisItemData.getCtype(), false);
		}
	}

	/**
	 * Uses the server base URL as the document base, so relative links and resources in the
	 * content resolve against the server.
	 */
	public void LoadDetHtml(String html) {
		wvp.loadDataWithBaseURL(NetAPIManager.baseURL, html, "text/html", "utf-8", null);
	}

	/**
	 * Throws when the cached file is missing, which makes updateUI fall back to the content
	 * string.
	 */
	public void LoadDetHtml(Long id, String ctype) throws Exception {
		String dir = AArticleDetDataModel.getCacheDir(ctype, AppCacheManager.OP_MODE.READ);
		String pre = "file:///";
		String filepath = dir + File.separator + id + ".html";
		String p = pre + filepath;
		if (!new File(filepath).exists()) {
			throw new Exception("未发现文章html缓存:" + filepath);
		}
		wvp.loadUrl(p);
	}

	/**
	 * Reads the extras before the view is configured. A wrong type in news_itemdata fails the
	 * cast, shows a toast and leaves the screen.
	 */
	@Override
	public void BeforeConfigSelfView() {
		super.BeforeConfigSelfView();

		try {
			intent = getIntent();
			thisItemData = (ArticleBaseData) intent.getSerializableExtra("news_itemdata");
			pos = intent.getLongExtra("INTENT_NAME_NEWS_ITEMDATA_POS", -1);
		} catch (Exception e) {
			e.printStackTrace();
			ToastWin.show("服务端数据格式错误");
			KeyBack();
		}
	}

	/**
	 * initWebViewPlus has to come first, because refreshArticleDet uses the container and the
	 * WebView it sets up.
	 */
	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		initWebViewPlus();
		refreshArticleDet(true);
		registerBusRefreshCommentsCount();
	}

	/**
	 * Reuses this instance for a new article; setIntent makes later getIntent calls return the new
	 * intent. The reload prefers the cache but does not turn the spinner on.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		this.intent = intent;
		LogUtils.e(">>>>>>>>>>>>>>>>>>>>>>>>>重新进入");

		try {
			Intent newIntent = getIntent();
			thisItemData = (ArticleBaseData) newIntent.getSerializableExtra("news_itemdata");
			pos = newIntent.getLongExtra("INTENT_NAME_NEWS_ITEMDATA_POS", -1);
			GetArticleDetData(thisItemData.getId(), thisItemData.getCtype(), true);
		} catch (Exception e) {
			e.printStackTrace();
			ToastWin.show("服务端数据格式错误");
			KeyBack();
		}
	}

	/**
	 * The event's first parameter must be a Long. A positive count switches to the list icon and
	 * shows the number; a zero count only updates the text.
	 */
	public void registerBusRefreshCommentsCount() {
		busRefresh.registerListener(AppStaticConfig.RefreshCommentsCount,
				AppStaticConfig.RefreshCommentsCount, new OnEventListener() {
					@Override
					public Boolean doInUI(Event event) {
						Long n = (Long) event.getParams()[0];
						if (n > 0) {
							article_commentlist.setImageResource(R.drawable.news_tab_btn_comment_list);
							article_commentlist_num.setVisibility(View.VISIBLE);
						}
						article_commentlist_num.setText("" + n);
						return false;
					}
				});
	}

	/**
	 * Runs only after a detail has loaded. It leaves fullscreen video if it is showing, or
	 * otherwise blanks the page to stop playback and opens the news list when INTENT_NAME_RESUM_UP
	 * is set; the activity then finishes in either case.
	 */
	@Override
	public void KeyBack() {
		if (intent != null && thisItemData_Det != null) {
			if (xCustomView != null) {
				onHideCustomView();
			} else {
				// 关闭所有播放资源
				wvp.loadUrl("about:blank");
				Boolean isResumUp = intent.getBooleanExtra("INTENT_NAME_RESUM_UP", false);
				if (isResumUp) {
					OpenUpAc();
				}
			}
		}
		finishCurrActivity();
	}

	public void OpenUpAc() {
		new NavClickListener(Activity_ArticleDet.this, Activity_NewsList.class, null).NavTo();
	}

	/**
	 * Injected, and shared by the comment-count listener, onDestroy and OnPostCommentSuccess.
	 */
	@Inject
	EventBus busRefresh;

	@Override
	public void onPrepare() {
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		pb.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		WidgetAnimHelper.WebViewPlusLoading(pb, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String titleStr) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtils.e(">>>>>>>>>>>>>>>>>>>当前页：" + url);
		pb.setVisibility(View.GONE);
		closeSwipRefresh();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		_refresh_layout.setVisibility(View.VISIBLE);
		closeSwipRefresh();
	}

	/**
	 * Returns true in every branch, after handling the URL here. A URL with no nav data loads in
	 * the same view; type 1 opens a related article, type 2 loads its external URL, type 3 opens
	 * the comment list if that article allows comments, and any other type shows a toast.
	 */
	@Override
	public boolean UseSysOrSelfToNav(WebView view, String url) {
		WVPNavData data = WVPNavData.getWVPNavData(url);
		LogUtils.d(">>>>>>>>>>>>>>>>>>>url=" + url);
		if (OtherTools.isNullOrEmpty(data)) {
			view.loadUrl(url);
		} else if (data.getType() == 1) {
			WVPNavDataJson wj = data.getWvp_json();
			new navToRelevantArticle().nav(wj.getId(), wj.getCtype());
		} else if (data.getType() == 2) {
			view.loadUrl(data.getExternal_url());
		} else if (data.getType() == 3) {
			WVPNavDataJson wj = data.getWvp_json();
			boolean isAllowComment = wj.isAllow_comment();
			if (isAllowComment) {
				click_article_commentlist(null);
			} else {
				ToastWin.show("该文章禁止评论");
			}
		} else {
			ToastWin.show("未定义操作类型：" + data.getType());
		}
		return true;
	}

	/**
	 * Switches to landscape and hides the content in both branches. A second request while a video
	 * view is already shown is refused through its callback.
	 */
	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		vg_content.setVisibility(View.GONE);
		if (xCustomView != null) {
			callback.onCustomViewHidden();
		} else {
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
			LogUtils.e(">>>>>>>>>>>>>>>>>>>>开启全屏");
		}
	}

	/**
	 * Undoes onShowCustomView in reverse order and tells the WebView last; it does nothing when no
	 * video view is shown.
	 */
	@Override
	public void onHideCustomView() {
		if (xCustomView == null) {
			return;
		}
		// Hide the custom view.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		xCustomView.setVisibility(View.GONE);
		vg_content.setVisibility(View.VISIBLE);
		videoview.removeView(xCustomView);
		xCustomView = null;
		videoview.setVisibility(View.GONE);
		xCustomViewCallback.onCustomViewHidden();
		LogUtils.e(">>>>>>>>>>>>>>>>>>>>关闭全屏");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle so the WebView pauses and resumes its page along with the
		// activity.
		wvp.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvp.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the comment-count listener so later events no longer reach this destroyed
		// activity.
		busRefresh.unregisterListener(AppStaticConfig.RefreshCommentsCount,
				AppStaticConfig.RefreshCommentsCount);
		if (wvp != null) {
			wvp.stopLoading();
			// The delegate destroys the WebView and clears its children when doDestroy invokes it;
			// the container then detaches it.
			wvp.doDestroy(this, new DelegateAction() {
				@Override
				public Object action(Object... o) {
					wvp.destroy();
					wvp.removeAllViews();
					return null;
				}
			});
			wvp_container.removeView(wvp);
		}
		super.onDestroy();
	}

	@Override
	public void showGetArticleDetDateWaitBar(String msg) {

	}

	@Override
	public void handleGetArticleDetFailtureResult(boolean isFromCache,
			HttpResponseData<String, ArticleDetData> rd) {
		// Only shows the retry layout; the spinner is stopped by
		// handleGetArticleDetCompetedResult.
		_refresh_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Zero shows the sofa icon and hides the number. Any other value shows the count from
	 * thisItemData_Det rather than num, so that field must already be set, as updateUI does.
	 */
	public void showCommentCountView(int num) {
		if (num == 0) {
			article_commentlist_num.setVisibility(View.GONE);
			article_commentlist.setImageResource(R.drawable.news_tab_btn_sofa);
		} else {
			article_commentlist.setImageResource(R.drawable.news_tab_btn_comment_list);
			article_commentlist_num.setVisibility(View.VISIBLE);
			article_commentlist_num.setText(thisItemData_Det.getComments_count() + "");
		}
	}

	@Override
	public void handleGetArticleDetSuccessResult(boolean isFromCache, ArticleDetData data) {
		updateUI(data);
	}

	public void updateUI(ArticleDetData data) {
		_refresh_layout.setVisibility(View.GONE);

		// Has to be assigned before showCommentCountView, which reads the count from this field.
		thisItemData_Det = data;

		// 显示静态评论数或者沙发图标
		int comment_num = thisItemData_Det.getComments_count();
		showCommentCountView(comment_num);

		// 处理html显示UI
		String html = thisItemData_Det.getContent();
		thisItemData_Det.getTitle();
		if (thisItemData_Det.isIs_favorited()) {
			article_favor.setImageResource(R.drawable.news_tab_btn_collect_pressed);
		} else {
			article_favor.setImageResource(R.drawable.news_tab_btn_collect_default);
		}

		// Prefers the cached file written for this id and ctype, and falls back to the content
		// string when that file is missing.
		try {
			LoadDetHtml(Long.valueOf(thisItemData_Det.getId()), thisItemData_Det.getCtype());
		} catch (Exception e) {
			e.printStackTrace();
			LoadDetHtml(html);
		}
	}

	@Override
	public void handleGetArticleDetCompetedResult(HttpResponseData<String, ArticleDetData> rd) {
		// Called for both outcomes, so the spinner stops whether the request succeeded or failed.
		closeSwipRefresh();
	}

	/**
	 * Prefers the loaded detail over the base record, since the detail carries fresher flags; with
	 * neither it shows a toast and stops.
	 */
	public void click_article_commentlist(View v) {
		// 显示所有评论列表Activity
		ArticleBaseData data = new ArticleBaseData();
		if (!OtherTools.isNullOrEmpty(thisItemData_Det)) {
			data = thisItemData_Det;
		} else if (!OtherTools.isNullOrEmpty(thisItemData)) {
			data = thisItemData;
		} else {
			ToastWin.show("未获取有效数据");
			return;
		}

		boolean isAllowComment = data.isAllow_comment();
		if (isAllowComment) {
			HashMap<String, Object> h = new HashMap<String, Object>();
			h.put("news_itemdata", data);
			new NavClickListener(Activity_ArticleDet.this, Activity_NewsComments.class, h).NavTo();
		} else {
			ToastWin.show("该文章禁止评论");
		}
	}

	public void click_article_comment(View v) {
		// 显示发表评论对话框
		boolean isAllowComment = thisItemData.isAllow_comment();
		if (isAllowComment) {
			displyReplyTo();
		} else {
			ToastWin.show("该文章禁止评论");
		}
	}

	DialogComment dc;

	@Override
	public void OnClickNow(DialogBottomPopup d, boolean isFinished) {
		if (!isFinished) {
			dc.putContentCache(cacheKey);
		} else {// 发表评论
			String c = dc.getCommentContent().getText().toString();
			if (OtherTools.isNullOrEmpty(c)) {
				ToastWin.show("请写点什么吧^_^");
			} else {
				if (LocalUserManager.getCurrState() == LocalUserManager.LOGINED) {
					sendComment(thisItemData.getId(), null, thisItemData.getCtype(), c);
				} else {
					navToLogin();
				}
			}
		}
		d.dismiss();
	}

	@Override
	public void clearReplyTo(View v) {

	}

	@Override
	public void displyReplyTo(Long rid, Long pid, String name, String ctype) {

	}

	public void displyReplyTo() {
		// The dialog is created once and reused, so a saved draft can survive between openings;
		// the listener is set again after each show.
		if (dc == null) {
			dc = new DialogComment(this, R.style.dialog_comment);
		}
		dc.show();
		dc.setOnConfirmClickListener(this);
	}

	/**
	 * Creates a new presenter for each post; its callbacks come back to the OnPostComment methods
	 * below.
	 */
	public void sendComment(Long oid, Long pid, String ctype, String content) {
		CS_PostArticleCommentPresenter cp = new CS_PostArticleCommentPresenter(
				getApplicationContext(), this);
		cp.postComment(oid, pid, ctype, content, true);
	}

	@Override
	public void OnPostCommentShowprogress(String msg) {
		NewSweetDialogInstance();
		// 5：进度对话框类型
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
				5, msg);
	}

	@Override
	public void OnPostCommentCompleted(HttpResponseData<String, ArticleCommentItemData> response,
			String ctype) {

	}

	@Override
	public void OnPostCommentSuccess(ArticleCommentItemData data, String ctype) {
		CloseSweetDialog();
		ToastWin.show("发表成功");
		// Sends the new count through the bus, so the registered listener updates the badge; the
		// draft and the input field are then cleared.
		busRefresh.fireEvent(AppStaticConfig.RefreshCommentsCount, Long.valueOf(data.getComments_count()));
		dc.clearContentCache();
		dc.getCommentContent().setText("");
	}

	@Override
	public void OnPostCommentFailure(
			HttpResponseData<String, ArticleCommentItemData> response, String ctype) {
		// 1：错误对话框类型
		DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,
				1, response.getDetailedState().getDes());
	}

	// 转发分享Activity
	public void click_article_share(View v) {
		// Reads from and writes to the disk cache, then fetches share data for this article
		// asynchronously.
		CacheStrategy<ShareData> cs = new CacheStrategy<ShareData>();
		cs.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
		cs.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
		cs.setUseStrategy(CacheUseStrategy.USE_ALL_THEN_WRITE);
		cs.setLogicMode(CacheLogicMode.ASYNC);
		getShareData(thisItemData.getId(), thisItemData.getCtype(), true, cs, true);
	}

	// 收藏文章
	public void click_article_favor() {
		// Changes the icon before the request is sent; AddFavor and DeleteFavor revert it on
		// failure. With no detail loaded the article counts as not favorited.
		if (LocalUserManager.isLocalLogined()) {
			if (OtherTools.isNullOrEmpty(thisItemData_Det) || !thisItemData_Det.isIs_favorited()) {
				article_favor.setImageResource(R.drawable.news_tab_btn_collect_pressed);
				AddFavor(thisItemData.getId());
			} else {
				article_favor.setImageResource(R.drawable.news_tab_btn_collect_default);
				DeleteFavor(thisItemData_Det.getId());
			}
		} else {
			ToastWin.show("您尚未登录，请您登录后再做此操作");
			navToLogin();
		}
	}

	// 收藏
	public void AddFavor(Long object_pk) {
		// Creates a new manager for each call. On success the detail's flag is updated only if a
		// detail has loaded, since this path also runs without one.
		cmf = new CS_ManageFavor(this);
		cmf.AddFavor(object_pk, thisItemData.getCtype(), new ResponseCallbackListener() {
			@Override
			public void OnUpdateProgress(Object... o) {
			}

			@Override
			public void OnSccess(Object... o) {
				com.allelor.framework.utils.net.http.response.HttpResponseData<?, ?> data = (com.allelor.framework.utils.net.http.response.HttpResponseData<?, ?>) o[0];
				article_favor.setImageResource(R.drawable.news_tab_btn_collect_pressed);
				if (thisItemData_Det != null) {
					thisItemData_Det.setIs_favorited(true);
				}
				ToastWin.show("收藏成功");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void OnFailure(Object... o) {
				com.allelor.framework.utils.net.http.response.HttpResponseData<String, Object> rd = (com.allelor.framework.utils.net.http.response.HttpResponseData<String, Object>) o[0];
				ToastWin.show(rd.getDetailedState().getDes());
				article_favor.setImageResource(R.drawable.news_tab_btn_collect_default);
			}

			@Override
			public void OnCompeleted(Object... o) {

			}
		});
	}

	// 取消收藏
	public void DeleteFavor(Long object_pk) {
		cmf = new CS_ManageFavor(this);
		// Same call as AddFavor with the extra "yes" argument. It is reached only from the toggle
		// branch that requires a loaded detail, so thisItemData_Det is non-null in its success
		// callback.
		cmf.AddFavor(object_pk, thisItemData.getCtype(), "yes", new ResponseCallbackListener() {
			@Override
			public void OnUpdateProgress(Object... o) {
			}

			@Override
			public void OnSccess(Object... o) {
				com.allelor.framework.utils.net.http.response.HttpResponseData<?, ?> data = (com.allelor.framework.utils.net.http.response.HttpResponseData<?, ?>) o[0];
				article_favor.setImageResource(R.drawable.news_tab_btn_collect_default);
				thisItemData_Det.setIs_favorited(false);
				ToastWin.show("已经取消收藏");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void OnFailure(Object... o) {
				com.allelor.framework.utils.net.http.response.HttpResponseData<String, Object> rd = (com.allelor.framework.utils.net.http.response.HttpResponseData<String, Object>) o[0];
				ToastWin.show(rd.getDetailedState().getDes());
				article_favor.setImageResource(R.drawable.news_tab_btn_collect_pressed);
			}

			@Override
			public void OnCompeleted(Object... o) {

			}
		});
	}

}
