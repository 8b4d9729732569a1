package com.selsavia.android.yaya.ui.activity.login;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final BackendStub stub = BackendStub.start();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens login the way its callers do, and has the stand-in send a code to the phone. */
    static LoginActivity openAndSendCode(BackendStub stub, String phone, String flag) {
        LoginActivity.start(false, "test", flag);
        LoginActivity activity = next(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.id_activity_login_phonenum_et)).setText(phone);
        activity.findViewById(R.id.id_activity_login_sendCode_rl).performClick();
        idleUntil(() -> "验证码已发送~".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(stub.lastCode(phone));
        return activity;
    }

    static void submit(LoginActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.id_activity_login_phoneCode_et)).setText(code);
        activity.findViewById(R.id.id_activity_login_login_btn).performClick();
    }

    @Test
    public void theSentCodeLogsInAndLandsWhereTheFlagSays() {
        String phone = "13800000001";
        LoginActivity relogin = openAndSendCode(stub, phone, "relogin");
        submit(relogin, stub.lastCode(phone));
        idleUntil(relogin::isFinishing);
        next(MainActivity.class);
        assertEquals("u" + phone, UserManager.getInstance().getUserId());
        assertNull(stub.lastCode(phone));

        LoginActivity finishSelf = openAndSendCode(stub, phone, "just_finish_self");
        submit(finishSelf, stub.lastCode(phone));
        idleUntil(finishSelf::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWrongOrEmptyCodeShowsTheMessageWithoutLoggingIn() {
        String phone = "13800000002";
        LoginActivity activity = openAndSendCode(stub, phone, "relogin");
        String code = stub.lastCode(phone);

        submit(activity, "");
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());

        final View button = activity.findViewById(R.id.id_activity_login_login_btn);
        submit(activity, code.equals("0000") ? "1111" : "0000");
        assertFalse(button.isEnabled());
        idleUntil(button::isEnabled);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // the stand-in keeps a code until a login uses it
        assertEquals(code, stub.lastCode(phone));
        assertNotEquals("u" + phone, UserManager.getInstance().getUserId());
    }
}
