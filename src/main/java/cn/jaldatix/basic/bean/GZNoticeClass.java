package cn.jaldatix.basic.bean;

import com.allelor.framework.entity.ListData;

import java.io.Serializable;

/**
 * 12345 分类（树形，children为下级分类）
 */
public class GZNoticeClass implements Serializable {
	/**
	 * 分类id
	 */
	private int id = 0;
	/**
	 * 分类名称
	 */
	private String name = "";
	/**
	 * 是否折叠
	 */
	private boolean fold = false;
	/**
	 * 下级分类，无下级时为空列表
	 */
	private ListData<GZNoticeClass> children = new ListData<GZNoticeClass>();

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

	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}

	public ListData<GZNoticeClass> getChildren() {
		return children;
	}

	public void setChildren(ListData<GZNoticeClass> children) {
		this.children = children;
	}
}
