/*
 * Shows a list of articles filtered by one tag, taken as a serializable ArticleCtag from the
 * intent extra INTENT_NAME_NEWS_ITEMDATA_TAG. The tag's name becomes the title, and its id is
 * passed to a list fragment added to the container. A missing tag shows a toast and calls KeyBack.
 */
package cn.jaldatix.business.article;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleCtag;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;

public class Activity_NewsListByTag extends ApplicationWithBaseLogicActivity{

	Fragment_article_news_ctag fragment_NewsList_tag;
	@ConfigureView(id=R.id.commentslist_container)
	ViewGroup listContainer;
	Intent intent;
	ArticleCtag tagInfo;

	@Override
	public boolean isUseFragment() { return false;}

	@Override
	public void KeyBack() {
		finishCurrActivity();
	}

	@Override
	public void initApplicationBar(){
		super.initApplicationBar();
		topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
		// Without a tag, only the back arrow is set and the title stays empty.
		if(tagInfo==null) return;
		String title = tagInfo.getName();
		// Names longer than eight characters are cut to seven plus "...": a ten-character name
		// shows its first seven, and an eight-character name shows in full.
		topBar_tv_C.setText(title.length()>8?title.substring(0, 7)+"...":title);
	}

	@Override
	public void topBar_layout_L_Click(View v) {
		super.topBar_layout_L_Click(v);
		KeyBack();
	}
	
	@Override
	public void BeforeConfigSelfView(){
		super.BeforeConfigSelfView();
		try {
			intent = getIntent();
			tagInfo = (ArticleCtag) intent.getSerializableExtra("INTENT_NAME_NEWS_ITEMDATA_TAG");
			if(tagInfo==null){
				ToastWin.show("数据错误");
				KeyBack();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastWin.show("服务端数据格式错误");
			KeyBack();
		}
	}

	@Override
	public int ConfigSelfView() {
		return R.layout.activity_news_list_tag;
	}

	@Override
	public void AfterConfigSelfView() {
		super.AfterConfigSelfView();
		// The list fragment is built only when a tag was read, since its id comes from tagInfo.
		if(tagInfo!=null) initCommentsListFragment();
	}
	
	public void initCommentsListFragment(){
		fragment_NewsList_tag = new Fragment_article_news_ctag();
		// Column 0 is used together with the tag id for this tag-filtered list.
		fragment_NewsList_tag.setCurrColumnID(0);
		fragment_NewsList_tag.setCurrCtagId(tagInfo.getId());
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
		if(!fragment_NewsList_tag.isAdded()){
			trx.add(R.id.commentslist_container, fragment_NewsList_tag);
		}
		trx.show(fragment_NewsList_tag).commitAllowingStateLoss();
	}
}
