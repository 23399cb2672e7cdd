package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;

/**
 * 积分动作（签到、分享）的结果
 */
public class UserActionForScore extends AppCacheData implements Serializable {
	/**
	 * 服务端返回的提示
	 */
	private String message = "";

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
