package com.allelor.framework.entity;

/**
 * JSON 转换门面，默认实现为 GsonImpl
 */
public abstract class Json {

	private static Json json;

	public static synchronized Json get() {
		if (json == null)
			json = new GsonImpl();
		return json;
	}

	/**
	 * 对象转 JSON 字符串
	 */
	public abstract String toJson(Object src);
}
