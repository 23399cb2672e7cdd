/*
 * Callbacks for a view that posts a comment: a progress message, then success with the returned
 * comment, or failure with the full response, plus completion.
 */
package cn.jaldatix.business.article.uishow;

import cn.jaldatix.basic.bean.ArticleCommentItemData;

import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IArticlePostCommentUIShow {

	public void OnPostCommentShowprogress(String string);

	/**
	 * Every callback except the progress message carries g_commentId, so the view can match each
	 * result to its request.
	 */
	public void OnPostCommentSuccess(ArticleCommentItemData commentData,String g_commentId);

	public void OnPostCommentCompleted(
			HttpResponseData<String, ArticleCommentItemData> response,
			String g_commentId);

	public void OnPostCommentFailure(
			HttpResponseData<String, ArticleCommentItemData> response,
			String g_commentId);
}
