/*
 * Shows a translated word in a bottom popup and plays its pronunciation. showTranslateResult fills
 * the popup from a Translate result, wires the US and UK buttons to one shared AudioPlayer, and
 * starts the US sound as soon as the popup is shown. Dismissing stops and releases the player, so
 * the next call creates a new one. buildTranslateParameters supplies English-to-Chinese request
 * settings.
 */
package com.selsavia.android.yaya.domain.method;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youdao.sdk.app.Language;
import com.youdao.sdk.app.LanguageUtils;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateParameters;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DensityUtils;

public class TranslatePopup {

    /**
     * Kept static so the US sound can be started right after the popup is shown; holds the view of
     * the latest popup.
     */
    private static TextView usPronounceView;
    private static ConfigurablePopup popup;
    private static AudioPlayer player;
    private static String audioSuffix = ".mp3";
    /**
     * Fallback sound files are addressed as base URL, first letter of the word, a slash, the word,
     * then audioSuffix.
     */
    private static String usBaseUrl = "http://img.wordsound.example/yaya/word/us/";
    private static String ukBaseUrl = "http://img.wordsound.example/yaya/word/gb/";

    public static ConfigurablePopup getPopup() {
        return popup;
    }

    /**
     * Does nothing when translate is null. Each call replaces popup with a new one.
     */
    public static void showTranslateResult(Context context, View rootView, final Translate translate) {
        if (translate != null) {
            if(player == null){
                player = new AudioPlayer();
            }
            popup = new ConfigurablePopup.Builder(context).setLayoutId(R.layout.popup_translate_result)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(0.2f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View view, int layoutId) {
                            TextView enWord = (TextView) view.findViewById(R.id.id_translate_popup_en);
                            TextView transWord = (TextView) view.findViewById(R.id.id_translate_popup_trans);
                            usPronounceView = (TextView) view.findViewById(R.id.id_translate_popup_mei);
                            TextView ukPronounceView = (TextView) view.findViewById(R.id.id_translate_popup_ying);
                            enWord.setText(translate.getQuery());
                            StringBuilder sb = new StringBuilder();
                            // Each explanation goes on its own line; without explanations, a fixed
                            // placeholder text is shown.
                            if (translate.getExplains() != null) {
                                for (String explain : translate.getExplains()) {
                                    sb.append(explain).append("\n");
                                }
                            } else sb.append("暂无翻译");
                            transWord.setText(sb.toString());
                            usPronounceView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stops a sound that is still playing so two never overlap on
                                    // the shared player.
                                    if(player.isPlaying()){
                                        player.stop();
                                    }
                                    // Uses the speech URL carried by the result, read by field
                                    // name through DensityUtils. When that is empty, a URL is
                                    // built from the query, so "Apple" gives usBaseUrl +
                                    // "a/apple.mp3". The query must be non-empty for substring(0,
                                    // 1).
                                    String url = (String)DensityUtils.getFieldValue(translate.getClass().getName(), translate, "USSpeakUrl");
                                    if(TextUtils.isEmpty(url)){
                                        url = usBaseUrl + translate.getQuery().toLowerCase().substring(0, 1) + "/" + translate.getQuery().toLowerCase() + audioSuffix;
                                    }
                                    player.playUrl(url, true);
                                }
                            });
                            ukPronounceView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(player.isPlaying()){
                                        player.stop();
                                    }
                                    // Same lookup for the British sound, using UKSpeakUrl and
                                    // ukBaseUrl.
                                    String url = (String)DensityUtils.getFieldValue(translate.getClass().getName(), translate, "UKSpeakUrl");
                                    if(TextUtils.isEmpty(url)){
                                        url = ukBaseUrl + translate.getQuery().toLowerCase().substring(0, 1) + "/" + translate.getQuery().toLowerCase() + audioSuffix;
                                    }
                                    player.playUrl(url, true);
                                }
                            });
                        }
                    }).setOutsideTouchable(true).create();
                // Releasing on dismiss frees the player, and showTranslateResult creates a new one
                // on its next call.
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if(player != null && player.isPlaying()){
                            player.stop();
                        }
                        releasePlayer();
                    }
                });
                popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // Plays the US pronunciation on open through the same click handler.
                usPronounceView.performClick();
        }
    }

    /**
     * Languages are looked up by their Chinese display names, and the translation runs from
     * English to Chinese.
     */
    public static TranslateParameters buildTranslateParameters(){
        Language from = LanguageUtils.getLangByName("英文");
        Language to = LanguageUtils.getLangByName("中文");
        return new TranslateParameters.Builder()
                .source("YOUR_TRANSLATE_SOURCE")
                .from(from)
                .to(to)
                .build();
    }

    /**
     * Clears the field after release so later calls find no player and create a new one.
     */
    private static void releasePlayer(){
        if(player != null){
            player.release();
            player = null;
        }
    }

}
