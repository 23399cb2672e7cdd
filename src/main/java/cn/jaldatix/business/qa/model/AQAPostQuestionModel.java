/*
 * Implementations submit question_content under class_id and report a Long result through the
 * callback, with the raw response typed as String.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.cache.AppCacheData;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;

public abstract class AQAPostQuestionModel extends ASimpleModelBase<String,Long,AppCacheData> {
	public AQAPostQuestionModel(Context context) {
		super(context);
	}
	
	public abstract void postQuestion(long class_id,String question_content,
			HttpTaskCompletedCallback<String, Long> callback) throws Exception;
}
