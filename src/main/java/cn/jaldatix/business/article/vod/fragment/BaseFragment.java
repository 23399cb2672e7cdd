/*
 * Base for the video screens' fragments: it keeps the host activity from attach to detach and
 * tracks the visibility hint. Once the view exists it stores the root view and calls initView
 * before initData, so subclasses find their child views before loading data.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.business.article.vod.internal.IBaseFragment;

import com.allelor.android.window.ToastWin;

public abstract class BaseFragment extends AppBaseFragment implements IBaseFragment
{
	protected String	mTag;
	protected Activity	mActivity;
	protected View		mRootView;
	protected String	mTitle;
	protected boolean	mVisible;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mTag = BaseFragment.class.getSimpleName();
		mActivity = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		mVisible = isVisibleToUser;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mRootView = view;
		initView();
		initData();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Cleared so later callbacks stop holding the detached activity.
		mActivity = null;
	}

	protected void showToast(String text)
	{
		// Shows the text when an activity is still attached or the fragment was last reported
		// visible; either condition alone is enough.
		if (mActivity != null || mVisible)
			ToastWin.show(text);
	}
}
