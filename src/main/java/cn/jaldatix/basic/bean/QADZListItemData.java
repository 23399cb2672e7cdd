/*
 * A cacheable list item for a question: classification, owner, title, description, creation date,
 * like count and text, vote flag and latest answer. The nested objects are built eagerly.
 * Constructing one item therefore also builds a QADZClassification, a QADZOwner, and a
 * QAAnswerWithQuestion with its QAQuestion and that question's QAAsker.
 */
package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;

import java.io.Serializable;

public class QADZListItemData extends AppCacheData implements Serializable {
	private long id = 0;
	/**
	 * Preset to an empty instance, like owner and latestAnswer, so the getters return non-null
	 * values until a setter passes null.
	 */
	private QADZClassification classification = new QADZClassification();
	private String title = "";
	private String description = "";
	private QADZOwner owner = new QADZOwner();
	private String date_created = "";
	/**
	 * Numeric and text like counts are separate fields. setUp does not change ups.
	 */
	private long up = 0;
	private String ups = "";
	private String ctype = "";
	private boolean voted = false;
	/**
	 * The chain of eager construction ends in QAQuestion, whose answer and qzone fields start
	 * null.
	 */
	private QAAnswerWithQuestion latestAnswer = new QAAnswerWithQuestion();

	public QAAnswerWithQuestion getLatestAnswer() {
		return latestAnswer;
	}

	public void setLatestAnswer(QAAnswerWithQuestion latestAnswer) {
		this.latestAnswer = latestAnswer;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getUps() {
		return ups;
	}

	public void setUps(String ups) {
		this.ups = ups;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public QADZClassification getClassification() {
		return classification;
	}

	public void setClassification(QADZClassification classification) {
		this.classification = classification;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public QADZOwner getOwner() {
		return owner;
	}

	public void setOwner(QADZOwner owner) {
		this.owner = owner;
	}

	public String getDate_created() {
		return date_created;
	}

	public void setDate_created(String date_created) {
		this.date_created = date_created;
	}

	public long getUp() {
		return up;
	}

	public void setUp(long up) {
		this.up = up;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

}
