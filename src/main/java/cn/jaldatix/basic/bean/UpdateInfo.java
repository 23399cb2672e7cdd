package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateInfo extends AppCacheData implements Serializable {
	/**
	 * 是否有新版本
	 */
	private boolean is_update = false;
	/**
	 * 是否强制更新
	 */
	private boolean is_update_compulsory = false;
	/**
	 * 更新内容
	 */
	private String description = "";
	/**
	 * 安装包下载地址
	 */
	private String download_url = "";
	/**
	 * 更新时间
	 */
	private String update_time = "";
	/**
	 * 版本号
	 */
	private int version_code = 0;
	/**
	 * 版本名称
	 */
	private String version_name = "";

	public boolean isIs_update() {
		return is_update;
	}

	public void setIs_update(boolean is_update) {
		this.is_update = is_update;
	}

	public boolean isIs_update_compulsory() {
		return is_update_compulsory;
	}

	public void setIs_update_compulsory(boolean is_update_compulsory) {
		this.is_update_compulsory = is_update_compulsory;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
}
