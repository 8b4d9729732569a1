/*
 * Drives a speech-recognition event manager from a bare test screen. Tapping the text view clears
 * it and sends a start event. A registered listener writes every incoming event into that same
 * view and into the debug log. Leaving the screen sends a cancel event. The manager and listener
 * are created in initView, so start and onDestroy depend on it having run first.
 */
package com.selsavia.android.yaya.ui.activity.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpeakTestActivity extends BaseActivity {

  private EventManager eventManager;
  private boolean withTimestamp = true;
  private TextView logView;


  public static void start(boolean flag) {
    ActivityLauncher.getInstance().startActivity(SpeakTestActivity.class, flag);
  }

  /**
   * Each message gets one line break before it goes to the log, and a second one when it is
   * appended to the view, so the view shows a blank line between entries.
   */
  private void appendLog(String message) {
    if (withTimestamp) {
      message += "  ;time=" + System.currentTimeMillis();
    }
    message += "\n";
    Logger.debug("SpeakTest", message);
    logView.append(message + "\n");
  }


  @Override
  protected void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    logView = bindView(logView, R.id.sample_text);
    logView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            start();
        }
    });
    // The listener is registered right after the manager is created, so every event from a later
    // start is reported.
    eventManager = EventManagerFactory.create(this, "asr");
    EventListener yourListener = new EventListener() {
      @Override
      public void onEvent(String name, String params, byte[] data, int offset, int length) {
        String logTxt = name;
        if (params != null && !params.isEmpty()) {
          logTxt += " ;params :" + params;
        }
        // For partial results whose params carry a semantic-parse result, the payload bytes
        // data[offset, offset+length) are decoded with the platform charset and appended. For any
        // other event with a payload, only the payload's total length is reported.
        if (name.equals("asr.partial")) {
          if (params.contains("\"nlu_result\"")) {
            // 一句话的语义解析结果
            if (length > 0 && data.length > 0) {
              logTxt += ", 语义解析结果：" + new String(data, offset, length);
            }
          }
        } else if (data != null) {
          logTxt += " ;data length=" + data.length;
        }
        appendLog(logTxt);
      }
    };
    eventManager.registerListener(yourListener);
  }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
  protected void onDestroy() {
    eventManager.send("asr.cancel", "{}", null, 0, 0); //取消识别
    super.onDestroy();
  }

  private void start() {
    logView.setText("");

    // With its single entry, the JSON that is sent and logged is {"accept-audio-volume":false}.
    Map<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("accept-audio-volume", false);

    String json = new JSONObject(params).toString();
    eventManager.send("asr.start", json, null, 0, 0); //开始识别
    appendLog("输入参数：" + json);
  }
}
