/*
 * Wraps one static speech-recognition EventManager and turns its events into handler messages.
 * init creates the manager, registers a listener and asks for the microphone; start, stop and
 * cancel send commands. Audio chunks go straight to the handler, and other events go to
 * onRecognizerEvent, which uses the recognizing flag to decide whether a failed finish is
 * reported. After release, start, stop and cancel do nothing until init runs again.
 */
package com.selsavia.android.yaya.domain.method.recog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.oss.OssManager;
import com.selsavia.android.yaya.domain.user.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * One speech recognizer (Baidu "asr") for a screen. Its handler gets 4 when recording starts, 101
 * with each audio chunk ("AUDIO" in the data), 3 when the voice begins, 7 with the recognized "word"
 * in the data, 8 when nothing was recognized and 6 when the recognizer is idle again.
 */
public class AudioRecognizer {
    public static final int MSG_SPEAKING = 3;
    public static final int MSG_IDLE = 6;
    public static final int MSG_RESULT = 7;
    public static final int MSG_NO_RESULT = 8;
    public static final int MSG_STARTED = 4;
    public static final int MSG_AUDIO = 101;
    private static final int PERMISSION_CODE = 7;

    /**
     * State shared by all callers: a second init replaces the first one's manager and handler, so
     * only one screen at a time gets the messages.
     */
    private static EventManager manager;
    private static Handler handler;
    /**
     * True from start until a final result, a finish, an exit, a cancel or an outside setter
     * clears it.
     */
    private static boolean recognizing;

    public static void init(Activity activity, Handler resultHandler) {
        handler = resultHandler;
        manager = EventManagerFactory.create(activity, "asr");
        manager.registerListener(new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                if ("asr.audio".equals(name) && data != null && handler != null) {
                    Message msg = handler.obtainMessage(MSG_AUDIO);
                    Bundle bundle = new Bundle();
                    // Copies only the chunk, length bytes from offset, so the message holds its
                    // own array rather than the one passed to the listener.
                    bundle.putByteArray("AUDIO", Arrays.copyOfRange(data, offset, offset + length));
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    onRecognizerEvent(name, params);
                }
            }
        });
        askMicrophone(activity);
    }

    /** Asks for the microphone when it is not granted yet; true when it had to ask. */
    private static boolean askMicrophone(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // The answer arrives in the activity's onRequestPermissionsResult, which has to forward it
        // here for the toast.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CODE);
        return true;
    }

    private static void onRecognizerEvent(String name, String params) {
        if ("asr.ready".equals(name)) {
            send(MSG_STARTED, null);
        } else if ("asr.begin".equals(name)) {
            send(MSG_SPEAKING, null);
        } else if ("asr.partial".equals(name)) {
            try {
                JSONObject json = new JSONObject(params);
                JSONArray results = json.optJSONArray("results_recognition");
                // Only a final result with at least one candidate counts; partial results are
                // ignored, and the first candidate becomes the word.
                if ("final_result".equals(json.optString("result_type")) && results != null && results.length() > 0) {
                    // Cleared before the finish event arrives, so that finish does not also report
                    // no result.
                    recognizing = false;
                    send(MSG_RESULT, results.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("asr.finish".equals(name)) {
            // Reports no result only while a session is live and the finish parameters carry an
            // error key whose value is not 0. For example, {"error":2} sends 8, while {"error":0},
            // or a finish after a result, sends nothing.
            if (recognizing && params != null && params.contains("\"error\"") && !params.contains("\"error\":0")) {
                send(MSG_NO_RESULT, null);
            }
            recognizing = false;
        } else if ("asr.exit".equals(name)) {
            recognizing = false;
            send(MSG_IDLE, null);
        }
    }

    private static void send(int what, String word) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            if (word != null) {
                Bundle bundle = new Bundle();
                bundle.putString("word", word);
                msg.setData(bundle);
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * Starts listening for the given text; without the microphone permission it asks for it
     * instead.
     */
    public static void start(Activity activity, String text) {
        // When the permission has to be asked for, nothing starts; start must be called again once
        // it is granted.
        if (askMicrophone(activity)) {
            return;
        }
        if (manager != null) {
            // Set before the command so that this session's finish and result events are matched
            // to it.
            recognizing = true;
            manager.send("asr.start", "{\"accept-audio-data\":true,\"accept-audio-volume\":false}", null, 0, 0);
        }
    }

    public static void stop() {
        if (manager != null) {
            // Ends recording but keeps recognizing set, so a final result or an error finish can
            // still arrive.
            manager.send("asr.stop", "{}", null, 0, 0);
        }
    }

    public static void cancel() {
        // Cleared first so that the finish following a cancel is not reported as no result.
        recognizing = false;
        if (manager != null) {
            manager.send("asr.cancel", "{}", null, 0, 0);
        }
    }

    public static void release() {
        cancel();
        manager = null;
        handler = null;
    }

    public static boolean isRecognizing() {
        return recognizing;
    }

    public static void setRecognizing(boolean value) {
        recognizing = value;
    }

    public static void setActive(boolean value) {
        setRecognizing(value);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        // A denied request, or an empty result array as when the dialog is dismissed, shows a
        // toast.
        if (requestCode == PERMISSION_CODE && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            ToastHelper.show(activity, "\u8bf7\u6253\u5f00\u5f55\u97f3\u6743\u9650");
        }
    }

    /**
     * Tells, once, what was heard and the score it got.
     */
    public static void showFirstTip(Activity activity, RelativeLayout root, AudioItem item) {
        Snackbar.make(root, "\u8bc6\u522b\u5230: " + item.getResult() + "  \u5f97\u5206: " + item.getScore(), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Uploads the recordings kept on the scored items, keyed by the type and the page id.
     */
    public static void uploadRecords(Activity activity, String type, String id, List<AudioItem> items) {
        if (items == null || !UserManager.getInstance().hasCredentials()) {
            return;
        }
        for (AudioItem item : items) {
            if (item.isScored() && !TextUtils.isEmpty(item.getRecordPath())) {
                // The object key joins type, page id and item id with underscores: "scene", "12"
                // and "3" give "scene_12_3", with the WAV extension. No progress callback is
                // passed.
                OssManager.getInstance(activity).upload(OssManager.buildVoiceKey(type + "_" + id + "_" + item.getId(), OssManager.wavExtension),
                        item.getRecordPath(), OssManager.createUploadCallback(null), null);
            }
        }
    }
}
