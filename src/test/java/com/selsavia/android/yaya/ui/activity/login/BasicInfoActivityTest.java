/*
 * Takes a new user from login through the profile screen, then reads the profile back from
 * BackendStub. It reuses LoginActivityTest's helpers, so the screens opened here go into that
 * class's shared list, which the After method empties before logging out. The test picks an avatar
 * through a faked activity result, fills the baby's fields and submits, then fills the parent's
 * fields and submits again. The second submit finishes the screen, sets a stored flag and saves
 * the values, which the backend returns as its own codes.
 */
package com.selsavia.android.yaya.ui.activity.login;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.mine.EditAvatarActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoActivityTest {

    /**
     * Puts text straight into the view, bypassing whatever input the screen normally offers for
     * that field.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @After
    public void close() {
        LoginActivityTest.destroy(true);
        UserManager.getInstance().logout(false);
    }

    @Test
    public void newUserFillsInTheProfileAndTheStandInKeepsIt() throws Exception {
        BackendStub stub = BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13800000003";
        UserManager.getInstance().logout(false);
        // Intents started earlier would otherwise be taken by the open calls below in place of the
        // login screen.
        shadowOf(app).clearNextStartedActivities();
        // logged out, a new user opens login from a screen that asks for it, without a flag
        LoginActivity.start(false, "首页");
        LoginActivity login = LoginActivityTest.sendCode(stub, phone);
        LoginActivityTest.submit(login, stub.lastCode(phone));
        idleUntil(login::isFinishing);
        // Destroys only the finished login screen and keeps any other open screens.
        LoginActivityTest.destroy(false);
        BasicInfoActivity activity = LoginActivityTest.open(BasicInfoActivity.class);

        activity.findViewById(R.id.id_activity_basicinfo_head).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditAvatarActivity.class.getName(), edit.getComponent().getClassName());
        // The avatar editor is never run; a result carrying a file uri in the cache dir is handed
        // back as if it had finished.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("uri", Uri.fromFile(new File(app.getCacheDir(), "head.jpg"))));
        type(activity, R.id.id_activity_basicinfo_nickname_et, "Lily");
        activity.findViewById(R.id.id_activity_basicinfo_girl_rb).performClick();
        type(activity, R.id.id_activity_basicinfo_birth_tv, "2020.05");
        type(activity, R.id.id_activity_basicinfo_state_tv, activity.getString(R.string.label_basicinfo_activity_one_year));
        activity.findViewById(R.id.id_activity_basicinfo_submit_btn).performClick();
        // The first submit only moves on to the parent section, which must now be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_activity_basicinfo_parent_info_cl).getVisibility());

        activity.findViewById(R.id.id_activity_basicinfo_dad_rb).performClick();
        type(activity, R.id.id_activity_basicinfo_level_tv, activity.getString(R.string.label_basicinfo_activity_easy_listen));
        type(activity, R.id.id_activity_basicinfo_declaration_et, "每天听一首儿歌");
        activity.findViewById(R.id.id_activity_basicinfo_submit_btn).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("finish_info", false));

        JsonObject saved = get(stub, "appuser/myinfo?uid=" + UserManager.getInstance().getUserId()
                + "&token=" + UserManager.getInstance().getToken());
        // Choices are stored as codes: girl as 0, 2020.05 as 202005, the one-year label as 12, dad
        // as 1 and the easy-listening level as 2.
        assertEquals("Lily", saved.get("babyname").getAsString());
        assertEquals("0", saved.get("babysex").getAsString());
        assertEquals("202005", saved.get("birth").getAsString());
        assertEquals("12", saved.get("study").getAsString());
        assertEquals("1", saved.get("sex").getAsString());
        assertEquals("2", saved.get("parentlevel").getAsString());
        assertEquals("每天听一首儿歌", saved.get("words").getAsString());
    }
}
