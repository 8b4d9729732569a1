/*
 * Opens the medal screen for a signed-in user and checks that tapping a badge toasts the
 * description BackendStub gives for it.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MedalVenueActivityTest {

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void tappingABadgeTellsWhatItIsFor() throws Exception {
        MineScreens.signIn(BackendStub.start(), "13800000054");
        // start only sends the intent; MineScreens.open then builds the activity from it.
        MedalVenueActivity.start(false);
        final GridView grid = MineScreens.open(MedalVenueActivity.class).findViewById(R.id.id_activity_medal_venue_gv);
        // The grid fills asynchronously, so the click waits until both badges are present.
        idleUntil(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        assertEquals("Sang the first song.", ShadowToast.getTextOfLatestToast());
    }
}
