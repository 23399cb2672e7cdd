package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 栏目基类
 */
public class BaseColumn implements Serializable {
	/**
	 * 栏目id
	 */
	private int id = 0;
	/**
	 * 栏目名称
	 */
	private String name = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
