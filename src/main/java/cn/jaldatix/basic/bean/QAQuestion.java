/*
 * A cacheable question record: id, text, time, asker and type, plus an optional answer and zone.
 * asker is built eagerly, while answer and qzone stay null until set.
 */
package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;

/**
 * 问题
 * **/
public class QAQuestion extends AppCacheData implements Serializable {
	private long id = 0;
	private String question = "";
	private String questionTime = "";
	private QAAsker asker = new QAAsker();
	private String ctype = "";

	/**
	 * Set on its own, not derived from answer. It can be true while getAnswer still returns null,
	 * so callers check both.
	 */
	private boolean hasAnswer = false;
	public boolean isHasAnswer() {
		return hasAnswer;
	}

	public void setHasAnswer(boolean hasAnswer) {
		this.hasAnswer = hasAnswer;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	/**
	 * Null by default, unlike asker, so getAnswer and getQzone need null checks.
	 */
	private QAAnswer answer;
	private QAQZone qzone;

	public QAAnswer getAnswer() {
		return answer;
	}

	public void setAnswer(QAAnswer answer) {
		this.answer = answer;
	}

	public QAQZone getQzone() {
		return qzone;
	}

	public void setQzone(QAQZone qzone) {
		this.qzone = qzone;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public void setQuestionTime(String questionTime) {
		this.questionTime = questionTime;
	}

	public QAAsker getAsker() {
		return asker;
	}

	public void setAsker(QAAsker asker) {
		this.asker = asker;
	}

}
