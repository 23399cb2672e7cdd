/*
 * Callback contract for loading QAQuestion lists, with the same wait, completion, success,
 * failure, bind and read-back steps as the other list contracts, but named with an On prefix.
 * Completion and failure carry isLoadMoreAction, and read-back returns the base QAQuestion type.
 */
package cn.jaldatix.business.qa.uishow;

import cn.jaldatix.basic.bean.QAQuestion;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IQAMyQuestionsUIShow <T extends QAQuestion> {
    public void showGetQAQuestionWaitBar(String msg);

    public void OnGetQAQuestionCompetedResult(boolean isLoadMoreAction, HttpResponseData<String, ListData<T>> responseData);

    public void OnGetQAQuestionSuccessResult(boolean fromLocal, boolean isUseNew, ListData<T> result);

    public void OnGetQAQuestionFailtureResult(boolean fromLocal, boolean isLoadMoreAction, HttpResponseData<String, ListData<T>> responseData);

    public void BindQAQuestionToUIAdapter(ListData<T> result, boolean isUseStart, boolean isLoadMoreAction);

    public ListData<QAQuestion> getQADZDataListFromUI();

}
