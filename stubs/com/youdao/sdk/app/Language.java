// Stand-in for Youdao's Language.
package com.youdao.sdk.app;

/**
 * Only two languages exist here; the Youdao SDK's enum offers many more.
 */
public enum Language {
    ENGLISH("英文", "en"), CHINESE("中文", "zh-CHS");

    private final String name;
    private final String code;

    Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
