// Stand-in for Youdao's online Translator (cloud not available): looks words up in the small word list
// words.json beside it; a phrase is explained word by word.
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Nothing goes over the network: lookups use only the bundled word list, and the parameters,
 * languages included, are stored but never read, whereas Youdao's Translator sends the query and
 * its languages to its online service.
 */
public class Translator {
    private static JSONObject words;
    private final TranslateParameters parameters;

    private Translator(TranslateParameters parameters) {
        this.parameters = parameters;
    }

    public static Translator getInstance(TranslateParameters parameters) {
        return new Translator(parameters);
    }

    public void lookup(final String input, final String requestId, final TranslateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> explains = explain(input);
                if (explains == null) {
                    listener.onError(input == null || input.trim().isEmpty() ? TranslateErrorCode.INPUT_PARAM_ILLEGAL
                            : TranslateErrorCode.QUERY_NOT_FOUND, requestId);
                } else {
                    listener.onResult(new Translate(input, explains), input, requestId);
                }
            }
        }).start();
    }

    private static List<String> explain(String input) {
        if (input == null || input.trim().isEmpty()) {
            return null;
        }
        JSONObject list = wordList();
        String query = input.trim().toLowerCase(Locale.US);
        JSONArray meanings = list.optJSONArray(query);
        List<String> explains = new ArrayList<>();
        if (meanings != null) {
            for (int i = 0; i < meanings.length(); i++) {
                explains.add(meanings.optString(i));
            }
            return explains;
        }
        StringBuilder phrase = new StringBuilder();
        for (String word : query.split("[^a-z']+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (list.optJSONArray(word) == null) {
                return null;
            }
            String meaning = list.optJSONArray(word).optString(0);
            phrase.append(meaning.substring(meaning.indexOf(' ') + 1));
        }
        return phrase.length() == 0 ? null : Collections.singletonList(phrase.toString());
    }

    private static synchronized JSONObject wordList() {
        if (words == null) {
            try {
                InputStream in = Translator.class.getResourceAsStream("words.json");
                words = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                in.close();
            } catch (Exception e) {
                throw new IllegalStateException("words.json", e);
            }
        }
        return words;
    }
}
