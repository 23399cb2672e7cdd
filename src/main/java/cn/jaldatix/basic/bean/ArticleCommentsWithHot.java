/*
 * Holds the comments for one article in two lists, hot and regular, plus a flag saying whether hot
 * comments exist. Both lists start empty and non-null.
 */
package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import com.allelor.framework.entity.ListData;

import java.io.Serializable;

/**
 * 评论包含热门评论
 * **/
public class ArticleCommentsWithHot extends AppCacheData implements
		Serializable {
	private ListData<ArticleCommentItemData> hotList = new ListData<ArticleCommentItemData>();
	private ListData<ArticleCommentItemData> list = new ListData<ArticleCommentItemData>();
	/**
	 * Set on its own. setHotList does not update it, so callers keep it matching hotList.
	 */
	private boolean hasHot = false;

	public ListData<ArticleCommentItemData> getHotList() {
		return hotList;
	}

	public void setHotList(ListData<ArticleCommentItemData> hotList) {
		this.hotList = hotList;
	}

	public ListData<ArticleCommentItemData> getList() {
		return list;
	}

	public void setList(ListData<ArticleCommentItemData> list) {
		this.list = list;
	}

	public boolean isHasHot() {
		return hasHot;
	}

	public void setHasHot(boolean hasHot) {
		this.hasHot = hasHot;
	}

}
