/*
 * Hosts the app's main screen: a tab strip over a pager of eight fragments titled from the locally
 * stored news columns. A left drawer holds the user-center fragment. AfterConfigSelfView starts
 * the device-token service, sets up the drawer, reads the columns and only then builds the tabs,
 * because the tab titles index that column list. The avatar icon opens and closes the drawer; as
 * the drawer slides, the avatar and the back icon rotate and cross-fade. Back handling depends on
 * orientation: landscape goes to the video fragment, portrait closes an open drawer before ending
 * the screen.
 */
package cn.jaldatix.business.article;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jaldatix.R;
import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.NewsColumn;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.component.fragment.AppBaseFragment;
import cn.jaldatix.basic.local.LocalNewsColumnManager;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.basic.ui.widget.JaldaTixViewPager;
import cn.jaldatix.business.article.vod.fragment.IActivityWithNCWidget;
import cn.jaldatix.business.article.vod.fragment.LiveFragment;
import cn.jaldatix.business.article.vod.fragment.VideoListFragment;
import cn.jaldatix.business.push.Service_PostUmengDeviceToken;
import cn.jaldatix.business.notice.Fragment_func_notice;
import cn.jaldatix.business.qa.Fragment_func_QAList;
import cn.jaldatix.business.user.Fragment_UserCenter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.others.LogUtils;

import java.util.ArrayList;

public class Activity_NewsList extends ApplicationWithBaseLogicActivity implements IActivityWithUserInfoShow, IActivityWithShareSDK, IActivityWithNCWidget {

	FragmentPagerItems pages;	
	@ConfigureView(id = R.id.viewpagertab)
	SmartTabLayout tabs;
	@ConfigureView(id = R.id.videoContainer)
	android.widget.FrameLayout videoContainer;
	@ConfigureView(id = R.id.mViewPager)
	JaldaTixViewPager vp;
	@ConfigureView(click = "switchMenu", id = R.id.icon_avator)
	SimpleDraweeView sv_avator;
	Fragment_UserCenter fragmentDL;
	@ConfigureView(id = R.id.main_drawer_layout)
	public DrawerLayout drawerLayout;
	@ConfigureView(id = R.id.icon_back)
	ImageView icon_back;
	private ArrayList<NewsColumn> newsColumnList;
	ArrayList<AppBaseFragment> fragments;
	VideoListFragment f3;
	public static final String FLAG_CID = "cid";

	@Override
	public boolean isUseFragment() { return true;}

