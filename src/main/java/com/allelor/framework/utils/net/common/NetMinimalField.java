/*
 * Name and value pair for a common request parameter; toString gives "name=value" without any
 * encoding, e.g. "page=2".
 */
package com.allelor.framework.utils.net.common;

/**
 * 公共参数项(名称/值)
 */
public class NetMinimalField {

	private final String name;
	private final String value;

	public NetMinimalField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
