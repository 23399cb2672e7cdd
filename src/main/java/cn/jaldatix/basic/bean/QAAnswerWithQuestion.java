/*
 * An answer record that also carries its question, preset to an empty QAQuestion.
 */
package cn.jaldatix.basic.bean;

import java.io.Serializable;

public class QAAnswerWithQuestion extends QAAnswer implements Serializable {
	private QAQuestion question = new QAQuestion();

	public QAQuestion getQuestion() {
		return question;
	}

	public void setQuestion(QAQuestion question) {
		this.question = question;
	}

}
