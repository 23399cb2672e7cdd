package cn.jaldatix.basic.bean;

import com.allelor.framework.entity.ListData;

import java.io.Serializable;

/**
 * 12345 地区（树形，children为下级地区）
 */
public class GZNoticeArea implements Serializable {
	/**
	 * 地区id
	 */
	private int id = 0;
	/**
	 * 地区名称
	 */
	private String name = "";
	/**
	 * 下级地区，无下级时为空列表
	 */
	private ListData<GZNoticeArea> children = new ListData<GZNoticeArea>();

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

	public ListData<GZNoticeArea> getChildren() {
		return children;
	}

	public void setChildren(ListData<GZNoticeArea> children) {
		this.children = children;
	}
}
