package com.selsavia.android.yaya.domain.event;

/**
 * A score or progress change posted between screens: a tag ("Score" for a test result, or any
 * value), the item id, its score and its type (1 scene, 2 other).
 */
public class ScoreEvent {
    private Object tag;
    private String id;
    private int score;
    private int type;

    public ScoreEvent(Object tag) {
        this.tag = tag;
    }

    public ScoreEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }

    public ScoreEvent(Object tag, String id, int score, int type) {
        this.tag = tag;
        this.id = id;
        this.score = score;
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public String getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public int getValue() {
        return score;
    }

    public int getType() {
        return type;
    }
}
