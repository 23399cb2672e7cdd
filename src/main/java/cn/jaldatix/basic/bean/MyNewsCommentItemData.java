/*
 * A comment record from the user's own comment list. It adds a display name, an action text, the
 * target item and the parent comment to the base comment fields. An enum records how the comment
 * relates to the current user.
 */
package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 我的评论详细类型与节目评论数据
 * **/
public class MyNewsCommentItemData extends ArticleCommentItemData implements
		Serializable {
	private String name_A = "";
	/**
	 * Preset action text, so display code has a value before setABAction runs.
	 */
	private String ABAction = "发表了评论";
	/**
	 * Target and parent each start as a fresh empty instance, so their getters return non-null
	 * values until set to null.
	 */
	private MyNewsCommentTarget object = new MyNewsCommentTarget();
	private MyNewsCommentParent parent = new MyNewsCommentParent();

	/**
	 * Three cases. The field below defaults to CURR_COMMENT_ARTICLE when nothing sets it.
	 */
	public enum MCType {
		CURR_REPLY_OTHERS, OTHERS_REPLY_CURR, CURR_COMMENT_ARTICLE
	}

	private MCType mcType = MCType.CURR_COMMENT_ARTICLE;
	/**
	 * 主ID
	 * */
	private Long root_id = null;
	private int uid = 0;

	/**
	 * Returns null until setRoot_id is called. Unlike the parent record's Integer root_id, this
	 * one is a Long.
	 */
	public Long getRoot_id() {
		return root_id;
	}

	public void setRoot_id(Long root_id) {
		this.root_id = root_id;
	}

	public String getName_A() {
		return name_A;
	}

	public void setName_A(String name_A) {
		this.name_A = name_A;
	}

	public String getABAction() {
		return ABAction;
	}

	public void setABAction(String aBAction) {
		ABAction = aBAction;
	}

	public MCType getMcType() {
		return mcType;
	}

	public void setMcType(MCType mcType) {
		this.mcType = mcType;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public MyNewsCommentTarget getObject() {
		return object;
	}

	public void setObject(MyNewsCommentTarget object) {
		this.object = object;
	}

	public MyNewsCommentParent getParent() {
		return parent;
	}

	public void setParent(MyNewsCommentParent parent) {
		this.parent = parent;
	}

}
