package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 文章标签（栏目下的专题标签），颜色为带透明度的ARGB值
 */
public class ArticleCtag implements Serializable {
	/**
	 * 标签id
	 */
	private int id = 0;
	/**
	 * 标签名称
	 */
	private String name = "";
	/**
	 * 文档类型
	 */
	private String ctype = "";
	/**
	 * 标签颜色
	 */
	private int color = 0;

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

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
