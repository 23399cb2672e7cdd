package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 问政单位分类
 */
public class QADZClassification implements Serializable {
	/**
	 * 分类id，0为全部
	 */
	private long id = 0;
	/**
	 * 分类名称
	 */
	private String name = "";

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
}
