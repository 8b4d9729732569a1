/*
 * Wraps one string given to the constructor, which does not check it for null.
 */
package com.selsavia.android.yaya.domain.event;

public class TextValue {
    private String text;

    public TextValue(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
