/*
 * Builds ListView rows for ArticleBaseData items, choosing a layout from each item's entry_type: 1
 * is a small image, 2 a large image, 3 three images, 4 a headline card, and any other value text
 * only. On first use, getViewFromRecycleToNew inflates resource[type] and stores a matching holder
 * as the view's tag; a recycled view gives its holder back. The holder is then filled with title,
 * source, comment count, colours, the tag chip, the video icon and images. Image URLs come from
 * getNewsImageUrl, which falls back to the main thumbnail. Tapping a tag chip opens
 * Activity_NewsListByTag through clickTagListener.
 */
package cn.jaldatix.business.article;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.bean.ArticleCtag;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.basic.component.adapter.ListViewWithMultipleItemLayoutTypeAdapter;
import cn.jaldatix.basic.ui.anim.MediaTools;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.others.DataConvert;

import java.util.ArrayList;
import java.util.HashMap;

import me.kaede.tagview.OnTagClickListener;
import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

public class NewsListWithMultiItmeTypeAdapter extends ListViewWithMultipleItemLayoutTypeAdapter<ArticleBaseData>
{
	Context mContext;

	public NewsListWithMultiItmeTypeAdapter(Context context, ListData<ArticleBaseData> DataList,
			int... resourceBinding)
	{
		super(context, DataList, resourceBinding);
		mContext = context;
		// The three-image height is computed once, here. Field initializers run before this line
		// of the constructor, so the 0 initializer on ImageHeight does not overwrite it.
		ImageHeight = get3ImageHeight();
	}

	/**
	 * 是否显示标签
	 */
	private boolean isDisPlyTag = true;
	private int HotTextColor = R.color.Red;
	private int cid = 0;
	private float ImageHeight = 0;
	private Typeface fontFace;
	/**
	 * 检测资源中是否包含有视频
	 */
	public static final String FLAG_VIDEO = "video";


	public int getCid()
	{
		return cid;
	}

	public void setCid(int cid)
	{
		this.cid = cid;
	}

	public boolean isDisPlyTag()
	{
		return isDisPlyTag;
	}

	public void setDisPlyTag(boolean isDisPlyTag)
	{
		this.isDisPlyTag = isDisPlyTag;
	}

	@Override
	public int getViewTypeCount()
	{
		// ListView needs every reported view type to be below this count. entry_type values 0 to 9
		// fit, but only 1 to 4 get their own layout here; every other value shares the text-only
		// layout.
		return 10;
	}

	@Override
	public int getItemViewTypeFromData(int position)
	{
		ArticleBaseData data = getItem(position);

		// Returns entry_type unchanged, and the same value picks both the layout and the holder
		// class in getViewFromRecycleToNew.
		return data.getEntry_type();
	}

	abstract class VHBase
	{
		public ImageView iv_isvideo;
		public TagView tg_tag;

		/**
		 * Shows a single chip only when display is on, the row has a TagView and
		 * OtherTools.isNullOrEmpty (called with the extra "null" argument) rejects the name.
		 * Otherwise it clears and hides the chip. c must be non-null whenever the first two
		 * conditions hold.
		 */
		public void setCtag(boolean isDisPlyTag, ArticleCtag c)
		{
			if (isDisPlyTag && tg_tag != null
					&& !OtherTools.isNullOrEmpty(c.getName(), "null"))
			{
				tg_tag.setVisibility(View.VISIBLE);
				// A new listener is made for each bind, so a recycled row opens the list for its
				// current ctag, not an earlier one.
				clickTagListener ctagClick = new clickTagListener(c);
				tg_tag.setOnTagClickListener(ctagClick);
				int color = c.getColor();
				String name = c.getName();
				Tag tag = new Tag(name);
				tag.tagTextColor = color;
				tag.layoutColorPress = Color.parseColor("#555555");
				// Chip text and border use the ctag colour over a transparent background, and the
				// chip turns grey while pressed.
				tag.layoutColor = Color.parseColor("#00000000");
				tag.isDeletable = false;
				tag.radius = 3f;
				tag.tagTextSize = 8f;
				tag.layoutBorderSize = 0.5f;
				tag.layoutBorderColor = color;
				tg_tag.setSingleTag(tag);
			}
			else
			{
				// 仅仅移除就行了
				if (tg_tag != null)
				{
					// Clearing here keeps a recycled row from still showing the previous item's
					// chip.
					tg_tag.removeAllTags();
					tg_tag.setVisibility(View.GONE);
				}
			}
		}
	}

	// 只包含文字的
	class VH0 extends VHBase
	{
		TextView tv_title;
		TextView tv_source, tv_commentcount;
	}

