package cn.jaldatix.basic.callback;

import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

/**
 * http的调用完成回调
 *
 */
public interface HttpTaskCompletedCallback<T,object_T> extends TaskCompletedCallback<HttpResponseData<T,object_T>,TaskProgress> {

}
