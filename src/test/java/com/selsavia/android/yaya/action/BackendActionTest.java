/*
 * Each test registers one receiver before it runs and removes it afterwards, then awaits replies
 * by action and code. await runs a loop until a deadline: it idles the main looper, scans the
 * collected replies, removes and returns the first match, and otherwise sleeps 20 ms. The failure
 * tests point the yaya.backend.url property at a local port that never answers or has nothing
 * listening. They also set HttpRequestAction's static apiService field to null, and in finally
 * they restore both the property and the field.
 */
package com.selsavia.android.yaya.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.RequestManager;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.model.HomeData;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Requests sent the way screens send them, through App's handlers, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendActionTest {

    private BackendStub backend;
    /**
     * Filled by the receiver; await removes each reply it returns, so a later await for the same
     * action and code cannot match an earlier reply.
     */
    private final List<ApiResponse> replies = new ArrayList<>();
    private final RequestManager.Receiver screen = new RequestManager.Receiver() {
        @Override
        public void onBusEvent(ApiResponse response) {
            replies.add(response);
        }
    };

    @Before
    public void setUp() {
        backend = BackendStub.start();
        RequestManager.getInstance().addReceiver(screen);
    }

    @After
    public void tearDown() {
        RequestManager.getInstance().removeReceiver(screen);
    }

    /** The reply a handler delivers from its network callback, or a failure after the given seconds. */
    private ApiResponse await(String action, int code, int seconds) throws InterruptedException {
        // The deadline is kept in milliseconds; seconds is multiplied by a long, so even the 45 s
        // wait is computed in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ApiResponse r : replies) {
                if (action.equals(r.getAction()) && r.getCode() == code) {
                    // The loop returns right after removing the match, so iteration never
                    // continues over the changed list.
                    replies.remove(r);
                    return r;
                }
            }
            // The short sleep gives the network work time to finish between main-looper idles.
            Thread.sleep(20);
        }
        fail("no reply for " + action + " " + code);
        // Never reached, because fail throws; the return satisfies the compiler.
        return null;
    }

    @Test
    public void homeDataArrivesParsedAndRefusedCodesStartNothing() throws Exception {
        // Code 17 on this action is expected to be refused at send time, so no reply is awaited
        // for it.
        assertFalse(RequestManager.getInstance().send("http_request_action", 17, 0L));
        assertTrue(RequestManager.getInstance().send("home_action", 4113, 0L));
        ApiResponse reply = await("home_action", 4113, 10);
        assertEquals(1, reply.getStatus());
        assertFalse(((HomeData) reply.data).getBanners().isEmpty());
    }

    @Test
    public void loginTakesOnlyTheCodeThatSendcodeGave() throws Exception {
        String phone = "13800000001";
        RequestManager.getInstance().send("user_relative_action", 49, 0L, phone);
        assertEquals(1, ((ShareResult) await("user_relative_action", 49, 10).data).getResult());
        String code = backend.lastCode(phone);

        RequestManager.getInstance().send("user_relative_action", 17, 0L, phone, code + "9");
        ApiResponse refused = await("user_relative_action", 17, 10);
        assertNotEquals(1, refused.getStatus());
        assertEquals("验证码错误", refused.getMessage());

        RequestManager.getInstance().send("user_relative_action", 17, 0L, phone, code);
        assertEquals(1, await("user_relative_action", 17, 10).getStatus());
        assertEquals("u" + phone, UserManager.getInstance().getUserId());
        assertTrue(UserManager.getInstance().isLoggedInState());
    }

    @Test
    public void anExpiredSessionLogsTheUserOut() throws Exception {
        UserManager.getInstance().saveLogin("u13800000002", "stale-token", 0);
        UserManager.getInstance().setLoggedIn(true);
        RequestManager.getInstance().send("mine_action", 17, 0L, 1);
        await("mine_action", 17, 10);
        assertFalse(UserManager.getInstance().isLoggedInState());
        assertEquals("", UserManager.getInstance().getToken());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith(".LoginActivity"));
    }

    @Test
    public void aServerThatDoesNotAnswerInTimeGivesStatus2AndTheTimeoutValue() throws Exception {
        // apiService is static, which is why get and set pass null as the instance.
        Field service = HttpRequestAction.class.getDeclaredField("apiService");
        service.setAccessible(true);
        // The socket is bound but never accepts, so a request gets no answer; the test expects
        // status 2 and the value 10000, and allows 45 s for it.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("yaya.backend.url", "http://127.0.0.1:" + silent.getLocalPort() + "/yaya_admin/");
            service.set(null, null);
            RequestManager.getInstance().send("home_action", 4113, 0L);
            ApiResponse reply = await("home_action", 4113, 45);
            assertEquals(2, reply.getStatus());
            assertEquals(10000, reply.getValue());
        } finally {
            System.setProperty("yaya.backend.url", backend.getBaseUrl());
            service.set(null, null);
        }
    }

    @Test
    public void aServerThatCannotBeReachedStillAnswersEachRequestWithStatus2() throws Exception {
        Field service = HttpRequestAction.class.getDeclaredField("apiService");
        service.setAccessible(true);
        int port;
        // The port is taken and then closed before use, so nothing listens there; each of the four
        // actions, each with a different code, is still expected to answer with status 2.
        try (ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        try {
            System.setProperty("yaya.backend.url", "http://127.0.0.1:" + port + "/yaya_admin/");
            service.set(null, null);
            RequestManager.getInstance().send("tree_action", 49, 0L, "v1");
            RequestManager.getInstance().send("find_action", 113, 0L, "t1");
            RequestManager.getInstance().send("mine_action", 65, 0L, "feedback");
            RequestManager.getInstance().send("parent_child_action", 4113, 0L, "c1");
            assertEquals(2, await("tree_action", 49, 10).getStatus());
            assertEquals(2, await("find_action", 113, 10).getStatus());
            assertEquals(2, await("mine_action", 65, 10).getStatus());
            assertEquals(2, await("parent_child_action", 4113, 10).getStatus());
        } finally {
            System.setProperty("yaya.backend.url", backend.getBaseUrl());
            service.set(null, null);
        }
    }
}
