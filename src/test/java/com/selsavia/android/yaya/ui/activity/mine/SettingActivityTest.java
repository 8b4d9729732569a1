/*
 * Taps the version check row of the settings list, opened from the Mine grid, and checks the toast
 * shown once the main looper has run its posted work.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Row 3 of the settings list; rows 1 and 2 open addresses and feedback in the other tests.
     */
    private static final int CHECK_VERSION = 3;

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void versionCheckShowsTheUpgradeSdksAnswer() throws Exception {
        SettingActivity settings = MineScreens.menu(
                MineScreens.mineTab(BackendStub.start(), "13800001503"), MineScreens.SETTING, SettingActivity.class);
        ListView list = settings.findViewById(R.id.id_activity_setting_lv);
        list.performItemClick(null, CHECK_VERSION, CHECK_VERSION);
        // Runs the posted work of the check so its toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你已经是最新版了", ShadowToast.getTextOfLatestToast());
    }
}
