/*
 * Runs on the older engine and answers the two hooks its base class asks for with fixed values: no
 * response handler type and no resumed downloads.
 */
package com.allelor.framework.function.net.http;

import android.content.Context;

import com.allelor.framework.utils.net.http.compatible.connections.HttpCompatibleAsyncWorkerWithOldEngine;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseHandlerType;

public class SADHttpCoreFunction<T, object_T>
    extends HttpCompatibleAsyncWorkerWithOldEngine<T,object_T>
{

	public SADHttpCoreFunction(Context context) {
		super(context);
	}

	@Override
	public HttpResponseHandlerType getHttpResponseHandlerType() {
		return null ;
	}

	@Override
	public boolean isUseAutoResumDownload() {
		return false;
	}

}
