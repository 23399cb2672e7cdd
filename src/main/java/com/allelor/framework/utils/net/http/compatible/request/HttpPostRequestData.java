/*
 * Builds a POST request whose body is the one matching the request data type. That body must
 * therefore be created before Create is called.
 */
package com.allelor.framework.utils.net.http.compatible.request;

import com.squareup.okhttp.Request;

public class HttpPostRequestData extends HttpRequestData {


	public HttpPostRequestData(HttpRequestDataType requestDataType) {
		super(requestDataType);
	}
	
	

	@Override
	public void Create(Object task_id) {
		
		this.task_id = task_id;
		Request r = this.getRequestBuilder().tag(task_id).post(getCurrRequestBody()).build();
		if(r!=null)
		{
			setRequest(r);
		}
	}

	

}
