/*
 * Declares the callbacks an implementer provides to load classification lists: a wait message, a
 * hook that receives the raw HTTP response, success and failure hooks that carry a fromLocal flag,
 * binding the results to an adapter, and reading back the shown list.
 */
package cn.jaldatix.business.qa.uishow;

import cn.jaldatix.basic.bean.QADZClassification;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IQADZDataClassUIShow <T extends QADZClassification> {
    public void showGetQADZClassification(String msg);

    public void handleGetQADZClassificationCompetedResult(HttpResponseData<String, ListData<T>> responseData);

    public void handleGetQADZClassificationSuccessResult(boolean fromLocal, ListData<T> result);

    public void handleGetQADZClassificationFailtureResult(boolean fromLocal, HttpResponseData<String, ListData<T>> responseData);

    public void BindQADZClassificationToUIAdapter(ListData<T> result, boolean isUseNew);

    public ListData<QADZClassification> getQADZClassificationFromUI();
}
