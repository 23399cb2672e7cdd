package com.allelor.framework.entity;

import com.google.gson.Gson;

/**
 * 基于 Gson 的 Json 实现
 */
public class GsonImpl extends Json {

	private final Gson gson = new Gson();

	@Override
	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
