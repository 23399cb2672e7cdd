package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 网页内跳转链接的参数（args）
 */
public class WVPNavDataJson implements Serializable {
	/**
	 * 目标id
	 */
	private long id = 0;
	/**
	 * 目标类型
	 */
	private String ctype = "";
	/**
	 * 是否允许评论，链接未给出时不拦截，由文章本身决定
	 */
	private boolean allow_comment = true;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public boolean isAllow_comment() {
		return allow_comment;
	}

	public void setAllow_comment(boolean allow_comment) {
		this.allow_comment = allow_comment;
	}
}
