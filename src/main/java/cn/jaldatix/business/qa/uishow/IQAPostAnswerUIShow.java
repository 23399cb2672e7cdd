/*
 * Posts answer content for a question id. The completion and failure hooks receive the HTTP
 * response with a Long payload, and the success hook receives the long result.
 */
package cn.jaldatix.business.qa.uishow;

import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IQAPostAnswerUIShow {
    public void PostAnswer(long questionid, String content);
    public void OnPostAnswerCompleted(HttpResponseData<String, Long> responseData);
    public void OnPostAnswerFailture(HttpResponseData<String, Long> responseData);
    public void OnPostAnswerSuccess(long postResult);

}
