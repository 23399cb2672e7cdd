/*
 * Implementations submit answer_content for question_id and report a Long result through the
 * callback, with the raw response typed as String.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.cache.AppCacheData;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;

public abstract class AQAPostAnswerModel extends ASimpleModelBase<String,Long,AppCacheData> {
	public AQAPostAnswerModel(Context context) {
		super(context);
	}
	
	public abstract void postAnswer(long question_id,String answer_content,
			HttpTaskCompletedCallback<String, Long> callback) throws Exception;
}
