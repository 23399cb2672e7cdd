/*
 * Callbacks the share-data view receives from CS_GetShareDataPresenter, plus a getShareData method
 * with the same parameters as the presenter's request.
 */
package cn.jaldatix.business.article.uishow;

import cn.jaldatix.basic.bean.ShareData;

import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;

public interface IArticleGetShrareDataUIShow {
	public void getShareData(
			Long id,
			String ctype,
			boolean isShowProgress,
			CacheStrategy<ShareData> cacheStrategy,
			boolean isKeepLoad
		);
	/**
	 * Receives the data together with the model's id and ctype; the data may carry a local
	 * thumbnail path.
	 */
	public void OnGetShareDataSuccess(ShareData data, long mediaID, String platfomType );

	public void OnGetShareDataCompleted();

	public void OnShowprogressBeforeGetShareData(String msg);

	public void OnGetShareDataFailure(String des);
}
