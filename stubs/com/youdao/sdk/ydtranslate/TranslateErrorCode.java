// Stand-in for Youdao's TranslateErrorCode.
package com.youdao.sdk.ydtranslate;

/**
 * The Youdao SDK defines many more error codes than these three.
 */
public enum TranslateErrorCode {
    INPUT_PARAM_ILLEGAL(101), TRANSLATE_FAILED(302), QUERY_NOT_FOUND(304);

    private final int code;

    TranslateErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
