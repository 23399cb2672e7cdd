/*
 * Shows a stream's HTML description in a state-switching container. initView builds the view
 * holder once and fills its container with a WebViewPlus. initData either renders a cached
 * description or switches to loading and starts a request. getDescription sends the article's
 * ctype and id, keeps the "description" field of a successful response in mDescription, and then
 * always calls updataData. updataData shows the error state for null, the empty state for an empty
 * string, and the content otherwise. The refresh and retry buttons restart the same fetch.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.ui.widget.webview.WebViewPlus;
import cn.jaldatix.business.article.vod.internal.HttpClient;
import cn.jaldatix.business.article.vod.internal.IRequestCallback;
import cn.jaldatix.business.article.vod.util.HttpUtil;
import cn.jaldatix.business.article.vod.widget.MultiStateView;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailsFragment extends BaseFragment{
	
	private static final long serialVersionUID = 1L;
	
	private ViewHolder mViewHolder;
	private ArticleBaseData mArticleBaseData;
	private String mDescription;
	
	public VideoDetailsFragment(ArticleBaseData articleBaseData) {
		this.mArticleBaseData = articleBaseData;
	}
	
	@Override
	public int initViewID() {
		return R.layout.fragment_video_details;
	}

	@Override
	public void initView() {
		// The holder is built only once, so a repeated initView call reuses the existing views
		// instead of adding a second web view to the container.
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
			mViewHolder.multiStateView = (MultiStateView) mRootView.findViewById(R.id.video_details_multiStateView);
			mViewHolder.webviewContainer = (LinearLayout)mRootView.findViewById(R.id.video_details_webview_container);
			
			mViewHolder.webView = new WebViewPlus(mActivity, WebViewPlus.WebViewDisplayMode.MOBILE);
			mViewHolder.webviewContainer.addView(mViewHolder.webView);
			
			// The layout params are read after addView because the container supplies default
			// params when a child has none; before that they could be null.
			ViewGroup.LayoutParams lp = mViewHolder.webView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.FILL_PARENT;
			lp.width = ViewGroup.LayoutParams.FILL_PARENT;
			mViewHolder.webView.setLayoutParams(lp);
			
			mViewHolder.multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view_tvRefresh).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
					if(mArticleBaseData!=null){
						getDescription();
					}
				}
			});
			
			mViewHolder.multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.error_view_tvRretry).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
					if(mArticleBaseData!=null){
						getDescription();
					}
				}
			});
			
		}
	}

	@Override
	public void initData() {
		if(mDescription!=null){
			// A description cached from an earlier fetch is rendered directly, with no new
			// request, when the view is set up again.
			mViewHolder.webView.loadDataWithBaseURL(null, mDescription, "text/html", "utf-8", null);
		}else{
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.LOADING);
			if(mArticleBaseData!=null){
				getDescription();
			}
		}
	}

	@Override
	public void updataData(int type) {
		if(mDescription==null){
			mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}else{
			// "".endsWith(x) is true only when x is the empty string, so "" leads to EMPTY, while
			// "<p>Hi</p>" leads to CONTENT.
			if("".endsWith(mDescription)){
				mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
			}else{
				mViewHolder.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				mViewHolder.webView.loadDataWithBaseURL(null, mDescription, "text/html", "utf-8", null);
			}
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
					// getBoolean throws JSONException when "isSuccess" is absent, which lands in
					// the catch, so mDescription keeps its previous value.
					if (jsonObject != null && jsonObject.getBoolean("isSuccess")) {
						if(jsonObject.has("result")){
							JSONObject resultJson = jsonObject.getJSONObject("result");
							if(resultJson!=null&&resultJson.has("description")){
								mDescription = resultJson.getString("description");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both a parsed and an unparsable response, so the view leaves LOADING
				// in every outcome; a still-null description shows ERROR.
				updataData(0);
			}

			@Override
			public void onRequestFail(Request request, Exception e) {
				updataData(0);
			}
		});
	}
	
	
	class ViewHolder{
		MultiStateView multiStateView;
		LinearLayout webviewContainer;
		WebViewPlus webView;
	}
}
