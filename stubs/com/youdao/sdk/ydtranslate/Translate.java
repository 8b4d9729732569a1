// Stand-in for Youdao's Translate: a looked-up query and its explanations.
package com.youdao.sdk.ydtranslate;

import java.io.Serializable;
import java.util.List;

public class Translate implements Serializable {
    private final String query;
    private final List<String> explains;

    public Translate(String query, List<String> explains) {
        this.query = query;
        this.explains = explains;
    }

    public String getQuery() {
        return query;
    }

    public List<String> getExplains() {
        return explains;
    }
}
