/*
 * Checks the home tab of MainActivity against the backend stub. The first test waits for the
 * banner pager to hold three pages and counts the list's nine rows. It then clicks each banner
 * page, records the screen and id its intent opens, and taps the first entry tile. The second test
 * signs in, opens the sign-in popup from its entry, presses the sign button and waits for the
 * points tip. The user is logged out after each test, so sign-in state does not carry into the
 * next one.
 */
package com.selsavia.android.yaya.ui.group;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoActivity;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @After
    public void logout() {
        UserManager.getInstance().logout(false);
    }

    @Test
    public void theHomeTabListsTheStandInsBannersAndEntriesAndEachOpensItsScreen() {
        BackendStub.start();
        MainActivity.start(true);
        MainActivity main = next(MainActivity.class);
        final RecyclerView list = main.findViewById(R.id.id_homepage_fragment_rv);
        final ViewPager banner = ((MZBannerView<?>) main.findViewById(R.id.id_find_fragment_head_banner)).getViewPager();
        // An adapter set and three attached child pages mean the banners have loaded.
        idleUntil(() -> banner.getAdapter() != null && banner.getChildCount() == 3);
        // the header, three entry tiles, the main course title, card and spacer, the scene title and row
        assertEquals(9, list.getAdapter().getItemCount());
        assertTrue(text(list).contains("主线课程\n"));

        // the pages around the shown one are the three banners: each opens its own item
        Set<String> opened = new TreeSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // exactly once.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each entry is the short class name, a space, then the id extra, as in
            // .ui.activity.find.TongYaoDetailActivity ty1.
            opened.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("id"));
        }
        assertEquals("[.ui.activity.find.DongHuaDetailActivity dh1, .ui.activity.find.TongYaoDetailActivity ty1, "
                + ".ui.activity.newscene.SceneCardActivity sc1]", opened.toString());

        // the first entry below the header opens the rhymes
        click(list, 1);
        assertEquals(TongYaoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingInFromTheHomePopupShowsThePointsWithTodaysCounted() throws Exception {
        signIn(BackendStub.start(), "13800000909");
        MainActivity.start(true);
        final View entry = next(MainActivity.class).findViewById(R.id.id_homepage_fragment_sign);
        // Waits until the sign entry is shown before clicking it.
        idleUntil(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.id_popup_sign_btn).performClick();
        final TextView tip = popup.getContentView().findViewById(R.id.id_popup_sign_tv);
        // The tip changes once the sign request answers. The test waits for the 已有 prefix, then
        // checks the full line, in which today's points are already counted.
        idleUntil(() -> tip.getText().toString().startsWith("已有"));
        assertEquals("已有5个积分，明日签到可得10个", tip.getText().toString());
    }
}
