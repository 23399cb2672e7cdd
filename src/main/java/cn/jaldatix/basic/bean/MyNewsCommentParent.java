/*
 * A parent comment record that adds a uid, default 0, and a boxed Integer root id, which is null
 * until set.
 */
package cn.jaldatix.basic.bean;

import java.io.Serializable;

public class MyNewsCommentParent extends ArticleCommentItemData implements
		Serializable {
	private int uid = 0;
	private Integer root_id = null;

	public Integer getRoot_id() {
		return root_id;
	}

	public void setRoot_id(Integer root_id) {
		this.root_id = root_id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
