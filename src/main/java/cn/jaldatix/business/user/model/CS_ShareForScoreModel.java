/*
 * Share score action, which overrides currURL with the ShareForScore URL and currJSONData with a
 * body built from the given Long and String.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.serverapi.NetAPIManager;

/***
 * 分享提交积分接口
 * 
 */
public class CS_ShareForScoreModel extends AActionForScoreModelImpl {

	public CS_ShareForScoreModel(Context mContext) {
		super(mContext);
	}

	@Override
	public String currURL() {
		return NetAPIManager.ShareForScore.getUrl();
	}

	@Override
	public String currJSONData(Object... params) throws Exception {
		String json = NetAPIManager.CreateJsonParams_ShareForScore(
				(Long) params[0], (String) params[1]);
		return json;
	}

}
