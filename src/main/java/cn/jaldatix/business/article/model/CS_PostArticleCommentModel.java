/*
 * Comment-posting model that adds only a constructor to AArticlePostCommentModel.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

public class CS_PostArticleCommentModel extends AArticlePostCommentModel {
    public CS_PostArticleCommentModel(Context context) {
        super(context);
    }
}
