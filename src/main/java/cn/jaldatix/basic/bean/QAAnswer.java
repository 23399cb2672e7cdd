/*
 * A cacheable answer record: id, type, answer time and content, a share link, and a like count
 * kept both as a number and as text, plus a vote flag.
 */
package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;

public class QAAnswer extends AppCacheData implements Serializable {
	/**
	 * Numeric and text like counts are separate fields. setUp does not refresh ups, so callers set
	 * both.
	 */
	private long up = 0;
	private String ups = "";
	private String ctype = "";
	private boolean voted = false;
	private long id = 0;
	private String answer_time = "";
	private String answer_content = "";
	/**
	 * Empty until setShare_url is called, so callers test for an empty value before sharing.
	 */
	private String share_url = "";

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getUps() {
		return ups;
	}

	public void setUps(String ups) {
		this.ups = ups;
	}

	public long getUp() {
		return up;
	}

	public void setUp(long up) {
		this.up = up;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAnswer_time() {
		return answer_time;
	}

	public void setAnswer_time(String answer_time) {
		this.answer_time = answer_time;
	}

	public String getAnswer_content() {
		return answer_content;
	}

	public void setAnswer_content(String answer_content) {
		this.answer_content = answer_content;
	}

}
