/*
 * Drives MainActivity's tab bar with BackendStub running. Tapping a tab must show its fragment
 * under the tag tab0, tab1 or tab2 and hide the others. The header name on the home fragment is a
 * second way into the third tab, and the test checks it through getCurrentTab, the fragment and
 * the selected state of the tab button.
 */
package com.selsavia.android.yaya.ui.activity;

import static com.selsavia.android.yaya.ui.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.group.GroupFragment;
import com.selsavia.android.yaya.ui.group.HomePageFragment;
import com.selsavia.android.yaya.ui.group.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theTabBarSwitchesTabsAndTheHomeHeaderNameShowsTheMineTab() {
        BackendStub.start();
        MainActivity.start(true);
        MainActivity main = next(MainActivity.class);
        FragmentManager fragments = main.getSupportFragmentManager();

        main.findViewById(R.id.main_tab_group).performClick();
        // Fragment transactions are committed through the main looper, so the looper is idled
        // before the fragment manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentByTag("tab1") instanceof GroupFragment);
        assertTrue(fragments.findFragmentByTag("tab1").isVisible());
        assertFalse(fragments.findFragmentByTag("tab0").isVisible());

        main.findViewById(R.id.main_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentByTag("tab0") instanceof HomePageFragment);
        main.findViewById(R.id.id_home_fragment_head_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 matches the tag tab2 that the next line checks.
        assertEquals(2, main.getCurrentTab());
        assertTrue(fragments.findFragmentByTag("tab2") instanceof MineFragment);
        assertTrue(fragments.findFragmentByTag("tab2").isVisible());
        assertFalse(fragments.findFragmentByTag("tab0").isVisible());
        assertTrue(main.findViewById(R.id.main_tab_mine).isSelected());
    }
}
