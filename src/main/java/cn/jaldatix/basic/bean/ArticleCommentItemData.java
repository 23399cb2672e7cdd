/*
 * A serializable, cacheable comment entry. Each entry can hold a list of child comments of its own
 * type, so replies nest. Extra fields for a section title, display type, icon resource and hot
 * flag let the same object describe a header row. Nothing in the class keeps the counts in step
 * with the lists.
 */
package cn.jaldatix.basic.bean;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.data.cache.CacheData;

import java.io.Serializable;

public class ArticleCommentItemData implements Serializable, CacheData {
	private String comment = "";
	/**
	 * Boxed and null by default, so callers must check for null before unboxing.
	 */
	private Integer parent_pk = null;
	private String submitDate = "";
	private int up = 0;
	/**
	 * Boxed Long, so setId(null) is accepted and getId then returns null.
	 */
	private Long id = 0l;
	private String token = "";
	private String name = "";
	private String avator = "";
	/**
	 * Not derived from chilidren. setChilidren leaves it unchanged, so callers update both.
	 */
	private int childrenCount = 0;
	/**
	 * Starts as an empty list rather than null, so getChilidren can be iterated without a check
	 * until a caller sets it to null.
	 */
	private ListData<ArticleCommentItemData> chilidren = new ListData<ArticleCommentItemData>();
	private String ctype = "";
	private boolean voted = false;
	private long comments_count = 0;

	/**
	 * Preset heading text, so an item has a section title without a setter call. setSectionTitle
	 * overrides it.
	 */
	private String sectionTitle = "热门评论";
	private int displyType = 0;
	private int sectionIconRes = 0;
	private boolean isHot = false;
	
	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public int getSectionIconRes() {
		return sectionIconRes;
	}

	public void setSectionIconRes(int sectionIconRes) {
		this.sectionIconRes = sectionIconRes;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public int getDisplyType() {
		return displyType;
	}

	public void setDisplyType(int displyType) {
		this.displyType = displyType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getComments_count() {
		return comments_count;
	}

	public void setComments_count(long comments_count) {
		this.comments_count = comments_count;
	}

	public ListData<ArticleCommentItemData> getChilidren() {
		return chilidren;
	}

	public void setChilidren(ListData<ArticleCommentItemData> chilidren) {
		this.chilidren = chilidren;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Returns null until setParent_pk is called with a value.
	 */
	public Integer getParent_pk() {
		return parent_pk;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public int getUp() {
		return up;
	}

	public String getToken() {
		return token;
	}

	public String getName() {
		return name;
	}

	public String getAvator() {
		return avator;
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setParent_pk(Integer parent_pk) {
		this.parent_pk = parent_pk;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public void setUp(int up) {
		this.up = up;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}

}
