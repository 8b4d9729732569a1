/*
 * Holds one pronunciation-evaluation result as ResultParser builds it: chapter-level scores and
 * flags kept as raw attribute strings, plus at most one ReadSentence with its words. Nothing is
 * converted or validated, so a score is null when its attribute was absent.
 */
package com.selsavia.android.yaya.domain.method.speech;

import java.io.Serializable;

public class ReadChapter implements Serializable {
	private String content;
	private String exceptInfo;
	/**
	 * Kept as the raw attribute text; nothing here turns it into a boolean.
	 */
	private String isRejected;
	private String wordCount;
	private String totalScore;
	private String accuracyScore;
	private String fluencyScore;
	private String integrityScore;
	/**
	 * Only one sentence is held; ResultParser attaches the last sentence it parsed when the
	 * chapter element closes.
	 */
	private ReadSentence sentence;
	private String standardScore;
	/**
	 * Set by ResultParser to "read_word" when the root element is read_word and to "read_sentence"
	 * otherwise.
	 */
	private String type;

	public String getExceptInfo() {
		return this.exceptInfo;
	}

	public void setSentence(ReadSentence sentence) {
		this.sentence = sentence;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getIsRejected() {
		return this.isRejected;
	}

	public void setExceptInfo(String exceptInfo) {
		this.exceptInfo = exceptInfo;
	}

	public String getTotalScore() {
		return this.totalScore;
	}

	public void setIsRejected(String isRejected) {
		this.isRejected = isRejected;
	}

	public String getAccuracyScore() {
		return this.accuracyScore;
	}

	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}

	public String getFluencyScore() {
		return this.fluencyScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getIntegrityScore() { return this.integrityScore; }

	public void setAccuracyScore(String accuracyScore) {
		this.accuracyScore = accuracyScore;
	}
	public ReadSentence getSentence() { return sentence; }

	public void setFluencyScore(String fluencyScore) {
		this.fluencyScore = fluencyScore;
	}

	public void setIntegrityScore(String integrityScore) {
		this.integrityScore = integrityScore;
	}

	public void setStandardScore(String standardScore) {
		this.standardScore = standardScore;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Sentence may be null; standardScore and type are not included.
	 */
	public String toString() {
		return "Chapter:{content:" + this.content + ",except_info:" + this.exceptInfo + ",is_rejected:" + this.isRejected + ",word_count:" + this.wordCount + ",total_score:" + this.totalScore + ",accuracy_score:" + this.accuracyScore + ",fluency_score:" + this.fluencyScore + ",integrity_score:" + this.integrityScore + ",sentence:" + this.sentence + "}";
	}
}
