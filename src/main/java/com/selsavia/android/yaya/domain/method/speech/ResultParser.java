/*
 * Turns the evaluator's XML result string into a ReadChapter in a single pull-parser pass. Start
 * tags create the current chapter, sentence or word from their attributes. End tags link them:
 * each closed word joins one shared list, a closed sentence takes that list, and a closed chapter
 * takes the latest sentence. The result is null when the document has no read_chapter or read_word
 * element.
 */
package com.selsavia.android.yaya.domain.method.speech;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultParser {
	public static ReadChapter parse(String rawXml) throws IOException, XmlPullParserException {
		// One list is created for the whole document at START_DOCUMENT, so every sentence is given
		// the same list holding all words seen so far.
		List<ReadWord> readWordList = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(new StringReader(rawXml));
		int type;
		ReadChapter readChapter = null;
		ReadSentence readSentence = null;
		ReadWord readWord = null;
		// Reads the current event first and advances with next() at the bottom of the loop, so
		// START_DOCUMENT is handled once before any tag.
		while ((type = xmlParser.getEventType()) != XmlPullParser.END_DOCUMENT) {
			switch (type) {
				case XmlPullParser.START_DOCUMENT:
					readWordList = new ArrayList<>();
					break;
				case XmlPullParser.START_TAG:
					// Both root forms share one branch. A later matching start tag replaces the
					// chapter built so far, so only the last one is returned.
					if ("read_chapter".equals(xmlParser.getName()) || "read_word".equals(xmlParser.getName())) {
						readChapter = new ReadChapter();
						// getAttributeValue with an empty namespace returns null for an absent
						// attribute, so missing scores stay null rather than failing.
						readChapter.setContent(xmlParser.getAttributeValue("", "content"));
						readChapter.setExceptInfo(xmlParser.getAttributeValue("", "except_info"));
						readChapter.setIsRejected(xmlParser.getAttributeValue("", "is_rejected"));
						readChapter.setTotalScore(xmlParser.getAttributeValue("", "total_score"));
						readChapter.setWordCount(xmlParser.getAttributeValue("", "word_count"));
						readChapter.setAccuracyScore(xmlParser.getAttributeValue("", "accuracy_score"));
						readChapter.setFluencyScore(xmlParser.getAttributeValue("", "fluency_score"));
						readChapter.setIntegrityScore(xmlParser.getAttributeValue("", "integrity_score"));
						readChapter.setStandardScore(xmlParser.getAttributeValue("", "standard_score"));
						readChapter.setType("read_word".equals(xmlParser.getName()) ? "read_word" : "read_sentence");
					} else if ("word".equals(xmlParser.getName())) {
						readWord = new ReadWord();
						readWord.setContent(xmlParser.getAttributeValue("", "content"));
						readWord.setDpMessage(xmlParser.getAttributeValue("", "dp_message"));
						readWord.setGlobalIndex(xmlParser.getAttributeValue("", "global_index"));
						readWord.setIndex(xmlParser.getAttributeValue("", "index"));
						readWord.setTotalScore(xmlParser.getAttributeValue("", "total_score"));
					} else if ("sentence".equals(xmlParser.getName())) {
						readSentence = new ReadSentence();
						readSentence.setContent(xmlParser.getAttributeValue("", "content"));
						readSentence.setIndex(xmlParser.getAttributeValue("", "index"));
						readSentence.setWordCount(xmlParser.getAttributeValue("", "word_count"));
						readSentence.setTotalScore(xmlParser.getAttributeValue("", "total_score"));
						readSentence.setFluencyScore(xmlParser.getAttributeValue("", "fluency_score"));
						readSentence.setAccuracyScore(xmlParser.getAttributeValue("", "accuracy_score"));
						readSentence.setStandardScore(xmlParser.getAttributeValue("", "standard_score"));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("word".equals(xmlParser.getName())) {
						if (null != readWord) {
							// A word is added only when its start tag created one, and the
							// reference is then cleared so a stray end tag adds nothing twice.
							readWordList.add(readWord);
							readWord = null;
						}
					} else if ("sentence".equals(xmlParser.getName())) {
						if (null != readSentence) {
							// Hands over the shared list itself, so words parsed after this point
							// also appear in this sentence.
							readSentence.setWords(readWordList);
						}
					} else if ("read_chapter".equals(xmlParser.getName()) || "read_word".equals(xmlParser.getName())) {
						// In well-formed XML the matching start tag has already set readChapter.
						// The sentence is null when no sentence element came before this point.
						readChapter.setSentence(readSentence);
					}
					break;
			}
			xmlParser.next();
		}
		return readChapter;
	}
}
