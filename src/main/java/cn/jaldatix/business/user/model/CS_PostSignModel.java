/*
 * Sign-in score action, which supplies the PostSign URL and a body from CreateJsonParams(null) as
 * the currURL and currJSONData overrides of AActionForScoreModelImpl.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.serverapi.NetAPIManager;

/***
 * 签到积分
 * 
 */
public class CS_PostSignModel extends AActionForScoreModelImpl {

	public CS_PostSignModel(Context mContext) {
		super(mContext);
	}

	@Override
	public String currURL() {
		return NetAPIManager.PostSign.getUrl();
	}

	@Override
	public String currJSONData(Object... params) throws Exception {
		String json = NetAPIManager.CreateJsonParams(null);
		return json;
	}

}
