package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 问题所属的问政单位
 */
public class QAQZone implements Serializable {
	/**
	 * 单位id
	 */
	private long id = 0;
	/**
	 * 文档类型
	 */
	private String ctype = "";
	/**
	 * 单位名称
	 */
	private String title = "";
	/**
	 * 单位描述
	 */
	private String description = "";
	/**
	 * 是否点赞过
	 */
	private boolean voted = false;
	/**
	 * 点赞总数
	 */
	private Long up = 0l;
	/**
	 * 点赞总数字符串
	 */
	private String ups = "";
	/**
	 * 负责人
	 */
	private QADZOwner owner = new QADZOwner();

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public Long getUp() {
		return up;
	}

	public void setUp(Long up) {
		this.up = up;
	}

	public String getUps() {
		return ups;
	}

	public void setUps(String ups) {
		this.ups = ups;
	}

	public QADZOwner getOwner() {
		return owner;
	}

	public void setOwner(QADZOwner owner) {
		this.owner = owner;
	}
}
