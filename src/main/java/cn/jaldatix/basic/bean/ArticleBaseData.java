/*
 * A serializable, cacheable article record that holds the list and detail fields, each starting at
 * an empty or zero default. Most members are plain accessors. setRed resolves a title colour
 * resource through the running application and stores it for display. The static checkIsHotTopic
 * compares a comment count against the shared HotNUN threshold.
 */
package cn.jaldatix.basic.bean;

import android.annotation.TargetApi;
import android.os.Build;

import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.R;
import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公开性信息 概念性抽象
 * **/
public class ArticleBaseData extends AppCacheData implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -429550034217373060L;
	/**
	 * A public, mutable static shared by every caller of checkIsHotTopic, so changing it shifts
	 * the threshold for all later checks.
	 */
	public static long HotNUN = 10;

	/**
	 * 描述
	 */
	private String description = "";
	/**
	 * 文档类型
	 */
	private String ctype = "";
	/**
	 * 额外的文件
	 */
	private ArrayList<String> extra_thumbnails = new ArrayList<String>();
	/**
	 * 唯一标识
	 */
	private long id = 0;

	private ArrayList<String> entry_attr = new ArrayList<String>();
	private boolean is_external_link = false;
	/**
	 * 标题
	 */
	private String title = "";
	/**
	 * 文档网址
	 */
	private String url = "";
	private int entry_type = 0;

	private int comments_count = 0;
	/**
	 * Evaluated once at construction from the initial count, so it starts as "0".
	 * setComments_count does not refresh it, so callers keep the two in step.
	 */
	private String comments_count_str = "" + comments_count;
	private boolean allow_comment = false;
	private String external_link_url = "";
	private String description_short = "";

	/**
	 * 列表缩略图
	 */
	private String thumbnail = "";

	/**
	 * 列表栏目类型
	 */
	private ArticleCtag ctag = new ArticleCtag();

	private boolean hasTag = false;

	/**
	 * 发表时间
	 */
	private String pub_date = "";
	/**
	 * 作者
	 */
	private String author = "";
	/**
	 * 点赞总数
	 */
	private Long up = 0l;
	/**
	 * 点赞总数字符串
	 */
	private String up_s = "";
	/**
	 * 文章正文
	 * */
	private String content = "";
	/**
	 * 信息来源
	 */
	private String source = "";
	/**
	 * 是否投票过
	 */
	private boolean voted = false;
	/**
	 * 是否收藏过
	 */
	private boolean is_favorited = false;
	/**
	 * 是否显示 热门专区突出效果
	 */
	private boolean isHotCommentToPic = false;

	/**
	 * Written only by setRed, which also recomputes titleReadStateColor from it.
	 */
	private boolean isRed = false;
	/**
	 * A resolved colour int rather than a resource id. It stays 0 until setRed runs.
	 */
	private int titleReadStateColor = 0;

	/**
	 * A packed ARGB colour int. setHotColorValue replaces it as given, with no resource lookup.
	 */
	private int hotColorValue = 0xffaab8c2;
	public boolean isHasTag() {
		return hasTag;
	}

	public void setHasTag(boolean hasTag) {
		this.hasTag = hasTag;
	}

	public int getTitleReadStateColor() {
		return titleReadStateColor;
	}

	public void setTitleReadStateColor(int titleReadStateColor) {
		this.titleReadStateColor = titleReadStateColor;
	}

	public boolean isRed() {
		return isRed;
	}

	/**
	 * Boxed, so this returns null if setUp(null) was called, and AB2AD copies that null on.
	 */
	public Long getUp() {
		return up;
	}

	public void setUp(Long up) {
		this.up = up;
	}

	/**
	 * Tells lint that the API 23 call inside is allowed. The SDK_INT branch below is what actually
	 * keeps older devices off that call.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void setRed(boolean isRed) {
		this.isRed = isRed;
		int res = 0;
		if (isRed) {
			res = R.color.newsListItemInfoTextColor;
		} else {
			res = R.color.newsTitleColor;
		}
		int titleColor = 0;
		// Context.getColor exists only from API 23. Older devices fall back to Resources.getColor
		// on the same resource id.
		if (Build.VERSION.SDK_INT >= 23) {
			titleColor = ApplicationLiveManager.CurrApplication.getColor(res);
		} else {
			titleColor = ApplicationLiveManager.CurrApplication.getResources()
					.getColor(res);
		}
		setTitleReadStateColor(titleColor);
	}

	/**
	 * Both conditions must hold, and the comparison is strict. With HotNUN at 10, 11 comments with
	 * comments allowed is hot, 10 comments is not, and any count with comments disabled is not.
	 */
	public static boolean checkIsHotTopic(boolean allow_comment,
			long comments_count) {
		return allow_comment
				&& (comments_count > HotNUN);
	}

	public int getHotColorValue() {
		return hotColorValue;
	}

	public void setHotColorValue(int titleColorValue) {
		this.hotColorValue = titleColorValue;
	}

	public boolean isHotCommentToPic() {
		return isHotCommentToPic;
	}

	public void setHotCommentToPic(boolean isHotCommentToPic) {
		this.isHotCommentToPic = isHotCommentToPic;
	}

	public ArticleCtag getCtag() {
		return ctag;
	}

	public void setCtag(ArticleCtag ctag) {
		this.ctag = ctag;
	}

	public boolean isIs_favorited() {
		return is_favorited;
	}

	public void setIs_favorited(boolean is_favorited) {
		this.is_favorited = is_favorited;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public ArrayList<String> getExtra_thumbnails() {
		return extra_thumbnails;
	}

	public void setExtra_thumbnails(ArrayList<String> extra_thumbnails) {
		this.extra_thumbnails = extra_thumbnails;
	}

	public long getId() {
		return id;
	}

	/**
	 * Takes a boxed Long but stores a primitive, so passing null throws NullPointerException on
	 * unboxing.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public ArrayList<String> getEntry_attr() {
		return entry_attr;
	}

	public void setEntry_attr(ArrayList<String> entry_attr) {
		this.entry_attr = entry_attr;
	}

	public boolean isIs_external_link() {
		return is_external_link;
	}

	public void setIs_external_link(boolean is_external_link) {
		this.is_external_link = is_external_link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getEntry_type() {
		return entry_type;
	}

	public void setEntry_type(int entry_type) {
		this.entry_type = entry_type;
	}

	public String getComments_count_str() {
		return comments_count_str;
	}

	public void setComments_count_str(String comments_count_str) {
		this.comments_count_str = comments_count_str;
	}

	public int getComments_count() {
		return comments_count;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}

	public boolean isAllow_comment() {
		return allow_comment;
	}

	public void setAllow_comment(boolean allow_comment) {
		this.allow_comment = allow_comment;
	}

	public String getExternal_link_url() {
		return external_link_url;
	}

	public void setExternal_link_url(String external_link_url) {
		this.external_link_url = external_link_url;
	}

	public String getDescription_short() {
		return description_short;
	}

	public void setDescription_short(String description_short) {
		this.description_short = description_short;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPub_date() {
		return pub_date;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public String getUp_s() {
		return up_s;
	}

	public void setUp_s(String up_s) {
		this.up_s = up_s;
	}

}
