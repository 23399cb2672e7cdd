/*
 * Builds a news list on AFragment_newsList with its own paging cursor. Its list header holds a
 * slide banner plus a row of tag shortcuts, one of which opens the live room. initHeaderView
 * inflates the tag row, wires it, builds the banner and adds the header and adapter to listView.
 * BindArticleBaseDataListNewsHeaderToUIAdapter later hides or restores the banner from the header
 * data. On SDK above 15 it removes or re-adds the whole header, and on older versions it sets the
 * banner height to zero or to 16:9.
 */
package cn.jaldatix.business.article;

import android.os.Build;
import android.widget.LinearLayout;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.bean.ArticleCtag;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.ui.widget.listheader.SliderLayout;
import cn.jaldatix.basic.ui.widget.listheader.anim.ViewPagerEx;
import cn.jaldatix.business.article.vod.activity.LiveRoomActivity;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.others.LogUtils;

import java.util.HashMap;

/**
 * 城事列表界面_国内
 * 
 *
 */
public class Fragment_article_news_citythings  extends	AFragment_newsList
{	

	/**
	 * 游标起点
	 */
	Long from_pk=0L;
	
	/**
	 *  游标起始位置
	 */
	@Override
	public Long getFromPos()
	{
		// Hands the base class this fragment's own cursor, which starts at 0 and is separate from
		// the other list fragments.
		return from_pk;
	}

	@Override
	public void setFromPos(Long pos)
	{
		from_pk=pos;
	}

	private void AfterConfigView()
	{
	}

	@Override
	public void initHeaderView()

	{
		 headView_tag=CurrActivity.inf.inflate(R.layout.assembly_head_item_chengshi, null);

		// initTagClicker depends on headView_tag, so it runs right after that view is inflated.
		initTagClicker();

		headView=CurrActivity.inf.inflate(R.layout.assembly_head_item, null);

		layoutHeaderSliderLayout=((SliderLayout)headView.findViewById(R.id.slider));
		// From OnStart to OnEnd of a banner swipe the refresh layout is disabled, so a sideways
		// drag is not also treated as a pull.
		layoutHeaderSliderLayout.getmViewPager().setOnViewPagerSwitch(new ViewPagerEx.OnViewPagerSwitch() {

			@Override
			public void OnStart(float pos) {
				swipeRefreshLayout.setEnabled(false);
			}

			@Override
			public void OnEnd(float pos) {
				swipeRefreshLayout.setEnabled(true);
			}
		});

		LinearLayout header_tag_container=(LinearLayout) headView.findViewById(R.id.header_tag);
		
		/*
		 * 通过系统版本开启 滚动banner
		 */
		if(Build.VERSION.SDK_INT>15)
		{	
			// The banner is screenWidth*9/16 high; for example, 720 pixels wide gives 405.
			layoutHeaderSliderLayout.getLayoutParams().height=AppStaticConfig.screenWidth*9/16;
		}
		else
		{
			// Older versions start with a zero-height banner and keep the tag row visible.
			layoutHeaderSliderLayout.getLayoutParams().height=0;
		}

		/**
		 * 列表注入head
		 */
		listView.addHeaderView(headView);
		
		/*
		 * 头标部分注入到头部的头标容器
		 */
		header_tag_container.addView(headView_tag,-1,-2);
		
		// The adapter is set after addHeaderView, since older ListView versions do not accept
		// headers added after setAdapter.
		listView.setAdapter(articleListDataAdapter);
	}

	@Override
	public void BindArticleBaseDataListNewsHeaderToUIAdapter(
			ListData<ArticleBaseData> datalist, boolean isLoadMore,boolean isUseCache) 
	{
		if(Build.VERSION.SDK_INT>15)
		{
			if(datalist.size()>0)
			{
				/*
				 * 如果没有列表头，注入之
				 */
				if(listView.getHeaderViewsCount()<1)
				{
					listView.addHeaderView(headView);	
				}

				getHeadlTextSlides(datalist);
			}
			else
			{	
				/*
				 * 如果有列表头，移除之
				 */
				listView.removeHeaderView(headView);
			}
		}
		else
		{
			if(datalist.size()>0)
			{	
				// The height is set again because an earlier empty bind may have zeroed it.
				layoutHeaderSliderLayout.getLayoutParams().height=AppStaticConfig.screenWidth*9/16;

				getHeadlTextSlides(datalist);
			}
			else 
			{
				LogUtils.d("城事头部长度为0");

				layoutHeaderSliderLayout.getLayoutParams().height=0;
			}
		}
	}

	
	/**
	 * 设置顶部头标训作用
	 */
	public void initTagClicker()
	{
		// This shortcut opens LiveRoomActivity and passes no extra parameters.
		headView_tag.findViewById(R.id.news_headtag_zbj).setOnClickListener(new NavClickListener(this.CurrActivity,LiveRoomActivity.class,null));

		// The remaining shortcuts open Activity_NewsListByTag with ArticleCtag ids 9, 2 and 10
		// under INTENT_NAME_NEWS_ITEMDATA_TAG; c and p are rebuilt each time so every listener
		// keeps its own tag.
		ArticleCtag c=new ArticleCtag();
		c.setId(9);
		c.setCtype("news.article");
		c.setName("身边事");
		c.setColor(0xff5ae64a);

		HashMap<String, Object> p=new HashMap<String, Object>();
		p.put("INTENT_NAME_NEWS_ITEMDATA_TAG", c);

		headView_tag.findViewById(R.id.news_headtag_sbs).setOnClickListener(new NavClickListener(this.CurrActivity,Activity_NewsListByTag.class,p));


		c=new ArticleCtag();
		c.setId(2);
		c.setCtype("news.article");
		c.setName("热资讯");
		c.setColor(0xff6a8491);

		p=new HashMap<String, Object>();
		p.put("INTENT_NAME_NEWS_ITEMDATA_TAG", c);

		headView_tag.findViewById(R.id.news_headtag_rzx).setOnClickListener(new NavClickListener(this.CurrActivity,Activity_NewsListByTag.class,p));

		c=new ArticleCtag();
		c.setId(10);
		c.setCtype("news.article");
		c.setName("有态度");
		c.setColor(0xff5ae64a);

		p=new HashMap<String, Object>();
		p.put("INTENT_NAME_NEWS_ITEMDATA_TAG", c);

		headView_tag.findViewById(R.id.news_headtag_ytd).setOnClickListener(new NavClickListener(this.CurrActivity,Activity_NewsListByTag.class,p));

	}
}
