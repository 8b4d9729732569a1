/*
 * Gson model of one exercise: an id and type, follow-read text, one video, one phrase audio, and
 * lists of sentence audios and words. The source string and the passed flag are set in code. The
 * JSON "type" also serves as the BaseItem rank through the overridden getRank and setRank.
 */
package com.selsavia.android.yaya.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

import java.util.List;

public class Exercise extends BaseItem {
    @Expose
    @SerializedName("gendu")
    private String followRead;
    @Expose
    @SerializedName("id")
    private String id = "-101";
    private boolean passed;
    private String source;
    @Expose
    @SerializedName("type")
    private int type = -101;
    @Expose
    @SerializedName("video")
    private VideoItem video;
    @Expose
    @SerializedName("tongyao")
    private AudioItem commonPhrase;
    @Expose
    @SerializedName("juzis")
    private List<AudioItem> sentences;
    @Expose
    @SerializedName("words")
    private List<WordInfo> words;

    /**
     * The only constructor: it sets source, and every other field keeps its default until Gson or
     * a setter fills it.
     */
    public Exercise(String source) {
        this.source = source;
    }

    public VideoItem getVideo() {
        return this.video;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public AudioItem getCommonPhrase() {
        return this.commonPhrase;
    }

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Rank is stored in type, so setRank overwrites the value read from JSON "type".
     */
    @Override
    public void setRank(int type) {
        this.type = type;
    }

    public List<AudioItem> getSentences() {
        return this.sentences;
    }

    public List<WordInfo> getWords() {
        return this.words;
    }

    public boolean isPassed() {
        return this.passed;
    }

    public String getFollowRead() {
        return this.followRead;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Returns -101 when neither JSON nor setRank supplied a type.
     */
    @Override
    public int getRank() {
        return this.type;
    }
}
