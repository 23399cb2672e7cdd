/*
 * Wraps an HTTP response as String-keyed response data: the parent constructor consumes the
 * response first, and only then is the resulting task state compared with STATE_TASK_SUCCESS.
 */
package com.allelor.framework.entity;

import com.allelor.framework.utils.net.http.response.HttpResponse;
import com.allelor.framework.utils.net.http.response.HttpResponseData;

public class JSONResultData<object_T> extends HttpResponseData<String, object_T>{

	private static final long serialVersionUID = 2840583288288774797L;
	private GsonImpl jsonRes=new GsonImpl();
	
	public JSONResultData(HttpResponse httpRepsonse) {
		super(httpRepsonse);
		if(getTaskState()==ResultState.STATE_TASK_SUCCESS){
		}
	}
}
