package com.selsavia.android.yaya.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.Screens;
import com.selsavia.android.yaya.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The Mine tab of a signed-in user, the screens it opens, and their closing after each test. */
public final class MineScreens {

    /** Mine grid positions: the header is row 0, then the menu in the order MineFragment builds it. */
    public static final int COLLECTION = 1, MESSAGE = 2, INVITE = 4, INTEGRAL = 5, SETTING = 7;

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private MineScreens() {
    }

    /** Signs the phone in at the stand-in, opens the main screen and shows its Mine tab. */
    public static MainActivity mineTab(BackendStub stub, String phone) throws Exception {
        signIn(stub, phone);
        MainActivity.start(true);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Signs the phone in at the stand-in and sets the login state as the login screen does. */
    public static String signIn(BackendStub stub, String phone) throws Exception {
        String uid = Screens.signIn(stub, phone);
        UserManager.getInstance().setLoginState(0);
        return uid;
    }

    /** Taps an entry of the Mine grid and returns the screen it starts. */
    public static <T extends Activity> T menu(MainActivity main, int position, Class<T> type) {
        Screens.click((RecyclerView) main.findViewById(R.id.id_fragment_mine_rv), position);
        return open(type);
    }

    /** Taps a row of the settings list and returns the screen it starts. */
    public static <T extends Activity> T setting(MainActivity main, int row, Class<T> type) {
        ListView list = menu(main, SETTING, SettingActivity.class).findViewById(R.id.id_activity_setting_lv);
        list.performItemClick(null, row, row);
        return open(type);
    }

    /** The activity just started, created from the intent the screen built. */
    public static <T extends Activity> T open(Class<T> type) {
        TimeKeeper.getInstance().pause();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Takes the screen to the background, as leaving the app does. */
    public static void pause(Activity screen) {
        for (ActivityController<?> c : opened) {
            if (c.get() == screen) {
                c.pause();
            }
        }
    }

    /** Destroys what the test opened (the system would, Robolectric does not) and logs out. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
        UserManager.getInstance().logout(false);
    }
}
