package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One word card: the word with its picture and audio, and for the quiz a question, its audio and
 * three wrong pictures. The quiz shows the four pictures in an order shuffled once per run.
 */
public class WordInfo implements Serializable {
    @Expose
    @SerializedName("en_text")
    private String word;
    @Expose
    @SerializedName("cn_text")
    private String translation;
    @Expose
    @SerializedName("imgurl")
    private String imageUrl;
    @Expose
    @SerializedName("url")
    private String audioUrl;
    @Expose
    @SerializedName("select_text")
    private String selectText;
    @Expose
    @SerializedName("testurl")
    private String testAudioUrl;
    @Expose
    @SerializedName("errorimg1")
    private String errorImageUrl1;
    @Expose
    @SerializedName("errorimg2")
    private String errorImageUrl2;
    @Expose
    @SerializedName("errorimg3")
    private String errorImageUrl3;
    /** "0" is the right picture, "1".."3" the wrong ones, in the order the slots show them. */
    private List<String> optionOrder;

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getSelectText() {
        return selectText;
    }

    public String getTestAudioUrl() {
        return testAudioUrl;
    }

    public String getErrorImageUrl1() {
        return errorImageUrl1;
    }

    public String getErrorImageUrl2() {
        return errorImageUrl2;
    }

    public String getErrorImageUrl3() {
        return errorImageUrl3;
    }

    public List<String> getOptionOrder() {
        if (optionOrder == null) {
            optionOrder = new ArrayList<>(Arrays.asList("0", "1", "2", "3"));
            Collections.shuffle(optionOrder);
        }
        return optionOrder;
    }

    /** Forgets the picture order, so the next run shuffles it again. */
    public void reset() {
        optionOrder = null;
    }
}
