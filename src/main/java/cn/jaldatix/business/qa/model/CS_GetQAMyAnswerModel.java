/*
 * Reuses the whole inherited my-questions flow but points it at the MyAnswer URL. The body comes
 * from the same my-question parameter builder, given question_id and num, and isLoadMore is not
 * sent.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.serverapi.NetAPIManager;

public class CS_GetQAMyAnswerModel extends CS_GetQAMyQuestionsModel{

	public CS_GetQAMyAnswerModel(Context context) {
		super(context);
	}

	@Override
	public String currUrl() {
		return NetAPIManager.MyAnswer.getUrl();
	}

	@Override
	public String currPostData(long question_id, int num, boolean isLoadMore)
			throws Exception {
		return NetAPIManager.CreateJsonParams_GetMyQuestion(question_id, num);
	}

}
