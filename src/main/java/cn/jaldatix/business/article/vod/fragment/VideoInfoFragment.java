/*
 * Shows a stream's HTML description like the details fragment, with an optional ask button, and
 * also listens for LiveRoomActivity's data load. The article data may arrive after construction
 * through OnDataLoadSuccess. The flags mCreated and mCalled decide whether that callback or
 * initData starts the description fetch, and whether initData shows the error state. Unlike the
 * details fragment, updataData maps a missing description to EMPTY. The ask button opens a comment
 * dialog, checks login, and posts the question text with the article id while a progress dialog is
 * showing.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.ui.widget.webview.WebViewPlus;
import cn.jaldatix.basic.ui.window.DialogBottomPopup;
import cn.jaldatix.basic.ui.window.DialogComment;
import cn.jaldatix.business.article.vod.activity.BaseActivity;
import cn.jaldatix.business.article.vod.activity.LiveRoomActivity;
import cn.jaldatix.business.article.vod.bean.Live;
import cn.jaldatix.business.article.vod.internal.HttpClient;
import cn.jaldatix.business.article.vod.internal.IRequestCallback;
import cn.jaldatix.business.article.vod.util.HttpUtil;
import cn.jaldatix.business.article.vod.widget.MultiStateView;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoFragment extends BaseFragment implements LiveRoomActivity.OnDataLoadListener {

	private ViewHolder mViewHolder;
	private ArticleBaseData mArticleBaseData;
	private String mDescription;
	/**
	 * True only from the point where initData finds no cached description until onDestroyView;
	 * OnDataLoadSuccess touches the views only while it is set.
	 */
	private boolean mCreated;
	/**
	 * Set once the activity has reported either success or failure, so initData can tell "not
	 * reported yet" apart from "reported with no data".
	 */
	private boolean mCalled;
	private boolean mShowAsk;

	/**
	 * Created in initData, so askQuestion relies on initData having run before the ask button is
	 * used.
	 */
	private ProgressDialog mProgressDialog;

	public VideoInfoFragment(ArticleBaseData articleBaseData, boolean showAsk) {
		this.mArticleBaseData = articleBaseData;
		this.mShowAsk = showAsk;
	}

	@Override
	public int initViewID() {
		return R.layout.fragment_video_info;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this, a late OnDataLoadSuccess only stores the new data and starts no fetch; the
		// next initData fetches with it.
		this.mCreated = false;
	}

	@Override
	public void initView() {
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
			mViewHolder.multiStateView = (MultiStateView) mRootView.findViewById(R.id.video_info_multiStateView);
			mViewHolder.btnAsk = (ImageView) mRootView.findViewById(R.id.video_info_btnAsk);
			mViewHolder.webviewContainer = (LinearLayout) mRootView.findViewById(R.id.video_info_webview_container);

			mViewHolder.webView = new WebViewPlus(mActivity, WebViewPlus.WebViewDisplayMode.MOBILE);
			mViewHolder.webviewContainer.addView(mViewHolder.webView);

			ViewGroup.LayoutParams lp = mViewHolder.webView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			mViewHolder.webView.setLayoutParams(lp);

			// mShowAsk is read only here, so changing it after the holder exists has no effect.
			if (mShowAsk == false) {
				mViewHolder.btnAsk.setVisibility(View.GONE);
			} else {
				mViewHolder.btnAsk.setVisibility(View.VISIBLE);
			}

			mViewHolder.btnAsk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final DialogComment mDialogComment = new DialogComment(mActivity, R.style.dialog_comment);
					mDialogComment.setOnConfirmClickListener(new DialogBottomPopup.OnConfirmClickListener() {
						
						@Override
						public void OnClickNow(DialogBottomPopup d, boolean isFinished) {
							// If the dialog is not finished, it just closes. With an empty text,
							// the method returns before dismiss so the user can keep typing. A
							// logged-out user gets a toast and the login screen, and the dialog
							// then closes.
							if(isFinished){
								if (LocalUserManager.isLocalLogined()) {
									String content = mDialogComment.getCommentContent().getText().toString();
									if(content==null||content.equals("")){
										showToast("请输入提问内容");
										return;
									}
									askQuestion(content);
								} else {
									showToast("您尚未登录，请登录后再继续此操作");
									((BaseActivity)mActivity).navToLogin();
								}
							}
							mDialogComment.dismiss();
						}
					});
					mDialogComment.show();
				}
			});

			mViewHolder.multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view_tvRefresh).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
					if (mArticleBaseData != null) {
						getDescription();
					}
				}
			});

			mViewHolder.multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.error_view_tvRretry).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
					if (mArticleBaseData != null) {
						getDescription();
					}
				}
			});
		}
	}

	@Override
	public void initData() {
		// A new dialog is made on every initData call, replacing the previous one.
		mProgressDialog = new ProgressDialog(mActivity);

		if (mDescription != null) {
			mViewHolder.webView.loadDataWithBaseURL(null, mDescription, "text/html", "utf-8", null);
		} else {
			mCreated = true;
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
			if (mArticleBaseData != null) {
				// With data present, the fetch starts at once. If the data is null and the
				// activity has not reported yet, the view stays LOADING until OnDataLoadSuccess or
				// OnDataLoadFail arrives.
				getDescription();
			} else if (mCalled) {
				// The activity's load already failed before this view existed.
				mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		}
	}

	@Override
	public void updataData(int type) {
		// Both a request failure and a response without a description end here with mDescription
		// null, so each shows EMPTY.
		if (mDescription != null) {
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			mViewHolder.webView.loadDataWithBaseURL(null, mDescription, "text/html", "utf-8", null);
		} else {
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

	private void askQuestion(String question) {

		if (mArticleBaseData != null) {
			mProgressDialog.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("live_id", mArticleBaseData.getId());
			// The title sent is the fixed literal "title", not taken from the article.
			params.put("title", "title");
			params.put("question", question);
			Request request = HttpUtil.newRequest("https://media-api.example/v1/streams/ask_question/", params, 0);
			HttpClient.getInstance().request(request, new IRequestCallback() {

				@Override
				public void onRequestSuccess(Request request, String result) {
					Log.i("提问", result);
					// The progress dialog is closed before parsing, so it also closes when the
					// response is not valid JSON.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A false "isSuccess" shows the "cannot ask now" toast; a missing key
						// throws into the catch and shows no toast.
						if (jsonObject != null && jsonObject.getBoolean("isSuccess")) {
							showToast("提问成功");
						} else {
							showToast("暂时不能提问");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestFail(Request request, Exception e) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					showToast("连接服务器出错");
				}
			});
		}
	}

	/**
	 * 获取直播的描述信息
	 */
	private void getDescription() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ctype", mArticleBaseData.getCtype());
		params.put("object_pk", mArticleBaseData.getId());

		Request request = HttpUtil.newRequest("https://media-api.example/v1/streams/description/", params, 45);
		HttpClient.getInstance().request(request, new IRequestCallback() {

			@Override
			public void onRequestSuccess(Request request, String result) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null && jsonObject.getBoolean("isSuccess")) {
						if (jsonObject.has("result")) {
							JSONObject resultJson = jsonObject.getJSONObject("result");
							if (resultJson != null && resultJson.has("description")) {
								mDescription = resultJson.getString("description");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updataData(0);
			}

			@Override
			public void onRequestFail(Request request, Exception e) {
				updataData(0);
			}
		});
	}

	@Override
	public void OnDataLoadSuccess(Live live) {
		// Storing a Live in this field means Live is an ArticleBaseData subtype, so later retries
		// and questions use the activity's data.
		this.mArticleBaseData = live;
		mCalled = true;
		// If the view is not ready, only the data is kept; initData starts the fetch once the view
		// exists.
		if (mCreated) {
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
			getDescription();
		}
	}

	@Override
	public void OnDataLoadFail(Request request, Exception e) {
		// Marking the report lets a later initData with null data switch straight to ERROR instead
		// of waiting in LOADING.
		mCalled = true;
		// Once the view exists, any load failure from the activity shows the error state. Its retry
		// button then fetches with the current article data.
		if (mViewHolder != null) {
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	class ViewHolder {
		MultiStateView multiStateView;
		ImageView btnAsk;
		LinearLayout webviewContainer;
		WebViewPlus webView;
	}
}
