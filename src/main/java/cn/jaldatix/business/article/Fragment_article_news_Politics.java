/*
 * Builds a news list on AFragment_newsList with its own paging cursor and a list header. The
 * header holds a slide banner plus a row of three tag shortcuts. initHeaderView inflates the tag
 * row and the banner, wires each tag to Activity_NewsListByTag, and attaches the header and the
 * adapter to listView. BindArticleBaseDataListNewsHeaderToUIAdapter then shows or hides the banner
 * depending on whether header data arrived. On SDK above 15 hiding removes the whole header view;
 * on older versions only the banner height drops to zero.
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

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.others.LogUtils;

import java.util.HashMap;

/**
 * 新闻列表界面_国内
 * 
 *
 */
public class Fragment_article_news_Politics  extends	AFragment_newsList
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
		// Gives the base list fragment this fragment's own cursor, which starts at 0.
		return from_pk;
	}

	@Override
	public void setFromPos(Long pos)
	{
		from_pk=pos;
	}

	@Override
	public void initHeaderView() {

		headView_tag=CurrActivity.inf.inflate(R.layout.assembly_head_item_zhengzhi, null);

		// The tag row must be inflated before initTagClicker, which looks up its child views.
		initTagClicker();

		headView=CurrActivity.inf.inflate(R.layout.assembly_head_item, null);

		layoutHeaderSliderLayout=((SliderLayout)headView.findViewById(R.id.slider));
		// Pull-to-refresh is switched off from the start to the end of a banner swipe, so the drag
		// does not also move the refresh layout.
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
			// The banner is 16:9 of the screen width with integer division; for example, 1080 wide
			// gives 1080*9/16 = 607 pixels.
			layoutHeaderSliderLayout.getLayoutParams().height=AppStaticConfig.screenWidth*9/16;
		}
		else
		{	
			// On older versions the banner gets zero height, which hides it while the header with
			// the tag row stays in the list.
			layoutHeaderSliderLayout.getLayoutParams().height=0;
		}

		// The tag row fills the container's width (-1) and wraps its content height (-2).
		header_tag_container.addView(headView_tag,-1,-2);
		
		/**
		 * 列表注入head并设置适配器
		 */
		listView.addHeaderView(headView);
		// The header is added before setAdapter, an order that ListView on older Android versions
		// requires.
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

				// Because the tag row sits inside headView, empty header data removes the tag
				// shortcuts along with the banner.
				listView.removeHeaderView(headView);
			}
		}
		else 
		{
			if(datalist.size()>0)
			{	
				// The height is restored here because an earlier empty result may have set it to
				// zero.
				layoutHeaderSliderLayout.getLayoutParams().height=AppStaticConfig.screenWidth*9/16;

				getHeadlTextSlides(datalist);
			}
			else
			{
				LogUtils.d("政知长度为0");

				layoutHeaderSliderLayout.getLayoutParams().height=0;
			}
		}
	}


	/**
	 * 设置顶部头标训作用
	 */
	public void initTagClicker()
	{
		// Each shortcut opens Activity_NewsListByTag with an ArticleCtag under the key
		// INTENT_NAME_NEWS_ITEMDATA_TAG, using the ids 1, 11 and 120; c and p are rebuilt for each
		// tag so every listener gets its own objects.
		ArticleCtag c=new ArticleCtag();
		c.setId(1);
		c.setCtype("news.article");
		c.setName("领导去哪儿");
		c.setColor(0xff5ae64a);
		
		HashMap<String, Object> p=new HashMap<String, Object>();
		p.put("INTENT_NAME_NEWS_ITEMDATA_TAG", c);
		
		headView_tag.findViewById(R.id.news_headtag_leaderwhere).setOnClickListener(new NavClickListener(this.CurrActivity,Activity_NewsListByTag.class,p));
		
		
		c=new ArticleCtag();
		c.setId(11);
		c.setCtype("news.article");
		c.setName("领导怎么说");
		c.setColor(0xff6a8491);
		
		p=new HashMap<String, Object>();
		p.put("INTENT_NAME_NEWS_ITEMDATA_TAG", c);
		
		headView_tag.findViewById(R.id.news_headtag_leadersay).setOnClickListener(new NavClickListener(this.CurrActivity,Activity_NewsListByTag.class,p));
		
		c=new ArticleCtag();
		c.setId(120);
		c.setCtype("news.article");
		c.setName("部门怎么干");
		c.setColor(0xff5ae64a);
		
		p=new HashMap<String, Object>();
		p.put("INTENT_NAME_NEWS_ITEMDATA_TAG", c);
		
		headView_tag.findViewById(R.id.news_headtag_howtodo).setOnClickListener(new NavClickListener(this.CurrActivity,Activity_NewsListByTag.class,p));

	}

}
