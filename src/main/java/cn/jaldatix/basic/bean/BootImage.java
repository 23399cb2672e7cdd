/*
 * A cacheable startup image record: the image address, a link, and a stay time, with empty or zero
 * defaults.
 */
package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;

/**
 * 启动图
 * **/
public class BootImage extends AppCacheData implements Serializable {
	private String startup_image = "";
	private String link = "";
	/**
	 * Defaults to 0 until setStay_time is called.
	 */
	private long stay_time = 0;

	public long getStay_time() {
		return stay_time;
	}

	public void setStay_time(long stay_time) {
		this.stay_time = stay_time;
	}

	public String getStartup_image() {
		return startup_image;
	}

	public void setStartup_image(String startup_image) {
		this.startup_image = startup_image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