	// 小图
	class VH1 extends VHBase
	{
		TextView tv_title;
		TextView tv_source, tv_commentcount;
		ImageView iv_img;
	}

	// 大图
	class VH2 extends VHBase
	{
		TextView tv_title;
		TextView tv_source, tv_commentcount;
		SimpleDraweeView iv_img;
	}

	// 三图
	class VH3 extends VHBase
	{

		TextView tv_title;
		TextView tv_source, tv_commentcount;
		ImageView iv_img_0, iv_img_1, iv_img_2;
	}

	// 头条
	class VH4 extends VHBase
	{
		/**
		 * Headline holders never set iv_isvideo or tg_tag, and the bind step never uses them for
		 * type 4.
		 */
		CardView rl_root;
		SimpleDraweeView iv_img;
		TextView tv_title;
	}

	@Override
	public View getViewFromRecycleToNew(int position, View convertView, ViewGroup parent)
	{
		// Only the holder that matches type is assigned, and the bind section below branches on
		// the same type values, so it always reads that holder.
		VH0 vh0=null;VH1 vh1=null;VH2 vh2=null;VH3 vh3=null;VH4 vh4=null;
		ArticleBaseData data = getItem(position);
		int type = getItemViewTypeFromData(position);
		if ((convertView == null))
		{
			if (type == 1)
			{
				// resource holds the layout ids passed to the constructor, indexed by view type,
				// so it needs entries 0 to 4 for every type that can occur.
				convertView = inf.inflate(resource[1], null);
				vh1 = new VH1();
				vh1.iv_isvideo = (ImageView) convertView.findViewById(R.id.isvideo);
				vh1.tv_title = (TextView) convertView.findViewById(R.id.title);
				vh1.tv_commentcount = (TextView) convertView.findViewById(R.id.commentcount);
				vh1.iv_img = (ImageView) convertView.findViewById(R.id.img);
				vh1.tv_source = (TextView) convertView.findViewById(R.id.source);
				vh1.tg_tag = (TagView) convertView.findViewById(R.id.tagview);
				convertView.setTag(vh1);
			}
			else if (type == 2)
			{
				convertView = inf.inflate(resource[2], null);
				vh2 = new VH2();
				vh2.iv_isvideo = (ImageView) convertView.findViewById(R.id.isvideo);
				vh2.tv_title = (TextView) convertView.findViewById(R.id.title);
				vh2.tg_tag = (TagView) convertView.findViewById(R.id.tagview);
				vh2.tv_commentcount = (TextView) convertView.findViewById(R.id.commentcount);
				vh2.iv_img = (SimpleDraweeView) convertView.findViewById(R.id.img);
				vh2.tv_source = (TextView) convertView.findViewById(R.id.source);
				// The large image keeps a 16:9 box inside 24dp of total margin. For example, with
				// a 1080 px screen and dip2px giving 72, (1080-72)*9/16 = 567.
				vh2.iv_img.getLayoutParams().height = (AppStaticConfig.screenWidth - DataConvert.dip2px(getContext(),
						24f)) * 9 / 16;
				convertView.setTag(vh2);
			}
			else if (type == 3)
			{
				convertView = inf.inflate(resource[3], null);
				vh3 = new VH3();
				vh3.iv_isvideo = (ImageView) convertView.findViewById(R.id.isvideo);
				vh3.tg_tag = (TagView) convertView.findViewById(R.id.tagview);
				vh3.tv_title = (TextView) convertView.findViewById(R.id.title);
				vh3.tv_commentcount = (TextView) convertView.findViewById(R.id.commentcount);
				vh3.iv_img_0 = (ImageView) convertView.findViewById(R.id.img_0);
				vh3.iv_img_1 = (ImageView) convertView.findViewById(R.id.img_1);
				vh3.iv_img_2 = (ImageView) convertView.findViewById(R.id.img_2);
				// All three slots take the height from get3ImageHeight, truncated to int.
				vh3.iv_img_0.getLayoutParams().height = (int) ImageHeight;
				vh3.iv_img_1.getLayoutParams().height = (int) ImageHeight;
				vh3.iv_img_2.getLayoutParams().height = (int) ImageHeight;
				vh3.tv_source = (TextView) convertView.findViewById(R.id.source);
				convertView.setTag(vh3);
			}
			else if (type == 4)
			{
				convertView = inf.inflate(resource[4], null);
				// The headline card uses the same 16:9 height formula as the large-image row.
				int h = (AppStaticConfig.screenWidth - DataConvert.dip2px(getContext(), 24f)) * 9 / 16;
				vh4 = new VH4();
				vh4.tv_title = (TextView) convertView.findViewById(R.id.title);
				vh4.iv_img = (SimpleDraweeView) convertView.findViewById(R.id.img);
				vh4.iv_img.getLayoutParams().height = h;
				convertView.setTag(vh4);
			}
			else
			{
				convertView = inf.inflate(resource[0], null);
				vh0 = new VH0();
				vh0.iv_isvideo = (ImageView) convertView.findViewById(R.id.isvideo);
				vh0.tg_tag = (TagView) convertView.findViewById(R.id.tagview);
				vh0.tv_title = (TextView) convertView.findViewById(R.id.title);
				vh0.tv_commentcount = (TextView) convertView.findViewById(R.id.commentcount);
				vh0.tv_source = (TextView) convertView.findViewById(R.id.source);
				convertView.setTag(vh0);
			}
		}
		else
		{
			// These casts rely on the list recycling a view only into rows of the same view type;
			// a holder of a different class would throw ClassCastException.
			if (type == 1)
			{
				vh1 = (VH1) convertView.getTag();
			}
			else
				if (type == 2)
				{
					vh2 = (VH2) convertView.getTag();
				}
				else
					if (type == 3)
					{
						vh3 = (VH3) convertView.getTag();
					}
					else
						if (type == 4)
						{
							vh4 = (VH4) convertView.getTag();
						}
						else
						{
							vh0 = (VH0) convertView.getTag();
						}
		}

		// 是否有视频
		boolean isVideo = data.getEntry_attr().indexOf(FLAG_VIDEO) != -1 ? true : false;
		if (type == 1)
		{
			vh1.setCtag(isDisPlyTag, data.getCtag());
			vh1.tv_source.setText(getDataValue(data.getSource()));
			vh1.tv_title.setText(getDataValue(data.getTitle()));
			vh1.tv_commentcount.setTextColor(data.getHotColorValue());
			// Types 1 and 2 show the preformatted comment string, while types 3 and 0 append the
			// raw count.
			vh1.tv_commentcount.setText(data.getComments_count_str() + "评论");
			vh1.tv_title.setTextColor(data.getTitleReadStateColor());
			// Passes index 0, so the row shows the first extra thumbnail if there is one and the
			// main thumbnail otherwise.
			MediaTools.DisplayURLImageToImageView(vh1.iv_img, getNewsImageUrl(data, 0),
					R.drawable.img_news_default_single);

			if (isVideo)
			{
				vh1.iv_isvideo.setVisibility(View.VISIBLE);
			}
			else
			{
				vh1.iv_isvideo.setVisibility(View.GONE);
			}
		}
		else
			if (type == 2)
			{
				vh2.tv_source.setText(getDataValue(data.getSource()));
				vh2.tv_title.setText(getDataValue(data.getTitle()));

				vh2.tv_commentcount.setText(data.getComments_count_str() + "评论");
				vh2.setCtag(isDisPlyTag, data.getCtag());
				vh2.tv_commentcount.setTextColor(data.getHotColorValue());
				vh2.tv_title.setTextColor(data.getTitleReadStateColor());
				MediaTools.DisplayURLImageToImageView(vh2.iv_img, getNewsImageUrl(data, 0),
						R.drawable.img_news_default);
				if (isVideo)
				{
					vh2.iv_isvideo.setVisibility(View.VISIBLE);
				}
				else
				{
					vh2.iv_isvideo.setVisibility(View.GONE);
				}
			}
			else
				if (type == 3)
				{
					vh3.tv_title.setText(getDataValue(data.getTitle()));
					vh3.tv_commentcount.setText(data.getComments_count() + "评论");
					vh3.tv_source.setText(getDataValue(data.getSource()));
					vh3.setCtag(isDisPlyTag, data.getCtag());
					vh3.tv_commentcount.setTextColor(data.getHotColorValue());
					vh3.tv_title.setTextColor(data.getTitleReadStateColor());
					ArrayList<String> thumbnails = data.getExtra_thumbnails();
					// All three slots are loaded only when there are at least three extra
					// thumbnails. Otherwise only the first slot is loaded, using the first extra
					// thumbnail or else the main thumbnail, and the other two show the placeholder.
					if (thumbnails.size() > 2)
					{
						MediaTools.DisplayURLImageToImageView(vh3.iv_img_0, getNewsImageUrl(data, 0),
								R.drawable.img_news_default_more);
						MediaTools.DisplayURLImageToImageView(vh3.iv_img_1, getNewsImageUrl(data, 1),
								R.drawable.img_news_default_more);
						MediaTools.DisplayURLImageToImageView(vh3.iv_img_2, getNewsImageUrl(data, 2),
								R.drawable.img_news_default_more);
					}
					else
					{
						MediaTools.DisplayURLImageToImageView(vh3.iv_img_0, getNewsImageUrl(data, 0),
								R.drawable.img_news_default);
						// Setting the placeholders explicitly stops a recycled row from keeping
						// images loaded for an earlier item.
						vh3.iv_img_1.setImageResource(R.drawable.img_news_default_more);
						vh3.iv_img_2.setImageResource(R.drawable.img_news_default_more);
					}
					if (isVideo)
					{
						vh3.iv_isvideo.setVisibility(View.VISIBLE);
					}
					else
					{
						vh3.iv_isvideo.setVisibility(View.GONE);
					}
				}
				else
					if (type == 4)
					{
						vh4.tv_title.setText(getDataValue(data.getTitle()));
						vh4.tv_title.setTextColor(data.getTitleReadStateColor());
						// The headline image is loaded through the Fresco-specific helper.
						MediaTools.DisplayURLImageToImageViewByFresco(vh4.iv_img, getNewsImageUrl(data, 0),
								R.drawable.img_news_default);
					}
					else
					{
						vh0.tv_source.setText(getDataValue(data.getSource()));
						vh0.tv_title.setText(getDataValue(data.getTitle()));
						vh0.tv_commentcount.setText(data.getComments_count() + "评论");
						vh0.tv_commentcount.setTextColor(data.getHotColorValue());

						vh0.setCtag(isDisPlyTag, data.getCtag());
						vh0.tv_title.setTextColor(data.getTitleReadStateColor());
						if (isVideo)
						{
							vh0.iv_isvideo.setVisibility(View.VISIBLE);
						}
						else
						{
							vh0.iv_isvideo.setVisibility(View.GONE);
						}
					}
		return convertView;
	}

