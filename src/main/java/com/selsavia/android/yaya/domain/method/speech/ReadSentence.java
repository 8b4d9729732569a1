/*
 * Holds one parsed sentence of an evaluation result: its raw attribute strings and the list of
 * ReadWord objects that ResultParser attaches when the sentence element closes.
 */
package com.selsavia.android.yaya.domain.method.speech;

import java.io.Serializable;
import java.util.List;

public class ReadSentence implements Serializable {
	private String content;
	private String index;
	private String totalScore;
	private String accuracyScore;
	private String standardScore;
	private String fluencyScore;
	private String wordCount;
	/**
	 * Stays null until setWords is called. ResultParser hands over its single document-wide word
	 * list, so this list is not owned by this sentence alone.
	 */
	private List<ReadWord> words;

	public List<ReadWord> getWords() { return words; }

	public void setContent(String content) {
		this.content = content;
	}

	public void setWords(List<ReadWord> words) {this.words = words;}

	public void setFluencyScore(String fluencyScore) {
		this.fluencyScore = fluencyScore;
	}

	public void setAccuracyScore(String accuracyScore) {
		this.accuracyScore = accuracyScore;
	}

	public void setStandardScore(String standardScore) {
		this.standardScore = standardScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public void setWordCount(String wordCount) {
		this.wordCount = wordCount;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	/**
	 * Iterates words directly, so setWords must have been called first. Each word is followed by a
	 * comma, so two words print as "word:[{…},{…},]".
	 */
	public String toString() {
		String _words = "";
		for (ReadWord word : this.words) {
			_words = _words + word.toString() + ",";
		}
		return "{content:" + this.content + ",index:" + this.index + ",word_count:" + this.wordCount + ",total_score:" + this.totalScore + ",accuracy_score:" + this.accuracyScore + ",fluency_score:" + this.fluencyScore + ",word:[" + _words + "]" + "}";
	}
}
