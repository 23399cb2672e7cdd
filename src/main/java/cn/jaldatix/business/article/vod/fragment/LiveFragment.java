/*
 * Hosts two tabs, the video live list and the FM list, in a ViewPager whose tab strip is a
 * SmartTabLayout. initView binds the pager and tab strip, then initData builds both child
 * fragments and wraps them in a BaseFragmentPagerAdapter on the child fragment manager. It then
 * links the tab strip to the pager.
 */
package cn.jaldatix.business.article.vod.fragment;

import android.support.v4.view.ViewPager;

import cn.jaldatix.R;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.business.article.vod.adapter.BaseFragmentPagerAdapter;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class LiveFragment extends BaseFragment {

	private ViewHolder mViewHolder;

    private FMListFragment mBroadcastFragment;
    private LiveListFragment mLiveListFragment;

    private ArrayList<AppBaseFragment> mBaseFragmentList;
    private BaseFragmentPagerAdapter mBaseFragmentPagerAdapter;

    @Override
    public int initViewID() {
        return R.layout.fragment_live;
    }

    @Override
	public void initView() {
		if (mViewHolder == null) {
			mViewHolder = new ViewHolder();
            mViewHolder.smartTabLayout = (SmartTabLayout) mRootView.findViewById(R.id.live_smartTabLayout);
            mViewHolder.viewPager = (ViewPager) mRootView.findViewById(R.id.live_viewPager);
		}
	}

	static class ViewHolder {
        SmartTabLayout smartTabLayout;
        ViewPager viewPager;
	}


    @Override
    public void initData() {
        // The null list is the guard, so the children and the adapter are built only once. The add
        // order, live first and broadcast second, sets the tab order.
        if(mBaseFragmentList==null){
            mBaseFragmentList=new ArrayList<AppBaseFragment>();
            mLiveListFragment=new LiveListFragment();
            mLiveListFragment.setTitle("直播");
            mBroadcastFragment=new FMListFragment();
            mBroadcastFragment.setTitle("广播");
            mBaseFragmentList.add(mLiveListFragment);
            mBaseFragmentList.add(mBroadcastFragment);
            // getChildFragmentManager nests the tab fragments under this fragment's lifecycle.
            mBaseFragmentPagerAdapter=new BaseFragmentPagerAdapter(getChildFragmentManager(), mBaseFragmentList);

            mViewHolder.viewPager.setAdapter(mBaseFragmentPagerAdapter);
            mBaseFragmentPagerAdapter.notifyDataSetChanged();

            // Linked after the adapter is set, because the tab strip builds its tabs from the
            // pager's adapter.
            mViewHolder.smartTabLayout.setViewPager(mViewHolder.viewPager);
        }
    }

    @Override
    public void updataData(int flag) {

    }

}
