/*
 * Hooks a fragment implements: set up views, load data, refresh data by type.
 */
package cn.jaldatix.business.article.vod.internal;

public interface IBaseFragment {
	public void initView();
	
	public void initData();
	
	public void updataData(int type);
}
