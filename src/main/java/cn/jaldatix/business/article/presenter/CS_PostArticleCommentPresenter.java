/*
 * Fits the comment-posting presenter base to articles by supplying CS_PostArticleCommentModel as
 * the model; the constructor only passes the context and UI up to the base.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;

import cn.jaldatix.business.article.model.AArticlePostCommentModel;
import cn.jaldatix.business.article.model.CS_PostArticleCommentModel;
import cn.jaldatix.business.article.uishow.IArticlePostCommentUIShow;

public class CS_PostArticleCommentPresenter extends AArticlePostCommentPresenter{

	public CS_PostArticleCommentPresenter(Context context,IArticlePostCommentUIShow ui) 
	{
		super(context, ui);
	}	

	@Override
	public AArticlePostCommentModel currModel(Context context) {
		// A new model instance is built on each call.
		return new CS_PostArticleCommentModel(context);
	}
}
