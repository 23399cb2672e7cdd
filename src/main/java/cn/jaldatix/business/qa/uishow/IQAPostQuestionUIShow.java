/*
 * Mirrors the answer contract for questions: PostQuestion takes a fatherClassid and content, and
 * the hooks receive either the HTTP response with a Long payload or the long result.
 */
package cn.jaldatix.business.qa.uishow;

import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IQAPostQuestionUIShow {
    public void PostQuestion(long fatherClassid, String content);
    public void OnPostQuestionCompleted(HttpResponseData<String, Long> responseData);
    public void OnPostQuestionFailture(HttpResponseData<String, Long> responseData);
    public void OnPostQuestionSuccess(long postResult);

}
