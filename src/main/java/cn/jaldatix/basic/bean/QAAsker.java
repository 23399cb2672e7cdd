package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 提问者
 */
public class QAAsker implements Serializable {
	/**
	 * 头像
	 */
	private String avator = "";
	/**
	 * 名称
	 */
	private String name = "";

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
