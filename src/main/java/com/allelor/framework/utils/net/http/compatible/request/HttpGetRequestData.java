/*
 * Builds a GET request: Create tags the builder with task_id and attaches no body, so any body
 * created on this object is ignored.
 */
package com.allelor.framework.utils.net.http.compatible.request;

import com.squareup.okhttp.Request;

public class HttpGetRequestData  extends HttpRequestData{

	

	public HttpGetRequestData(HttpRequestDataType requestDataType) {
		super(requestDataType);
	}

	@Override
	public void Create(Object task_id) {
		this.task_id = task_id;
		Request r = this.getRequestBuilder().tag(task_id).get().build();
		if(r!=null)
		{
			setRequest(r);
		}
	}

}
