/*
 * Holds one word of an evaluation result as the raw attribute strings ResultParser reads from a
 * word element.
 */
package com.selsavia.android.yaya.domain.method.speech;

import java.io.Serializable;

public class ReadWord implements Serializable {
	private String content;
	private String totalScore;
	private String dpMessage;
	private String globalIndex;
	private String index;

	public ReadWord() {
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTotalScore() {
		return this.totalScore;
	}

	public void setDpMessage(String dpMessage) {
		this.dpMessage = dpMessage;
	}

	public void setGlobalIndex(String globalIndex) {
		this.globalIndex = globalIndex;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	/**
	 * Prints every field; fields whose attributes were missing print as "null".
	 */
	public String toString() {
		return "{content:" + this.content + ",dp_message:" + this.dpMessage + ",global_index:" + this.globalIndex + ",index:" + this.index + ",total_score:" + this.totalScore + "}";
	}
}
