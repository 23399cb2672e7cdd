/*
 * Callback contract for loading lists of QADZListItemData, with a wait message, a completion hook
 * given the raw HTTP response, success and failure hooks, adapter binding and read-back. Unlike
 * the classification contract, completion, failure and binding also take an isLoadMoreAction flag.
 */
package cn.jaldatix.business.qa.uishow;

import cn.jaldatix.basic.bean.QADZListItemData;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IQADZDataListUIShow <T extends QADZListItemData> {
    public void showGetQADZListWaitBar(String msg);

    public void handleGetQADZListCompetedResult(boolean isLoadMoreAction, HttpResponseData<String, ListData<T>> responseData);

    public void handleGetQADZListSuccessResult(boolean fromLocal, boolean isUseNew, ListData<T> result);

    public void handleGetQADZListFailtureResult(boolean fromLocal, boolean isLoadMoreAction, HttpResponseData<String, ListData<T>> responseData);

    public void BindQADZDataListToUIAdapter(ListData<T> result, boolean isUseStart, boolean isLoadMoreAction);

    public ListData<QADZListItemData> getQADZDataListFromUI();
}
