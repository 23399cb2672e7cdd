package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 收藏的内容，可直接作为文章数据打开详情
 */
public class FavorItemInfoData extends ArticleBaseData implements Serializable {
	/**
	 * 收藏时间（已格式化为友好时间）
	 */
	private String create_date = "";

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
}
