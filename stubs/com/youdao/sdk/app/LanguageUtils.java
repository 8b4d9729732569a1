// Stand-in for Youdao's LanguageUtils: the language of a display name.
package com.youdao.sdk.app;

public class LanguageUtils {
    public static Language getLangByName(String name) {
        for (Language language : Language.values()) {
            if (language.getName().equals(name)) {
                return language;
            }
        }
        return null;
    }
}
