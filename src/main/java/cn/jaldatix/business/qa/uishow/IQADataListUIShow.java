/*
 * Same list-loading callback shape as the QADZ list contract, here for QAAnswerWithQuestion items.
 * It reuses the BindQADZDataListToUIAdapter and getQADZDataListFromUI names, and the read-back
 * method returns the base QAAnswerWithQuestion type rather than T.
 */
package cn.jaldatix.business.qa.uishow;

import cn.jaldatix.basic.bean.QAAnswerWithQuestion;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IQADataListUIShow <T extends QAAnswerWithQuestion> {
    public void showGetQAListWaitBar(String msg);

    public void handleGetQAListCompetedResult(boolean isLoadMoreAction, HttpResponseData<String, ListData<T>> responseData);

    public void handleGetQAListSuccessResult(boolean fromLocal, boolean isUseNew, ListData<T> result);

    public void handleGetQAListFailtureResult(boolean fromLocal, boolean isLoadMoreAction, HttpResponseData<String, ListData<T>> responseData);

    public void BindQADZDataListToUIAdapter(ListData<T> result, boolean isUseStart, boolean isLoadMoreAction);

    public ListData<QAAnswerWithQuestion> getQADZDataListFromUI();

}
