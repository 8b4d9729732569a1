/*
 * Checks that RequestManager hands each send to the registered handler whose action name matches,
 * and that the reply the handler dispatches reaches a registered receiver with the same action and
 * code. It also checks that the bit of value 2 in the code sets the request's login flag.
 * EchoHandler records the request it gets and dispatches its reply at once. Because of that, the
 * test can inspect the handler right after send and read the receiver's list once the main looper
 * has idled.
 */
package com.selsavia.android.yaya.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.RequestManager;
import com.selsavia.android.yaya.http.action.MainHttpAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionRoutingTest {

    /** Answers at once, the way the handlers answer from their callbacks. */
    static class EchoHandler extends BaseActionHandler {
        /**
         * Returned by getActionName, so it is the key RequestManager matches against the first
         * argument of send.
         */
        private final String name;
        /**
         * The last request this handler accepted; it stays null if the handler was never chosen,
         * which is how the test shows that a send reached only one handler.
         */
        ApiResponse seen;

        EchoHandler(String name) {
            this.name = name;
        }

        @Override
        public String getActionName() {
            return name;
        }

        @Override
        public boolean accepts(ApiResponse request) {
            seen = request;
            // The reply takes the handler's own name and the request's code, so the receiver's
            // checks for "echo_home" and 4113 trace back to this line.
            ApiResponse reply = ApiResponse.create(getActionName(), request.getCode());
            reply.setStatus(1);
            dispatch(reply);
            return true;
        }
    }

    @Test
    public void requestReachesTheHandlerOfItsActionAndTheReplyKeepsActionAndCode() {
        EchoHandler home = new EchoHandler("echo_home");
        EchoHandler mine = new EchoHandler("echo_mine");
        // Registered next to the echo handlers so the later send to its action name can be checked
        // to return false and add no reply.
        RequestManager.getInstance().register(new MainHttpAction());
        RequestManager.getInstance().register(mine);
        RequestManager.getInstance().register(home);
        final List<ApiResponse> replies = new ArrayList<>();
        RequestManager.Receiver screen = new RequestManager.Receiver() {
            @Override
            public void onBusEvent(ApiResponse response) {
                replies.add(response);
            }
        };
        RequestManager.getInstance().addReceiver(screen);
        try {
            // The arguments after the action, code and long value ("kw", 2) are expected to reach
            // the handler unchanged as getArgs.
            assertTrue(RequestManager.getInstance().send("echo_home", 4113, 0L, "kw", 2));
            assertNull(mine.seen);
            assertArrayEquals(new Object[]{"kw", 2}, home.seen.getArgs());
            assertFalse(RequestManager.getInstance().send("http_request_main_action", 4113, 0L));
            // Replies are read only after the main looper runs its queued work, so exactly one
            // reply, from echo_home, is expected here.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, replies.size());
            assertEquals("echo_home", replies.get(0).getAction());
            assertEquals(4113, replies.get(0).getCode());
        } finally {
            // RequestManager is a shared instance, so the receiver is removed even when an
            // assertion fails; otherwise later tests would keep appending to this list.
            RequestManager.getInstance().removeReceiver(screen);
        }
    }

    @Test
    public void bitTwoOfTheCodeMarksTheRequestAsNeedingLogin() {
        EchoHandler handler = new EchoHandler("echo_login");
        RequestManager.getInstance().register(handler);
        // 18 is 16 + 2, so the bit of value 2 is set and login is required; 17 is 16 + 1, so that
        // bit is clear.
        RequestManager.getInstance().send("echo_login", 18, 0L);
        assertTrue(handler.seen.isNeedLogin());
        RequestManager.getInstance().send("echo_login", 17, 0L);
        assertFalse(handler.seen.isNeedLogin());
    }
}