	@Override
	public void KeyBack() {
		// f3 is the video list fragment, which KeyBack can only reach after initSmartTabLayout has
		// run; in landscape it handles back.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			f3.onBackPressed();
		}
		else {
			// In portrait, the first back press only closes an open drawer, and a second press
			// ends the screen.
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawers();
				return;
			}
			EndThis();
		}
	}

	@Override
	public int ConfigSelfView() {
		return R.layout.activity_newslist;
	}

	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		LogUtils.e(">>>>>>>>>>>开始初始化");
		startService(new Intent(this, Service_PostUmengDeviceToken.class));
		initDrawerLayout();
		//获得导航栏数据
		newsColumnList = LocalNewsColumnManager.ReadNewsColumns();
		// Must follow ReadNewsColumns, because initSmartTabLayout indexes newsColumnList directly.
		initSmartTabLayout();
		GetUpdateInfo(false);
	}
	
	public void initSmartTabLayout(){
		fragments = new ArrayList<AppBaseFragment>();
		Fragment_article_news_first f0 = new Fragment_article_news_first();
		// Columns are read at fixed positions 0 to 7, so the list needs 8 entries, or get throws.
		// Only the four article tabs get column IDs, 1 to 4.
		f0.setTitle(newsColumnList.get(0).getName());
		f0.setCurrColumnID(1);
		fragments.add(f0);
		Fragment_article_news_Politics f1 = new Fragment_article_news_Politics();
		f1.setTitle(newsColumnList.get(1).getName());
		f1.setCurrColumnID(2);
		fragments.add(f1);
		Fragment_article_news_citythings f2 = new Fragment_article_news_citythings();
		f2.setTitle(newsColumnList.get(2).getName());
		f2.setCurrColumnID(3);
		fragments.add(f2);
		// The video tab is kept in a field for KeyBack and is given this screen's video container
		// and pager, which it gets through the IActivityWithNCWidget getters.
		f3 = new VideoListFragment();
		f3.setTitle(newsColumnList.get(3).getName());		
		f3.setmFrameLayout(getVideoContainer());
		f3.setmViewPager(getJaldaTixViewPager());
		fragments.add(f3);
		Fragment_func_notice f4 = new Fragment_func_notice();
		f4.setTitle(newsColumnList.get(4).getName());
		fragments.add(f4);
		Fragment_article_news_cw f5 = new Fragment_article_news_cw();
		f5.setTitle(newsColumnList.get(5).getName());
		f5.setCurrColumnID(4);
		fragments.add(f5);
		LiveFragment f6 = new LiveFragment();
		f6.setTitle(newsColumnList.get(6).getName());
		fragments.add(f6);
		Fragment_func_QAList f7 = new Fragment_func_QAList();
		f7.setTitle(newsColumnList.get(7).getName());
		fragments.add(f7);
		// The adapter's page order matches fragments, so tab i shows the title of column i.
		NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager());
		adapter.appendList(fragments);
		vp.setOffscreenPageLimit(2);
		vp.setAdapter(adapter);
		tabs.setViewPager(vp);
	}

	public void initAvator() {
		String a = "";
		// The avatar string stays empty when no user is logged in or no user object is returned,
		// so setUserAvatar falls back to the default picture.
		if (LocalUserManager.isLocalLogined()) {
			User u = LocalUserManager.getCurrLoginedUser();
			if (u != null) {
				a = u.getAvator();
			}
		}
		setUserAvatar(a);
	}

	/**
	 * Bound to the avatar icon through the ConfigureView click attribute; it toggles the
	 * start-side drawer.
	 */
	public void switchMenu(final View v) {
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawers();
		} else {
			drawerLayout.openDrawer(GravityCompat.START);
		}
	}

	public void initDrawerLayout() {
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
		if (fragmentDL == null) {
			// 系统重建页面时沿用恢复的抽屉
			fragmentDL = (Fragment_UserCenter) getSupportFragmentManager().findFragmentById(R.id.main_drawermenu);
		}
		if (fragmentDL == null) {
			fragmentDL = new Fragment_UserCenter(this, this, this);
		}
		// Adding only when not yet added avoids attaching a restored drawer fragment a second
		// time.
		if (!fragmentDL.isAdded()) {
			trx.add(R.id.main_drawermenu, fragmentDL);
		}
		trx.show(fragmentDL).commitAllowingStateLoss();

		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) { }

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The slide offset runs from 0 (closed) to 1 (open): at 0.5 the avatar is turned
				// 90° at half opacity, and the back icon is at -90° and half opacity, so the two
				// icons cross-fade.
				sv_avator.setRotation(180 * slideOffset);
				sv_avator.setAlpha(1 - slideOffset);
				icon_back.setRotation(-180 * (1 - slideOffset));
				icon_back.setAlpha(slideOffset);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Each time the drawer opens, the drawer fragment is passed to the cache-size
				// lookup.
				AppCacheManager.getLocalCacheSize(fragmentDL);
			}

			@Override
			public void onDrawerClosed(View drawerView) {}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d(">>>>>>>>>>>更新用户信息");
		// Runs on every resume, so a login or logout made on another screen shows up on return.
		initAvator();
	}

	@Override
	public void setUserNick(String nick) {

	}

	@Override
	public void setUserAvatar(String avatar) {
		// No avatar (logged out) shows the default again instead of the last user's picture.
		if (OtherTools.isNullOrEmpty(avatar)) sv_avator.setImageResource(R.drawable.avatar_default_cir);
		MediaTools.DisplayURLImageToImageViewByFresco(sv_avator, avatar, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public FrameLayout getVideoContainer() {
		return videoContainer;
	}

	@Override
	public JaldaTixViewPager getJaldaTixViewPager() {
		return vp;
	}
}
