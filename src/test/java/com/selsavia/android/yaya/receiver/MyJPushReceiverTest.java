/*
 * Checks how MyJPushReceiver turns an opened-notification broadcast into a screen launch. Each
 * case builds a JPush intent whose extra JSON carries a type, an ltype for type 5, and an id or
 * target URL. The intent goes straight to onReceive, and the test then reads the next started
 * activity from the application's shadow. Combinations the receiver does not map must start
 * nothing.
 */
package com.selsavia.android.yaya.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.find.DongHuaDetailActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoDetailActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.GuanqiaPathActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.GuanqiaNewBudActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneCardActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyJPushReceiverTest {

    /**
     * The receiver gets this same application as its context, so its launches are queued in this
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOpenedNotificationStartsTheScreenOfItsTypeWithItsId() {
        assertOpens(SceneCardActivity.class, "sc1", "{\"type\":\"1\",\"dataid\":\"sc1\"}");
        assertOpens(DongHuaDetailActivity.class, "dh1", "{\"type\":\"2\",\"dataid\":\"dh1\"}");
        assertOpens(TongYaoDetailActivity.class, "ty1", "{\"type\":\"3\",\"dataid\":\"ty1\"}");
        assertOpens(WebActivity.class, "http://127.0.0.1/a", "{\"type\":\"4\",\"targeturl\":\"http://127.0.0.1/a\"}");
        assertOpens(GuanqiaPathActivity.class, "l1", "{\"type\":\"5\",\"ltype\":\"0\",\"dataid\":\"l1\"}");
        assertOpens(GuanqiaNewBudActivity.class, "l2", "{\"type\":\"5\",\"ltype\":\"2\",\"dataid\":\"l2\"}");

        // Both of these opens are expected to start nothing, and every earlier assertOpens has
        // already taken its own launch off the queue, so the single null check below covers both.
        open("{\"type\":\"5\",\"ltype\":\"3\",\"dataid\":\"l3\"}");
        open("{\"type\":\"9\",\"dataid\":\"x\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void open(String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        new MyJPushReceiver().onReceive(app, intent);
    }

    private void assertOpens(Class<?> screen, String id, String extra) {
        open(extra);
        // getNextStartedActivity removes the intent from the queue, so each call sees only the
        // launch caused by its own open.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The extra's key is not fixed here: any extra whose value equals the id passes, so each
        // screen may use its own key name.
        assertTrue(started.getExtras().keySet().stream().anyMatch(k -> id.equals(started.getExtras().get(k))));
        // The receiver starts activities from an application context, not an activity, and that
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
