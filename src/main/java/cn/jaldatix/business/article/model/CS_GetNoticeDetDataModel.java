/*
 * Reuses the news-detail parsing, caching and HTML writing, but sends the same request body to the
 * notice-content address instead.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.serverapi.NetAPIManager;

public class CS_GetNoticeDetDataModel extends CS_GetNewsDetDataModel {

	public CS_GetNoticeDetDataModel(Context context) {
		super(context);
	}

	@Override
	public String currPostData(Long id, String ctype) throws Exception {
		return NetAPIManager.CreateJsonParams_GetNewsDet(id, ctype);
	}

	@Override
	public String currUrl() {
		return NetAPIManager.GetGZNoticeContent.getUrl();
	}
}
