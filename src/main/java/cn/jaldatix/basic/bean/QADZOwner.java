package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 问政单位负责人（回答者）
 */
public class QADZOwner implements Serializable {
	/**
	 * id
	 */
	private long id = 0;
	/**
	 * 名称
	 */
	private String name = "";
	/**
	 * 头像
	 */
	private String avator = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}
}
