/*
 * List presenter for news articles that keeps the base loading and UI routing and supplies
 * CS_GetNewsListModel as the model.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.business.article.model.AArticleBaseDataModelImpl;
import cn.jaldatix.business.article.model.CS_GetNewsListModel;
import cn.jaldatix.business.article.uishow.IArticleBaseDataListUIShow;

public class CS_GetNewsListDataPresenter extends AArticleBaseDataPresenter<ArticleBaseData> {
    public CS_GetNewsListDataPresenter(Context context, IArticleBaseDataListUIShow<ArticleBaseData> ui) {
        super(context, ui);
    }

    @Override
    public AArticleBaseDataModelImpl<ArticleBaseData> getCurrModel(Context context) {
        // Called once by the base constructor, so each presenter owns a single model instance.
        return new CS_GetNewsListModel(context);
    }
}