	/**
	 * Gives "未知" for null or for an object equal to the empty String; anything else, including
	 * whitespace, goes out through toString.
	 */
	public String getDataValue(Object o)
	{
		if (o != null)
		{
			if (!"".equals(o))
			{
				return o.toString();
			}
			else
			{
				return "未知";
			}
		}
		else
		{
			return "未知";
		}
	}

	/**
	 * Uses extra thumbnail x when the list has more than x entries, otherwise the main thumbnail.
	 * For example, with extras ["a","b"], x=0 gives "a" and x=2 gives the main thumbnail. The
	 * extras list must not be null.
	 */
	public String getNewsImageUrl(ArticleBaseData data, int x)
	{
		ArrayList<String> arr = data.getExtra_thumbnails();
		String iUrl = data.getThumbnail();
		return arr.size() > x ? arr.get(x) : iUrl;
	}

	public float get3ImageHeight()
	{
		int items = 3;
		// 屏幕左右及图片间的总边距
		float Screen_margin = 34f;

		// The subtraction and division are done in int and only then widened, so the width is
		// truncated. For example, with 1080 px and 34dp = 102 px, 978/3 = 326 and h1 = 244.5,
		// which becomes 244 when cast at bind time.
		float w = (AppStaticConfig.screenWidth - DataConvert.dip2px(getContext(), Screen_margin)) / items;
		// 宽高比 4:3
		float h1 = w * 3 / 4;
		return h1;
	}

	/**
	 * Carries one ArticleCtag from bind time to the click. onTagClick ignores the tapped tag and
	 * position, puts ctag into a map under "INTENT_NAME_NEWS_ITEMDATA_TAG", and navigates to
	 * Activity_NewsListByTag.
	 */
	public class clickTagListener implements OnTagClickListener
	{
		ArticleCtag ctag;

		public ArticleCtag getCtag()
		{
			return ctag;
		}

		public void setCtag(ArticleCtag ctag)
		{
			this.ctag = ctag;
		}

		public clickTagListener(ArticleCtag newsItem)
		{
			setCtag(newsItem);
		}

		/**
		 * This constructor leaves ctag null until setCtag is called, and a null ctag is passed on
		 * as-is when the chip is clicked.
		 */
		public clickTagListener()
		{
			super();
		}

		@Override
		public void onTagClick(Tag tag, int position)
		{
			HashMap<String, Object> p = new HashMap<String, Object>();
			p.put("INTENT_NAME_NEWS_ITEMDATA_TAG", ctag);
			new NavClickListener(context, Activity_NewsListByTag.class, p).NavTo();

		}
	}
}
