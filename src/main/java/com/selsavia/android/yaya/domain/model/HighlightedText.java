/*
 * Holds one piece of practice text along with how the learner's reading of it scored: an answer,
 * extra text, a stored spannable, the speech result and a grade. highlight splits the text into
 * words and normalises each one, spelling digits out through numberToWords. It then walks the
 * recognised words of the ReadChapter in order, colours each matched word by its score, and turns
 * the chapter total into an integer grade. The spannable that highlight returns is not kept; a
 * caller must pass it to setSpannable if getSpannable is to return it.
 */
package com.selsavia.android.yaya.domain.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.method.speech.ReadSentence;
import com.selsavia.android.yaya.domain.method.speech.ReadWord;
import com.selsavia.android.yaya.domain.model.video.BaseItem;
import com.selsavia.android.yaya.utils.Logger;

import java.io.Serializable;
import java.util.List;

public class HighlightedText extends BaseItem implements Serializable {
    private String answer;
    private String extra;
    /**
     * -1 until highlight runs on non-empty text; after that it is 0 for unusable or rejected
     * results, otherwise the chapter total times 20.
     */
    private int grade;
    /**
     * highlight sets this to true as soon as the text is non-empty, whatever the speech result.
     */
    private boolean matched;
    /**
     * Only setSpannable writes this.
     */
    private SpannableString spannable;
    private String text;
    private ReadChapter readResult;

    public HighlightedText() {
        this.grade = -1;
    }

    // Spells out numbers of up to three digits in English words so they can be compared with recognized words.
    private String numberToWords(String word) {
        String newWord = word;
        // Exactly "00" maps to an empty string, before the digit check.
        if (newWord.equals("00")) {
            newWord = "";
        } else if (newWord.contains("1") || newWord.contains("2") || newWord.contains("3") || newWord.contains("4") || newWord
                .contains("5") || newWord.contains("6") || newWord.contains("7") || newWord.contains("8") || newWord.contains("9") ||
                newWord.contains("0")) {
            // Reached only when some digit occurs; a string with no digit skips every branch and
            // comes back as given.
            Logger.log("compare", " num: " + newWord);
            // A single character has each digit replaced by its word, e.g. "7" becomes "seven".
            if (newWord.length() == 1) {
                newWord = newWord.replace("0", "zero").replace("1", "one").replace("2", "two").replace("3", "three").replace("4", "four")
                        .replace("5", "five").replace("6", "six").replace("7", "seven").replace("8", "eight").replace("9", "nine");
            } else if (newWord.length() == 2) {
                // 10 to 19 have their own words; from 20 up, the first digit picks the tens word
                // and a recursive call spells the unit, e.g. "47" becomes "forty seven".
                if (newWord.equals("10")) {
                    newWord = "ten";
                } else if (newWord.equals("11")) {
                    newWord = "eleven";
                } else if (newWord.equals("12")) {
                    newWord = "twelve";
                } else if (newWord.equals("13")) {
                    newWord = "thirteen";
                } else if (newWord.equals("14")) {
                    newWord = "fourteen";
                } else if (newWord.equals("15")) {
                    newWord = "fifteen";
                } else if (newWord.equals("16")) {
                    newWord = "sixteen";
                } else if (newWord.equals("17")) {
                    newWord = "seventeen";
                } else if (newWord.equals("18")) {
                    newWord = "eighteen";
                } else if (newWord.equals("19")) {
                    newWord = "nineteen";
                } else if (newWord.startsWith("2")) {
                    // A zero unit gives the bare tens word, so "20" becomes "twenty" rather than
                    // "twenty zero".
                    if (newWord.substring(1).equals("0")) {
                        newWord = "twenty";
                    } else {
                        newWord = "twenty " + numberToWords(newWord.substring(1));
                    }
                } else if (newWord.startsWith("3")) {
                    if (newWord.substring(1).equals("0")) {
                        newWord = "thirty";
                    } else {
                        newWord = "thirty " + numberToWords(newWord.substring(1));
                    }
                } else if (newWord.startsWith("4")) {
                    if (newWord.substring(1).equals("0")) {
                        newWord = "forty";
                    } else {
                        newWord = "forty " + numberToWords(newWord.substring(1));
                    }
                } else if (newWord.startsWith("5")) {
                    if (newWord.substring(1).equals("0")) {
                        newWord = "fifty";
                    } else {
                        newWord = "fifty " + numberToWords(newWord.substring(1));
                    }
                } else if (newWord.startsWith("6")) {
                    if (newWord.substring(1).equals("0")) {
                        newWord = "sixty";
                    } else {
                        newWord = "sixty " + numberToWords(newWord.substring(1));
                    }
                } else if (newWord.startsWith("7")) {
                    if (newWord.substring(1).equals("0")) {
                        newWord = "seventy";
                    } else {
                        newWord = "seventy " + numberToWords(newWord.substring(1));
                    }
                } else if (newWord.startsWith("8")) {
                    if (newWord.substring(1).equals("0")) {
                        newWord = "eighty";
                    } else {
                        newWord = "eighty " + numberToWords(newWord.substring(1));
                    }
                } else if (newWord.startsWith("9")) {
                    if (newWord.substring(1).equals("0")) {
                        newWord = "ninety";
                    } else {
                        newWord = "ninety " + numberToWords(newWord.substring(1));
                    }
                }
            } else if (newWord.length() == 3) {
                // The first digit gives the hundreds and the last two recurse, e.g. "345" becomes
                // "three hundred forty five".
                String remainder = newWord.substring(1, 3);
                newWord = numberToWords(newWord.substring(0, 1)) + " hundred " + numberToWords(remainder);
            }
        }
        // Strings of four or more characters, and two-character strings that begin with "0" or a
        // non-digit, come back unchanged.
        return newWord;
    }

