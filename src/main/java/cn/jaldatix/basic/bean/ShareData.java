package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;

/**
 * 分享数据
 */
public class ShareData extends AppCacheData implements Serializable {
	/**
	 * id
	 */
	private int id = 0;
	/**
	 * 分享标题
	 */
	private String title = "";
	/**
	 * 分享描述
	 */
	private String description_share = "";
	/**
	 * 分享链接
	 */
	private String share_url = "";
	/**
	 * 分享图片地址
	 */
	private String thumbnail = "";
	/**
	 * 分享图片下载到本地后的路径
	 */
	private String localPicPath = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription_share() {
		return description_share;
	}

	public void setDescription_share(String description_share) {
		this.description_share = description_share;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLocalPicPath() {
		return localPicPath;
	}

	public void setLocalPicPath(String localPicPath) {
		this.localPicPath = localPicPath;
	}
}
