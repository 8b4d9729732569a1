/*
 * Robolectric tests of the Mine tab against a BackendStub. Each test signs in with its own phone
 * number and stores a baby profile on the stub through the updatebase request. It then makes the
 * app fetch that profile and waits until UserManager holds the name, and only then opens the tab.
 * The tests check the header text, a name edited in EditInfoActivity coming back to the header,
 * and logging out through the settings list.
 */
package com.selsavia.android.yaya.ui.group;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.appframe.android.core.app.RequestManager;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.Screens;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.activity.mine.EditInfoActivity;
import com.selsavia.android.yaya.ui.activity.mine.MineScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * JUnit 4 builds one instance of the class per test method, so each test starts its own stub.
     */
    private final BackendStub stub = BackendStub.start();

    @After
    public void close() {
        // Runs after every test, passed or failed, so screens opened through MineScreens are
        // closed before the next test.
        MineScreens.closeAll();
    }

    /** The Mine tab of a user whose profile the stand-in holds and the app fetched, as after a login. */
    private MainActivity mineOf(String phone) throws Exception {
        // The uid returned here and the token UserManager now holds both go into the profile
        // request below.
        String uid = MineScreens.signIn(stub, phone);
        // Writes the profile straight to the stub. The test does not set it through the app, so
        // the name and the words Hello must come back through the app's own fetch.
        Screens.get(stub, "appuser/updatebase?uid=" + uid + "&token=" + UserManager.getInstance().getToken()
                + "&babyname=%E8%B1%86%E8%B1%86&birth=201805&study=12&parentlevel=0&words=Hello&sex=0&babysex=0");
        // Starts the app's own fetch of the user's data, with the action name and numbers passed
        // as they stand.
        RequestManager.getInstance().send("user_relative_action", 81, 0L);
        // The fetch answers later, so the tab is opened only once UserManager holds the stored
        // name.
        idleUntil(() -> "豆豆".equals(UserManager.getInstance().getName()));
        return MineScreens.mineTab(stub, phone);
    }

    /**
     * The header's name view, read by two of the tests.
     */
    private static TextView name(MainActivity main) {
        return main.findViewById(R.id.id_mine_fragment_head_name_tv);
    }

    @Test
    public void theHeaderShowsTheSignedInChild() throws Exception {
        MainActivity main = mineOf("13800001503");
        assertEquals("豆豆", name(main).getText().toString());
        assertEquals("Hello", ((TextView) main.findViewById(R.id.id_mine_fragment_head_describe_tv)).getText().toString());
    }

    @Test
    public void anEditedNameComesBackInTheHeader() throws Exception {
        MainActivity main = mineOf("13800001504");
        main.findViewById(R.id.id_mine_fragment_head_edit).performClick();
        // Keeps the intent that the edit button started, so it can be handed back as the request
        // in receiveResult below.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        EditInfoActivity edit = MineScreens.open(EditInfoActivity.class);
        ((TextView) edit.findViewById(R.id.id_activity_editinfo_name_et)).setText("小米");
        edit.findViewById(R.id.id_activity_editinfo_submit_btn).performClick();
        idleUntil(edit::isFinishing);
        // The editor must finish with RESULT_OK before MainActivity is told of it.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Robolectric does not route the finished editor's result to its caller, so the test
        // delivers RESULT_OK to MainActivity itself. The header then reloads with the new name.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        idleUntil(() -> "小米".equals(name(main).getText().toString()));
    }

    @Test
    public void logOutLeavesTheUserLoggedOutOnTheLoginScreen() throws Exception {
        MainActivity main = mineOf("13800001505");
        // Opens settings item 4 and returns the LoginActivity it leads to.
        LoginActivity login = MineScreens.setting(main, 4, LoginActivity.class);
        assertFalse(UserManager.getInstance().hasCredentials());
        assertEquals("", UserManager.getInstance().getToken());
        // The login screen is started with the flag extra relogin.
        assertEquals("relogin", login.getIntent().getStringExtra("flag"));
    }
}