    // Colours each word of the text by its score in the speech result and stores the overall grade.
    public SpannableString highlight(String original, ReadChapter readChapter) {
        // Stored even when original is empty, so getReadResult reflects the last call.
        this.readResult = readChapter;

        SpannableString spannable = new SpannableString(original);

        // Empty text leaves matched and grade untouched and returns the spannable without any
        // span.
        if (!TextUtils.isEmpty(original)) {
            this.matched = true;

            // A null chapter, a "true" rejection flag or that exception code each colour the whole
            // text and give grade 0.
            if (readChapter == null || "true".equals(readChapter.getIsRejected()) || "28676".equals(readChapter.getExceptInfo())) {
                // no usable result: the whole text is marked red
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fc5353")), 0, original.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.grade = 0;
            } else {
                Logger.log("matched", "original: " + original + " ,readChapter: " + readChapter.toString());
                // "/", "-" and "…" are each replaced by one space, so every word keeps its length
                // and position in original; runs of spaces produce empty words, and each one still
                // counts for one position.
                String[] oriWords = original.replace("/", " ").replace("-", " ").replace("…", " ").split(" ");
                ReadSentence sentence = readChapter.getSentence();

                // A missing sentence, like a missing word list below, is handled the same way as a
                // rejected result.
                if (sentence == null) {

                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fc5353")), 0, original.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.grade = 0;
                } else {
                    List<ReadWord> readWords = sentence.getWords();

                    if (readWords == null) {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fc5353")), 0, original.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        this.grade = 0;
                    } else {
                        // startIndex and endIndex bound word i in original; resultWordSum is the
                        // first recognised word not yet consumed.
                        int startIndex = 0;
                        int endIndex = 0;
                        int resultWordSum = 0;

                        for (int i = 0; i < oriWords.length; ++i) {
                            if (i > 0) {
                                // The previous word plus its separating space moves the start,
                                // e.g. for "Hi, Tom" word 0 spans 0 to 4 and word 1 spans 4 to 8.
                                startIndex += oriWords[i - 1].length() + 1;
                            }

                            // endIndex takes in the space after the word, so for the last word it
                            // runs one past the text and is clamped on a match.
                            endIndex += oriWords[i].length() + 1;

                            // Lower-cases, turns "’" into "'" and drops everything except letters,
                            // digits and "'", so "Tom’s," becomes "tom's".
                            String baseForm = oriWords[i].toLowerCase().replace("’", "'").replaceAll("[^'a-z0-9]", "");

                            baseForm = numberToWords(baseForm);

                            Logger.log("matched", i + " oriWord: " + baseForm);

                            // Searches forward only from the last match, so recognised words are
                            // consumed in order and one spoken word colours at most one text word;
                            // a text word with no match stays uncoloured and does not advance the
                            // search.
                            for (int j = resultWordSum; j < readWords.size(); ++j) {

                                ReadWord resultWord = readWords.get(j);
                                String resultDetail = resultWord.getContent().toLowerCase();

                                // Only the text side is stripped of punctuation; the recognised
                                // content is just lower-cased before the exact comparison.
                                if (baseForm.equals(resultDetail)) {

                                    resultWordSum = j + 1;

                                    // Only the last word can overrun, because of the trailing
                                    // space counted into endIndex.
                                    if (endIndex > original.length()) {
                                        endIndex = original.length();
                                    }

                                    // An empty score leaves the word uncoloured; a non-numeric one
                                    // makes Double.valueOf throw NumberFormatException out of
                                    // highlight.
                                    if (!TextUtils.isEmpty(resultWord.getTotalScore())) {
                                        double score = Double.valueOf(resultWord.getTotalScore());
                                        // A score of 3 or more gets the high-score colour and a
                                        // score below 1.5 gets the same red as a rejection; from
                                        // 1.5 up to just under 3 the word keeps its default
                                        // colour.
                                        if (score >= 3) {
                                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#43d291")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        } else if (score < 1.5) {

                                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#fc5353")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }

                                    // Stops at the first match so that the next text word searches
                                    // after it.
                                    break;
                                }

                            }

                        }
                        // A grade needs a "false" rejection flag, exception info "0" and a
                        // non-empty total; otherwise it is 0 even though words were coloured.
                        if ("false".equals(readChapter.getIsRejected()) && "0".equals(readChapter.getExceptInfo()) && !TextUtils.isEmpty(readChapter.getTotalScore())) {
                            double sum = Double.valueOf(readChapter.getTotalScore());
                            // The total is multiplied by 20 and truncated by intValue: "4.5" gives
                            // 90, "3.33" gives 66.
                            sum = sum * 20;
                            this.grade = Double.valueOf(sum).intValue();
                        } else {
                            this.grade = 0;
                        }
                        Logger.log("matched", " grade: " + this.grade);

                    }
                }
            }
        }

        return spannable;
    }

    public String getText() {
        return this.text;
    }

    public void setSpannable(SpannableString spannable) {
        this.spannable = spannable;
    }

    public SpannableString getSpannable() {
        return this.spannable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isMatched() {
        return this.matched;
    }

    public int getGrade() {
        return this.grade;
    }

    public String getAnswer() {
        return this.answer;
    }

    public ReadChapter getReadResult() {
        return readResult;
    }

    public String getExtra() {
        return this.extra;
    }
}
