/*
 * Shows one of four stacked layers at a time: the content child declared in XML, a built-in
 * centred spinner, or the inflated empty and error layouts. The constructor adds the three state
 * layers first. onFinishInflate therefore scans the children for the first view that is not one of
 * them and treats it as content. setViewState records the state and sets the visibility of every
 * layer, so a state set before inflation finishes is kept and applied again once the content view
 * is known.
 */
package cn.jaldatix.business.article.vod.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.jaldatix.R;

/**
 * 多状态视图：在布局中写入的子视图是内容视图；加载视图（转圈）在代码中创建，空数据与出错视图取自
 * view_state_empty、view_state_error（其中刷新、重试按钮为 R.id.empty_view_tvRefresh、R.id.error_view_tvRretry，
 * 点击事件由使用者设置）。同一时刻只显示当前状态的视图。
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	private View mContentView;
	private View mLoadingView;
	private View mEmptyView;
	private View mErrorView;
	private ViewState mViewState = ViewState.CONTENT;

	public MultiStateView(Context context) {
		this(context, null);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		FrameLayout loading = new FrameLayout(context);
		loading.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mLoadingView = loading;
		// attachToRoot is false because the loop below adds each layer itself with MATCH_PARENT
		// params.
		mEmptyView = LayoutInflater.from(context).inflate(R.layout.view_state_empty, this, false);
		mErrorView = LayoutInflater.from(context).inflate(R.layout.view_state_error, this, false);
		for (View v : new View[] { mLoadingView, mEmptyView, mErrorView }) {
			// 状态视图铺满并拦下点击，不让点击落到下面的内容上
			v.setClickable(true);
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		setViewState(ViewState.CONTENT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 布局中声明的子视图在构造之后加入，取其中第一个作为内容视图
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mLoadingView && child != mEmptyView && child != mErrorView) {
				mContentView = child;
				break;
			}
		}
		// Reapplies the stored state. Before this point mContentView was null and was skipped, so
		// a setViewState(LOADING) made earlier now also hides the content.
		setViewState(mViewState);
	}

	/**
	 * 取某个状态对应的视图，CONTENT 为布局中声明的内容视图
	 */
	public View getView(ViewState state) {
		// CONTENT falls through to default, which returns null until onFinishInflate has found a
		// content child.
		switch (state) {
		case LOADING:
			return mLoadingView;
		case EMPTY:
			return mEmptyView;
		case ERROR:
			return mErrorView;
		default:
			return mContentView;
		}
	}

	public void setViewState(ViewState state) {
		mViewState = state;
		// The null check covers a view built in code with no declared child, where only the three
		// state layers exist.
		if (mContentView != null) {
			mContentView.setVisibility(state == ViewState.CONTENT ? View.VISIBLE : View.GONE);
		}
		mLoadingView.setVisibility(state == ViewState.LOADING ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(state == ViewState.EMPTY ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(state == ViewState.ERROR ? View.VISIBLE : View.GONE);
	}
}
