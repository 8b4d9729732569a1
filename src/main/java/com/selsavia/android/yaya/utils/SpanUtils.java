/*
 * Each builder wraps the text in a new SpannableString and lays spans over [start, end) through
 * the shared color and size helpers, so the given String is left as it is and each call returns a
 * new object. Colours are strings read by Color.parseColor and sizes are dp. highlightKeywords
 * finds its own ranges by a case-insensitive search; every other method takes ranges from the
 * caller, and they must lie within the text.
 */
package com.selsavia.android.yaya.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.Locale;

/**
 * Styled text: colour, size, style and underline over character ranges [start, end). Sizes are
 * in dp. Also copies text to the clipboard.
 */
public class SpanUtils {

    private static final String KEYWORD_COLOR = "#43d291";

    public static CharSequence setColor(String text, String color, int start, int end) {
        SpannableString ss = new SpannableString(text);
        color(ss, color, start, end);
        return ss;
    }

    public static CharSequence setColorAndSize(String text, String color, int size, int start, int end) {
        SpannableString ss = new SpannableString(text);
        color(ss, color, start, end);
        size(ss, size, start, end);
        return ss;
    }

    public static CharSequence setSizeAndStyle(String text, int size, int style, int start, int end) {
        SpannableString ss = new SpannableString(text);
        size(ss, size, start, end);
        ss.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static CharSequence setAbsoluteSize(String text, int size, int start, int end) {
        SpannableString ss = new SpannableString(text);
        size(ss, size, start, end);
        return ss;
    }

    /**
     * Colour, size and style over one range.
     */
    public static CharSequence highlight(String text, String color, int size, int style, int start, int end) {
        // The cast holds because setColorAndSize always builds a SpannableString; the style span
        // is then added over the same range.
        SpannableString ss = (SpannableString) setColorAndSize(text, color, size, start, end);
        ss.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Colours each range [starts[i], ends[i]).
     */
    public static CharSequence setColorRanges(String text, String color, int[] starts, int[] ends) {
        SpannableString ss = new SpannableString(text);
        // starts and ends are read in pairs by index, so ends needs at least as many entries as
        // starts.
        for (int i = 0; i < starts.length; i++) {
            color(ss, color, starts[i], ends[i]);
        }
        return ss;
    }

    public static CharSequence setColorSizeRanges(String text, String color, int size, int[] starts, int[] ends) {
        SpannableString ss = new SpannableString(text);
        for (int i = 0; i < starts.length; i++) {
            color(ss, color, starts[i], ends[i]);
            size(ss, size, starts[i], ends[i]);
        }
        return ss;
    }

    public static CharSequence underline(String text, int start, int end) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Colours every occurrence of the keyword, ignoring case. A null text gives an empty string.
     */
    public static SpannableString highlightKeywords(String text, String keyword) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        // A null text or empty keyword returns the text unstyled; an empty key would match at
        // every index without the loop advancing.
        if (text != null && !TextUtils.isEmpty(keyword)) {
            String lower = text.toLowerCase(Locale.ROOT);
            String key = keyword.toLowerCase(Locale.ROOT);
            // Searching resumes after the end of each match, so matches never overlap: in aaa the
            // key aa is coloured once, from 0 to 2.
            for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
                color(ss, KEYWORD_COLOR, i, i + key.length());
            }
        }
        return ss;
    }

    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip gets a null label; without a clipboard service nothing is copied and no
            // error is raised.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    private static void color(SpannableString ss, String color, int start, int end) {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException on text it cannot read.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void size(SpannableString ss, int size, int start, int end) {
        // The true flag makes the size a dp value, so 14 means 14 dp at every density.
        ss.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
