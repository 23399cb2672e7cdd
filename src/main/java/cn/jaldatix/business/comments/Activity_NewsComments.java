/*
 * Hosts the comment list for one article in a fragment. BeforeConfigSelfView reads the article
 * from the "news_itemdata" extra and closes the page if it is missing or unreadable.
 * AfterConfigSelfView attaches the list fragment only when the article is present. The title bar
 * shows a shortened article title.
 */
package cn.jaldatix.business.comments;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;

public class Activity_NewsComments extends ApplicationWithBaseLogicActivity{

	@ConfigureView(id = R.id.commentslist_container)
	ViewGroup listContainer;
	Fragment_CommentsList fragment_CommentsList;
 
	Intent intent;
	
	ArticleBaseData newsInfo;
	
	String currCtype = "";
	
	@Override
	public boolean isUseFragment() {
		return true;
	}

	@Override
	public void KeyBack() {
		finishCurrActivity();
	}

	@Override
	public void initApplicationBar() {
		super.initApplicationBar();
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		// Guards against the article being absent, since KeyBack only finishes the activity and
		// setup still runs.
		if (newsInfo == null) {
			return;
		}
		String title = newsInfo.getTitle();
		// Titles longer than 8 characters show their first 7 plus "...". A 10-character title
		// becomes 7 characters and "...", while an 8-character title is shown whole.
		topBar_tv_C.setText(title.length()>8?title.substring(0, 7)+"...":title);
	}

	@Override
	public void topBar_layout_L_Click(View v) {
		super.topBar_layout_L_Click(v);
		KeyBack();
	}

	@Override
	public void BeforeConfigSelfView() {
		super.BeforeConfigSelfView();
		
		try {
			intent = getIntent();
			newsInfo = (ArticleBaseData) intent
					.getSerializableExtra("news_itemdata");
			if(newsInfo==null){
				ToastWin.show("数据错误");
				KeyBack();
			}else{
		    currCtype=newsInfo.getCtype();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastWin.show("服务端数据格式错误");
			KeyBack();
		}
	}

	@Override
	public int ConfigSelfView() {
		return R.layout.activity_news_comments;
	}

	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		// Same guard: without an article no fragment is built.
		if (newsInfo != null) initCommentsListFragment();
	}

	public void initCommentsListFragment() {
		// 系统重建页面时沿用恢复的评论列表，不再叠加一个
		fragment_CommentsList = (Fragment_CommentsList) getSupportFragmentManager().findFragmentById(R.id.commentslist_container);
		if (fragment_CommentsList == null)
			fragment_CommentsList =  new Fragment_CommentsList(newsInfo);
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		trx.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
		// Only a new fragment is added; a restored one is already in the container.
		if (!fragment_CommentsList.isAdded()) {
			trx.add(R.id.commentslist_container, fragment_CommentsList);
		}
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved; the transaction may then be lost if the page is recreated.
		trx.show(fragment_CommentsList).commitAllowingStateLoss();
	}
	
	
}
