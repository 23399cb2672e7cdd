package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 文章内图片
 */
public class NewsImageData implements Serializable {
	/**
	 * 图片描述
	 */
	private String des = "";
	/**
	 * 图片在文章中的序号
	 */
	private int id = 0;
	/**
	 * 图片地址
	 */
	private String url = "";

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
