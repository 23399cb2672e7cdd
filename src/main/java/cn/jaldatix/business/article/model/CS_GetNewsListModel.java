/*
 * Concrete news-list model. It posts the category, tag, starting id and page size to the list
 * address, then turns the JSON array into a ListData of ArticleBaseData. For each item it copies
 * fields, marks hot items with a colour, parses the tag colour and asks a local read-state
 * database whether the item has been read. The database is opened once before the loop and closed
 * in a finally block. The list's update count is the index of the item whose id equals
 * getLastStart, or the list size when none matches.
 */
package cn.jaldatix.business.article.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.bean.ArticleCtag;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.local.LocalArticlesReadStateManager;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.others.DataConvert;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: 获取资讯列表模型
 * </p>
 * 
 */
public class CS_GetNewsListModel extends AArticleBaseDataModelImpl<ArticleBaseData> {

	public CS_GetNewsListModel(Context context) {
		super(context);
	}

	@Override
	public String currUrl() {
		return NetAPIManager.NewsList.getUrl();
	}

	/**
	 * ctype and isLoadMore are ignored; from_pk is the paging anchor.
	 */
	@Override
	public String currPostData(int cid, int ctagId, int size, long from_pk, String ctype, boolean isLoadMore) throws Exception {
		// 这里不用分页（不需要page）
		return NetAPIManager.CreateJsonParams_GetNewsList(cid, ctagId, from_pk, size);
	}

	/**
	 * The annotation covers the Context.getColor call, which runs only behind the SDK check inside
	 * the loop.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public ListData<ArticleBaseData> HandlerData(JSONArray ja) throws Exception {
		ListData<ArticleBaseData> model = new ListData<ArticleBaseData>();

		// 初始化本地文章状态数据库
		LocalArticlesReadStateManager LS = new LocalArticlesReadStateManager(getContext());
		// Opened once for the whole array; the finally block closes it even if parsing an item
		// throws.
		LS.ConnectionDB(AppCacheManager.OP_MODE.READ);
		try {
		
		// -1 means no item matched the last start id yet.
		int updatenum = -1;
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);

			ArticleBaseData nd = new ArticleBaseData();

			nd.setAllow_comment(jo.optBoolean("allow_comment"));
			nd.setDescription(jo.optString("description"));
			nd.setTitle(jo.optString("title"));
			String ctype = jo.optString("ctype");
			nd.setCtype(ctype);

			JSONArray ja_thumbnails = jo.optJSONArray("extra_thumbnails");
			ArrayList<String> thumbnails = new ArrayList<String>();
			// Each item must carry an extra_thumbnails array; optJSONArray returns null otherwise
			// and length() throws. The same holds for entry_attr below.
			for (int j = 0; j < ja_thumbnails.length(); j++) {
				String t = ja_thumbnails.getString(j);
				thumbnails.add(t);
			}
			nd.setExtra_thumbnails(thumbnails);

			Long id = jo.optLong("id");
			nd.setId(id);

			// 设置刷新的起始点
			if (getLastStart().equals(id)) {
				// If several items match, the last one wins, e.g. a match at index 3 gives an
				// update count of 3.
				updatenum = i;
			}

			JSONArray ja_et = jo.optJSONArray("entry_attr");
			ArrayList<String> et = new ArrayList<String>();
			for (int j = 0; j < ja_et.length(); j++) {
				String t = ja_et.getString(j);
				et.add(t);
			}
			nd.setEntry_attr(et);

			nd.setIs_external_link(jo.optBoolean("is_external_link"));
			nd.setUrl(jo.optString("url"));
			nd.setEntry_type(jo.optInt("entry_type"));
			nd.setComments_count(jo.optInt("comments_count"));

			// 评论数转换为用户友好评论数
			nd.setComments_count_str(DataConvert.friendlyCount(jo.optLong("comments_count")));

			// 判断是否为热门话题，决定评论的图片的图标显示（是否加红色）
			boolean isHot = ArticleBaseData.checkIsHotTopic(jo.optBoolean("allow_comment"), jo.optInt("comments_count"));
			// 是否为热门评论（用于显示颜色）
			nd.setHotCommentToPic(isHot);
			
			// 根据是否为热门话题获取颜色
			int titleColorRes;
			int titleColor;
			if (isHot) {
				titleColorRes = R.color.newsTitleColor_Hot;
			} else {
				titleColorRes = R.color.newsListItemInfoTextColor;
			}
			// From API 23 the colour comes from Context.getColor; older versions use
			// Resources.getColor.
			if(Build.VERSION.SDK_INT>=23){
				titleColor = getContext().getColor(titleColorRes);
			}else{
				titleColor = getContext().getResources().getColor(titleColorRes);
			}
			nd.setHotColorValue(titleColor);

			// 设定外部链接
			nd.setExternal_link_url(jo.optString("external_link_url"));
			nd.setDescription_short(jo.optString("description_short"));
			nd.setThumbnail(jo.optString("thumbnail"));
			nd.setPub_date(formatFriendlyTime(jo, "pub_date"));
			nd.setSource(jo.optString("source"));
			Long up = jo.optLong("up");
			nd.setUp(up);
			// 设定友好UP
			if (up != null) {
				nd.setUp_s(DataConvert.friendlyCount(up));
			}

			nd.setVoted(jo.optBoolean("voted"));
			ArticleCtag ctag = new ArticleCtag();
			Object jcc = jo.opt("ctag");
			// The tag is filled in only when the ctag value is non-empty; otherwise the item is
			// just flagged as having no tag.
			if (!OtherTools.isNullOrEmpty(jcc)) {
				JSONObject jc = jo.optJSONObject("ctag");
				ctag.setId(jc.optInt("id"));
				ctag.setName(jc.optString("name"));
				ctag.setCtype(jc.optString("ctype"));
				ctag.setColor(getColor(jc.getString("color")));
				nd.setCtag(ctag);
				nd.setHasTag(true);
			} else {
				nd.setHasTag(false);
			}
			
			// 本地读取当前文章是否已标为已读
			boolean isRed = LS.isRedThisArticle(cid, id, ctype);
			nd.setRed(isRed);
			
			model.add(nd);
		}

		// 对未赋值的情况取总数作为定位
		if (updatenum == -1) {
			// With no match the whole list counts, e.g. 20 items give an update count of 20.
			updatenum = model.size();
		}

		// 设定定位值
		model.setUpdateCount(updatenum);

		} finally {
			// 资源销毁
			LS.close();
		}
		return model;
	}

	public int getColor(String s) {
		// Expects six hex digits and adds a fully opaque alpha, e.g. "FF0000" gives 0xFFFF0000.
		// Longer values above Integer.MAX_VALUE make parseInt throw.
		Integer i = 0xFF000000 + Integer.parseInt(s, 16);
		return i;
	}
}
