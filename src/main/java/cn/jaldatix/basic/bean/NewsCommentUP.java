/*
 * A like result: a numeric count, its text form and a canceled flag. All three are set
 * independently.
 */
package cn.jaldatix.basic.bean;

import java.io.Serializable;

public class NewsCommentUP implements Serializable {
	/**
	 * Boxed, so setCount(null) is accepted and getCount can then return null.
	 */
	private Integer count = 0;
	private String count_s = "";
	private boolean canceled = false;

	public String getCount_s() {
		return count_s;
	}

	public void setCount_s(String count_s) {
		this.count_s = count_s;
	}

	public Integer getCount() {
		return count;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

}
