package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.serverapi.NetAPIManager;

/**
 * 
 * <p>
 * Title: 获取资讯头部数据
 * </p>
 * <p>
 * Description: 获取资讯头部数据模型
 * </p>
 * 
 */
public class CS_GetNewsHeaderModel extends CS_GetNewsListModel {

	public CS_GetNewsHeaderModel(Context context) {
		super(context);
	}

	// ===============<分节点操作区>==================
	/**
	 * 设定当前操作对应的网络接口地址
	 * 
	 * @return
	 */
	
	@Override
	public String currUrl() {
		// Header data uses its own endpoint and sends only cid, ctagId and num. from_pk, ctype and
		// isLoadMore are ignored, so every call asks for the same first batch.
		return NetAPIManager.NewsHeader.getUrl();
	}

	/**
	 * 抽象出数据提交，获取链接的JSON字符串
	 * 
	 * @param cid
	 * @param ctagId
	 * @param num
	 * @param from_pk
	 * @param ctype
	 * @param isLoadMore
	 * @return
	 * @throws Exception
	 */
	
	@Override
	public String currPostData(int cid, int ctagId, int num, long from_pk, String ctype, boolean isLoadMore) throws Exception {
		// 这里不用分页（不需要page）
		return NetAPIManager.CreateJsonParams_GetNewsHeader(cid, ctagId, num);
	}
	// ===============</分节点操作区>==================
}
