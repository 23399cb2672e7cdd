/*
 * Names the body kinds HttpRequestData can hold; getCurrRequestBody maps each to its body field.
 */
package com.allelor.framework.utils.net.http.compatible.request;

/**
 * 
 * 
 * HttpRequestData 请求的数据类型
 *
 */
public enum HttpRequestDataType {

	JSON,PARAMS,FILE,BYTES,MULTI;
	
}
