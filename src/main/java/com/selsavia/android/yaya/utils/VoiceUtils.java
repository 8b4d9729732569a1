package com.selsavia.android.yaya.utils;

import com.selsavia.android.yaya.domain.evaluate.AudioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Sentence lists for the reading screens.
 */
public class VoiceUtils {

    /**
     * A new list of the same sentences, each back in the collapsed state (position 0), so the
     * caller can append its own rows without touching the given list.
     */
    public static List<AudioItem> convert(List<AudioItem> items) {
        List<AudioItem> result = new ArrayList<>();
        if (items != null) {
            for (AudioItem item : items) {
                item.setPosition(0);
                result.add(item);
            }
        }
        return result;
    }
}
