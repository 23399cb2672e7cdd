package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 公告栏目列表项
 */
public class GZNoticeItemData implements Serializable {
	/**
	 * 是否折叠
	 */
	private boolean fold = false;
	/**
	 * 图标
	 */
	private String thumbnail = "";
	/**
	 * 栏目id，-1为“我的订阅”
	 */
	private long id = 0;
	/**
	 * 栏目名称
	 */
	private String name = "";
	/**
	 * 最新一条信息
	 */
	private GZNoticeItemDataSortType last_info = new GZNoticeItemDataSortType();

	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GZNoticeItemDataSortType getLast_info() {
		return last_info;
	}

	public void setLast_info(GZNoticeItemDataSortType last_info) {
		this.last_info = last_info;
	}
}
