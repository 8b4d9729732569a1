/*
 * Tests the code login and provides the helpers the profile test also uses. open takes the intent
 * the app last started, builds that screen and records its controller in a static list. destroy
 * tears screens down, either all of them or only those already finishing. sendCode and submit
 * drive the login screen, and loggedIn waits until the screen closes and the profile reply has
 * arrived. In these tests a logout starts the login screen, and its flag decides whether a
 * successful login then opens MainActivity (true) or just closes (false).
 */
package com.selsavia.android.yaya.ui.activity.login;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started in a field initializer, so every test here has a running stub from its first line.
     */
    private final BackendStub stub = BackendStub.start();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screens a test opened: the system destroys them once finished, Robolectric does not. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Each call consumes one started intent, so calls must follow the order in which the app
     * started its screens.
     */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * The iterator's remove keeps the loop valid while entries are dropped; each screen goes
     * through pause, stop and destroy in lifecycle order.
     */
    static void destroy(boolean all) {
        for (Iterator<ActivityController<?>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<?> screen = it.next();
            if (all || screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Leaves the app as each test found it: no screen open, logged out. */
    @After
    public void close() {
        destroy(true);
        UserManager.getInstance().logout(false);
    }

    /** Takes the login screen that was just opened, and has the stand-in send a code to the phone. */
    static LoginActivity sendCode(BackendStub stub, String phone) {
        LoginActivity activity = open(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.id_activity_login_phonenum_et)).setText(phone);
        // Counting toasts before the click lets the wait notice a new toast even when its text
        // matches an earlier one.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.id_activity_login_sendCode_rl).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码已发送~", ShadowToast.getTextOfLatestToast());
        // The stub keeps the code it issued for each phone, and the tests read it back from there.
        assertNotNull(stub.lastCode(phone));
        return activity;
    }

    static void submit(LoginActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.id_activity_login_phoneCode_et)).setText(code);
        activity.findViewById(R.id.id_activity_login_login_btn).performClick();
    }

    /**
     * Waits for the login to close the screen and for the profile it then asks for: a reply coming after
     * a logout would take the account as invalid and send the next screen to login again.
     */
    static void loggedIn(LoginActivity activity) {
        idleUntil(activity::isFinishing);
        // A non-null registration time marks the profile reply as handled.
        idleUntil(() -> UserManager.getInstance().getRegistTime() != null);
    }

    @Test
    public void theSentCodeLogsInAndLandsWhereTheFlagSays() {
        String phone = "13800000001";
        UserManager.getInstance().logout(true);
        LoginActivity relogin = sendCode(stub, phone);
        submit(relogin, stub.lastCode(phone));
        loggedIn(relogin);
        // Destroys the finished login screen before taking the next started intent, which must be
        // MainActivity.
        destroy(false);
        open(MainActivity.class);
        // The stub builds the user id as u plus the phone, and it drops the code once a login has
        // used it.
        assertEquals("u" + phone, UserManager.getInstance().getUserId());
        assertNull(stub.lastCode(phone));

        UserManager.getInstance().logout(false);
        LoginActivity finishSelf = sendCode(stub, phone);
        submit(finishSelf, stub.lastCode(phone));
        loggedIn(finishSelf);
        // After a logout with false, the login just closes and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loggingOutLeavesTheAppLoggedOut() {
        String phone = "13800000003";
        UserManager.getInstance().logout(true);
        LoginActivity activity = sendCode(stub, phone);
        submit(activity, stub.lastCode(phone));
        loggedIn(activity);
        assertTrue(UserManager.getInstance().isLoggedIn());

        UserManager.getInstance().logout(false);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void aWrongOrEmptyCodeShowsTheMessageWithoutLoggingIn() {
        String phone = "13800000002";
        UserManager.getInstance().logout(true);
        LoginActivity activity = sendCode(stub, phone);
        String code = stub.lastCode(phone);

        // The empty code is refused at once, without running the looper, so the toast is already
        // there.
        submit(activity, "");
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());

        final View button = activity.findViewById(R.id.id_activity_login_login_btn);
        // Picks a code that surely differs from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        submit(activity, code.equals("0000") ? "1111" : "0000");
        // The button stays disabled while the request is out and is enabled again when the error
        // reply comes back.
        assertFalse(button.isEnabled());
        idleUntil(button::isEnabled);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // the stand-in keeps a code until a login uses it
        assertEquals(code, stub.lastCode(phone));
        // The user id never became this phone's.
        assertNotEquals("u" + phone, UserManager.getInstance().getUserId());
    }
}
