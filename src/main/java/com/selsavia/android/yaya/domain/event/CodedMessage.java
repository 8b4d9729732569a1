/*
 * Carries a message string with an id, a level and an offset; the two-argument constructor leaves
 * id and level at 0.
 */
package com.selsavia.android.yaya.domain.event;

public class CodedMessage {
    private int id;

    private String message;

    private int level;

    /**
     * -999 is only an initializer: both constructors overwrite offset, so getOffset returns
     * whatever the caller passed.
     */
    private int offset = -999;

    public CodedMessage(int id, String message, int offset, int level) {
        this.id = id;
        this.message = message;
        this.level = level;
        this.offset = offset;
    }

    public CodedMessage(String message, int offset) {
        this.message = message;
        this.offset = offset;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public int getOffset() {
        return offset;
    }
}
