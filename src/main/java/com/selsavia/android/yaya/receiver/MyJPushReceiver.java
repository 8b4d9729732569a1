/*
 * Handles JPush system broadcasts: it logs each intent, records each notification's custom payload
 * by notification ID, and then acts on the action type. A registration posts a CountFlag event,
 * and custom messages are re-broadcast locally while MainActivity is resumed. An opened
 * notification looks up its recorded payload to choose which screen to launch. parseExtras runs
 * while the first log line is built, so the opened-notification branch depends on that call.
 */
package com.selsavia.android.yaya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.selsavia.android.yaya.domain.dto.ItemDto;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.event.CountFlag;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.find.DongHuaDetailActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoDetailActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.GuanqiaPathActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.GuanqiaNewBudActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneCardActivity;
import com.selsavia.android.yaya.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {

    /**
     * Static and keyed by notification ID; a later bundle with the same ID replaces the earlier
     * payload.
     */
    private static Map<Integer, ItemDto> payloadsById = new HashMap<>();

    /**
     * Forwards only while MainActivity is resumed; otherwise the message is dropped. The extras
     * are attached only if they parse as a non-empty JSON object, and the message is sent either
     * way.
     */
    private void broadcastMessage(Context context, Bundle bundle) {

        if (MainActivity.isResumed) {
            String messge = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent msgIntent = new Intent("com.selsavia.android.yaya.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", messge);
            if (!TextUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {
                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // parseExtras runs here for its side effect as well as for logging, because it stores
            // the payload that the NOTIFICATION_OPENED branch reads. A null extras bundle makes it
            // throw, and the catch at the end handles that.
            Logger.info("JIGUANG-Receiver", "[MyJPushReceiver] onReceive - " + intent.getAction() + ", extras: " + parseExtras(bundle)+", id: "+JPushInterface.getRegistrationID(context));
            // For a user with credentials whose baby name is still empty, the registration ID is
            // stored through setBabyName.
            if (UserManager.getInstance().hasCredentials() && TextUtils.isEmpty(UserManager.getInstance().getBabyName())) {
                UserManager.getInstance().setBabyName(JPushInterface.getRegistrationID(context));
            }

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.info("JIGUANG-Receiver", "[MyJPushReceiver] 接收Registration Id : " + regId);
                // Subscribers receive CountFlag(true) when a registration ID arrives; the ID
                // itself is only logged.
                EventBus.getDefault().post(new CountFlag(true));

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.info("JIGUANG-Receiver", "[MyJPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                broadcastMessage(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.info("JIGUANG-Receiver", "[MyJPushReceiver] 接收到推送下来的通知");
                Logger.info("JIGUANG-Receiver", "[MyJPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.info("JIGUANG-Receiver", "[MyJPushReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                int id = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                // parseExtras stored this payload just above, under the same ID. If nothing was
                // stored, or the payload has no type, the dereference or the switch on null throws
                // NullPointerException, and the catch at the end logs it.
                ItemDto originDto = payloadsById.get(id);

                String payloadType = originDto.getTitle();
                // The type value selects the screen: 1 is SceneCard, 2 is DongHuaDetail and 3 is
                // TongYaoDetail, each given dataid; 4 is WebActivity, given targeturl; 5 is chosen
                // by ltype. Any other value opens nothing, so extras {type:4, targeturl:u} open u
                // in WebActivity.
                switch (payloadType) {
                    case "1":
                        // The receiver is not an activity, so launches carry NEW_TASK; CLEAR_TOP
                        // finishes the activities above an existing instance of the target.
                        SceneCardActivity.start(false, originDto.getContent(), new int[]{Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP});
                        break;
                    case "2":
                        DongHuaDetailActivity.start(false, originDto.getContent(), new int[]{Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP});
                        break;
                    case "3":
                        TongYaoDetailActivity.start(false, originDto.getContent(), new int[]{Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP});
                        break;
                    case "4":
                        WebActivity.start(false, originDto.getImageUrl(), new int[]{Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP});
                        break;
                    case "5":
                        // An ltype of 0 opens GuanqiaPathActivity, 1 or 2 opens
                        // GuanqiaNewBudActivity, and any other ltype opens nothing.
                        if ("0".equals(originDto.getRemark())) {
                            GuanqiaPathActivity.start(false, originDto.getContent(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else if ("1".equals(originDto.getRemark()) || "2".equals(originDto.getRemark())) {
                            GuanqiaNewBudActivity.start(false, originDto.getContent(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        break;
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.info("JIGUANG-Receiver", "[MyJPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.debug("JIGUANG-Receiver", "[MyJPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.info("JIGUANG-Receiver", "[MyJPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Any exception from a bad or incomplete push ends here and is only logged, so it does
            // not crash the app.
            Logger.error("JIGUANG-Receiver", "[MyJPushReceiver] onReceive failed: " + e);
        }
    }

    // 拼接所有的 intent extra 数据，并按通知 ID 记录推送内容
    private static String parseExtras(Bundle bundle) {

        // The dto is stored only after the loop, so the notification ID and the JSON fields land
        // in one entry whatever order the bundle's keys come in.
        StringBuilder sb = new StringBuilder();
        ItemDto dto = new ItemDto();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                // The notification ID is kept in the dto's status field, which becomes the map
                // key.
                dto.setStatus(bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {

                // An empty extra string is skipped with a warning, which leaves title, content,
                // remark and image URL unset.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.warn("JIGUANG-Receiver", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                        if (!TextUtils.isEmpty(myKey)) {
                            // JSON keys map onto dto fields: type goes to title, dataid to
                            // content, ltype to remark and targeturl to image URL; any other key
                            // is only logged.
                            switch (myKey) {
                                case "type":
                                    dto.setTitle(json.optString(myKey));
                                    break;
                                case "dataid":
                                    dto.setContent(json.optString(myKey));
                                    break;
                                case "ltype":
                                    dto.setRemark(json.optString(myKey));
                                    break;
                                case "targeturl":
                                    dto.setImageUrl(json.optString(myKey));
                                    break;
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, so malformed JSON leaves all
                    // four fields unset, and the dto is still stored.
                    Logger.error("JIGUANG-Receiver", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        // For example, notification ID 7 with extras {type:1, dataid:42} stores a dto with status
        // 7, title 1 and content 42 under key 7.
        payloadsById.put(dto.getStatus(), dto);
        return sb.toString();
    }
}
