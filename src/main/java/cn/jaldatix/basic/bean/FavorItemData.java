package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 收藏列表项：收藏记录id及所收藏的内容
 */
public class FavorItemData implements Serializable {
	/**
	 * 收藏记录id，删除收藏时提交
	 */
	private int id = 0;
	/**
	 * 收藏的内容
	 */
	private FavorItemInfoData data = new FavorItemInfoData();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public FavorItemInfoData getData() {
		return data;
	}

	public void setData(FavorItemInfoData data) {
		this.data = data;
	}
}
