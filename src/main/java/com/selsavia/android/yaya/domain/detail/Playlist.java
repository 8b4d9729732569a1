package com.selsavia.android.yaya.domain.detail;

import com.selsavia.android.yaya.domain.evaluate.AudioItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Playlist implements Serializable {

    private List<AudioItem> items = new ArrayList<>();

    private AudioItem answer;

    /**
     * Copies the set in its iteration order. A null set throws NullPointerException, and answer
     * is stored as given.
     */
    public Playlist(Set<AudioItem> items, AudioItem answer) {
        this.items.addAll(items);
        this.answer = answer;
    }

    /** A test question: the right answer, whose text is asked. */
    public AudioItem getQuestion() {
        return answer;
    }

    /** A test question's options, the answer among them. */
    public List<AudioItem> getOptions() {
        return items;
    }
}
