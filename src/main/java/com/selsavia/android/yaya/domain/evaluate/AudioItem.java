/*
 * Holds one audio sentence or song as Gson maps it from JSON and as Android parcels it, along with
 * screen state and read-aloud scoring that are kept only in memory. Several getter and setter
 * families are aliases over the same fields: every result setter goes through setResult, every
 * scored-state query reads scored, and the evaluated, scored and display texts are all
 * highlightedEn. A score comes by one of two paths: score runs the inherited highlight and grade
 * through setHighlightText, while evaluate counts the recognized words itself. The Parcel
 * constructor and writeToParcel must keep one field order.
 */
package com.selsavia.android.yaya.domain.evaluate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.model.HighlightedText;
import com.selsavia.android.yaya.utils.SpanUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioItem extends HighlightedText implements Parcelable, Serializable {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("cn_text")
    private String cnText;

    @Expose
    @SerializedName("en_text")
    private String enText;

    @Expose
    @SerializedName("fanyi_text")
    private String translation;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("videobg")
    private String videoBackground;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("videotime")
    private String videoTime;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("shou")
    private boolean collected;

    @Expose
    @SerializedName("jiedu")
    private String explanation;

    /**
     * Keyword-highlighted versions of the texts, built by SpanUtils.highlightKeywords;
     * setHighlightText also replaces highlightedEn, so scoring overwrites any search highlight.
     * Neither field is parceled.
     */
    private SpannableString highlightedCn, highlightedEn;
    private boolean selected;

    @Expose
    @SerializedName("en_kw")
    private String enKeywords;
    @Expose
    @SerializedName("cn_kw")
    private String cnKeywords;
    @Expose
    @SerializedName("usertype")
    private String userType;
    /**
     * position and pinned have no JSON key; they are parceled last, after selected.
     */
    private int position;
    private boolean pinned;

    protected AudioItem(Parcel in) {
        id = in.readString();
        cnText = in.readString();
        enText = in.readString();
        translation = in.readString();
        url = in.readString();
        videoBackground = in.readString();
        title = in.readString();
        videoTime = in.readString();
        type = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads as true, matching the 1 or
        // 0 that writeToParcel writes.
        collected = in.readByte() != 0;
        explanation = in.readString();
        enKeywords = in.readString();
        cnKeywords = in.readString();
        userType = in.readString();
        selected = in.readByte() != 0;
        position = in.readInt();
        pinned = in.readByte() != 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setHighlightedCn(String string, String keyword) {
        highlightedCn = SpanUtils.highlightKeywords(string, keyword);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHighlightedEn(String string, String keyword) {
        highlightedEn = SpanUtils.highlightKeywords(string, keyword);
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public void setRank(int rank) {
        this.type = rank;
    }

    /**
     * Stores the given string as enText unchanged, which also changes getEnText, getName and the
     * text computeScore compares against.
     */
    public void numberToWords(String string) {
        enText = string;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {

        @Override
        public AudioItem createFromParcel(Parcel source) {
            return new AudioItem(source);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    public AudioItem() {
    }

    public String getCnText() {
        return cnText;
    }

    public String getEnText() {
        return enText;
    }

    /**
     * A song is named by its English text, as the players list and title it.
     */
    @Override
    public String getName() {
        return enText;
    }

    public void setName(String name) {
        this.enText = name;
    }

    /*
     * Read-aloud scoring, kept on the item and neither mapped to JSON nor parceled: the
     * evaluator's result text, the score (0..100) with the English text coloured by it, and the
     * recording.
     */
    private String result;
    private int score;
    private boolean scored;
    private String recordPath;
    private String recordName;
    private String lang;

    /** Colours text by the evaluator's chapter (null for a failed reading) and scores it. */
    public int score(String text, ReadChapter chapter) {
        // highlight and getGrade are inherited; setHighlightText stores the span and copies the
        // grade into score, so the value returned is the grade as read right after that call.
        setHighlightText(highlight(text, chapter));
        return score;
    }

    /**
     * evaluate and computeScore with a chapter are other names for score and have the same side
     * effects.
     */
    public int evaluate(String text, ReadChapter chapter) {
        return score(text, chapter);
    }

    public int computeScore(String text, ReadChapter chapter) {
        return score(text, chapter);
    }

    /**
     * Builds the coloured text without storing it: score, scored and highlightedEn stay as they
     * were.
     */
    public SpannableString buildEvaluation(String text, ReadChapter chapter) {
        return highlight(text, chapter);
    }

    public SpannableString buildSpannable(String text, ReadChapter chapter) {
        return highlight(text, chapter);
    }

    /** Takes a text coloured by highlight and the grade it gave as this item's score. */
    public void setHighlightText(SpannableString text) {
        highlightedEn = text;
        score = getGrade();
        // scored is set without any condition, so isScored is true even when the grade is 0.
        scored = true;
    }

    public void setEvaluation(SpannableString text) {
        setHighlightText(text);
    }

    /**
     * Returns the inherited read result, not the coloured text held in highlightedEn.
     */
    public ReadChapter getEvaluation() {
        return getReadResult();
    }

    /**
     * getEvaluatedText, getScoredText, getDisplayText and getHighlightedEn all return
     * highlightedEn, so setHighlightedEn and setHighlightText overwrite one another.
     */
    public SpannableString getEvaluatedText() {
        return highlightedEn;
    }

    public SpannableString getScoredText() {
        return highlightedEn;
    }

    public SpannableString getDisplayText() {
        return highlightedEn;
    }

    public int getScore() {
        return score;
    }

    /**
     * Changes the number only; scored keeps its value.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public boolean isScored() {
        return scored;
    }

    /**
     * isEvaluated, isGraded and isRecorded all read scored, the same flag as isScored.
     */
    public boolean isEvaluated() {
        return scored;
    }

    public boolean isGraded() {
        return scored;
    }

    public boolean isRecorded() {
        return scored;
    }

    public String getResult() {
        return result;
    }

    public String getEvaluateResult() {
        return result;
    }

    /** An empty result clears the scoring, as when a reading starts again. */
    public void setResult(String result) {
        this.result = result;
        // Only the flag follows the result: score and highlightedEn keep their old values, so they
        // can still be read while isScored is false.
        scored = !TextUtils.isEmpty(result);
    }

    /**
     * setResultText and setReadResult, like setRecognizedText, setRecognizedWord and setRecogWord,
     * all go through setResult, so each one toggles scored.
     */
    public void setResultText(String result) {
        setResult(result);
    }

    public void setReadResult(String result) {
        setResult(result);
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /*
     * The parent-child PK's view of the item: the id keys its recordings, the recognized words
     * are the result, and the score is the share of the English words heard.
     */
    private int status;

    public String getKey() {
        return id;
    }

    public String getAudioUrl() {
        return url;
    }

    public void setRecognizedText(String text) {
        setResult(text);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Percentage (0..100) of the English text's words found in the recognized text. */
    public int computeScore() {
        return evaluate(enText);
    }

    public String getTranslation() {
        return translation;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getVideoBackground() {
        return videoBackground;
    }

    public String getTitle() {
        return title;
    }

    public SpannableString getHighlightedCn() {
        return highlightedCn;
    }

    public SpannableString getHighlightedEn() {
        return highlightedEn;
    }

    public boolean isCollected() {
        return collected;
    }

    public int getPosition() {
        return position;
    }


    @Override
    public int getRank() {
        return type;
    }

    public String getExplanation() {
        return explanation;
    }

    public boolean isPinned() {
        return pinned;
    }

    /*
     * The daily special's view of a sentence: the words heard are its result, and evaluate scores
     * them against a text; the song pages read the cover and subtitle.
     */
    public void setRecognizedWord(String word) {
        setResult(word);
    }

    /** Percentage (0..100) of the text's words found in the recognized words. */
    public int evaluate(String text) {
        // A null or empty text or result scores 0 before any splitting.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(result)) {
            return 0;
        }
        String[] words = text.toLowerCase().replaceAll("[^a-z0-9']+", " ").trim().split(" ");
        // Padding with spaces lets contains match whole words only: "an" is not found inside " and
        // ".
        String heard = " " + result.toLowerCase().replaceAll("[^a-z0-9']+", " ") + " ";
        int found = 0;
        for (String word : words) {
            // An empty token is skipped but still counts in words.length: the text "!!!" splits to
            // one empty string and scores 0 rather than dividing by zero. A repeated word counts
            // once for each time it occurs.
            if (!word.isEmpty() && heard.contains(" " + word + " ")) {
                found++;
            }
        }
        // Integer division truncates: 2 of 3 words found gives 200 / 3 = 66.
        return found * 100 / words.length;
    }

    public String getCoverUrl() {
        return videoBackground;
    }

    public String getSubtitle() {
        return cnText;
    }

    /*
     * Scene sentence state, kept on the item only: whether its audio plays (1) or not (0), and the
     * sentence coloured by the words the recognizer heard (the result).
     */
    private int playState;
    /**
     * Not parceled; setMatchResult stores whatever the caller computed, such as the value that
     * getMatchResult(String) returns.
     */
    private CharSequence matchResult;

    public String getVoiceUrl() {
        return url;
    }

    /** 1 marks the right option of a test question (the rank the handler sets on the answer). */
    public int getIsRight() {
        return type;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setRecogWord(String word) {
        setResult(word);
    }

    public CharSequence getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(CharSequence matchResult) {
        this.matchResult = matchResult;
    }

    /** Colours each word of text green when the recognized words hold it, red when not. */
    public CharSequence getMatchResult(String text) {
        // A null text gives an empty span, and a null result counts no word as heard.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        List<String> heard = Arrays.asList((result == null ? "" : result).toLowerCase().split("[^a-z0-9']+"));
        // Words match here in either case and are compared, lowercased, against the lowercased
        // recognized words; for example, text "Good morning" with result "good night" gives Good
        // the first colour and morning the second.
        Matcher m = Pattern.compile("[A-Za-z0-9']+").matcher(spannable);
        while (m.find()) {
            int color = heard.contains(m.group().toLowerCase()) ? 0xff43d291 : 0xfffc5353;
            spannable.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), 0);
        }
        // The span is returned but not saved to matchResult; setMatchResult must be called to keep
        // it.
        return spannable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cnText);
        dest.writeString(enText);
        dest.writeString(translation);
        dest.writeString(url);
        dest.writeString(videoBackground);
        dest.writeString(title);
        dest.writeString(videoTime);
        dest.writeInt(type);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeString(explanation);
        dest.writeString(enKeywords);
        dest.writeString(cnKeywords);
        dest.writeString(userType);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(position);
        dest.writeByte((byte) (pinned ? 1 : 0));
    }
}
