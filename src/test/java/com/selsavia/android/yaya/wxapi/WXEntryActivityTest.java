/*
 * Sends a WeChat share reply saying the user cancelled, through the SDK's MMessageActV2 channel.
 * It then creates the WXEntryActivity that this message starts. Finally it checks that the error
 * code reaches an EventBus subscriber as an IntHolder.
 */
package com.selsavia.android.yaya.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.WeChatManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void deliversWeChatsShareResultToAWaitingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        WeChatManager.register(app);
        Screen screen = new Screen();
        // The subscriber must be registered before the activity is created, or the event would be
        // missed.
        EventBus.getDefault().register(screen);
        // WeChat answers a share the way its SDK sends messages back to the app
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = "web_share1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // The reply arrives as a started activity, not as a direct call. The next line builds
        // WXEntryActivity from the intent that was started.
        MMessageActV2.send(app, args);

        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
        // Unregistering comes before the assertion, so a failure leaves no subscriber on the
        // default bus.
        EventBus.getDefault().unregister(screen);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, screen.result);
    }

    public static class Screen {
        /**
         * Starts at a value other than ERR_USER_CANCEL, so the assertion fails if no event
         * arrives.
         */
        int result = 1;

        @Subscribe
        public void onMessageEvent(IntHolder holder) {
            result = holder.getValue();
        }
    }
}
