// Stand-in for Youdao's TranslateParameters: source and languages of a lookup.
package com.youdao.sdk.ydtranslate;

import com.youdao.sdk.app.Language;

/**
 * No getters, unlike Youdao's class, so values set through Builder cannot be read back.
 */
public class TranslateParameters {
    private String source;
    private Language from;
    private Language to;

    public static class Builder {
        private final TranslateParameters parameters = new TranslateParameters();

        public Builder source(String source) {
            parameters.source = source;
            return this;
        }

        public Builder from(Language from) {
            parameters.from = from;
            return this;
        }

        public Builder to(Language to) {
            parameters.to = to;
            return this;
        }

        public TranslateParameters build() {
            return parameters;
        }
    }
}
