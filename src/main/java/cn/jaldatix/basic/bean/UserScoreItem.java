package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 积分动作项
 */
public class UserScoreItem implements Serializable {
	/**
	 * 动作代码
	 */
	private String actionClass = "";
	/**
	 * 标题
	 */
	private String title = "";
	/**
	 * 说明
	 */
	private String tip = "";
	/**
	 * 积分
	 */
	private long total = 0;
	/**
	 * 动作图标地址
	 */
	private String image = "";

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
