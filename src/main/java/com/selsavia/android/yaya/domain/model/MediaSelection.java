/*
 * Wraps one media entry for a list, with the inherited rank telling which kind it holds: 0 for a
 * title, 1 for a voice, 2 for a video and 3 for a phrase audio. Each constructor sets only the
 * field that matches its kind.
 */
package com.selsavia.android.yaya.domain.model;

import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.model.video.BaseItem;

public class MediaSelection extends BaseItem {
    private AudioItem tongyao;
    private VideoItem video;
    private AudioItem voice;

    /**
     * Sets rank only, so all three media fields stay null.
     */
    public MediaSelection(int rank) {
        this.rank = rank;
    }

    public MediaSelection(String title) {
        this.name = title;
        this.rank = 0;
    }

    public MediaSelection(AudioItem voice) {
        this.rank = 1;
        this.voice = voice;
    }

    public MediaSelection(VideoItem video) {
        this.rank = 2;
        this.video = video;
    }

    /**
     * Takes the same AudioItem type as the voice constructor; this two-argument form stores it in
     * tongyao with rank 3.
     */
    public MediaSelection(AudioItem commonPhrase, int i) {
        this.rank = 3;
        this.tongyao = commonPhrase;
    }

    public AudioItem getVoice() {
        return this.voice;
    }

    public VideoItem getVideo() {
        return this.video;
    }

    public AudioItem getTongyao() {
        return this.tongyao;
    }
}
