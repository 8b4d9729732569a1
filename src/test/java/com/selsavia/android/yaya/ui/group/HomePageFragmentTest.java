package com.selsavia.android.yaya.ui.group;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoActivity;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Test
    public void theHomeTabListsTheStandInsBannersAndEntriesAndEachOpensItsScreen() {
        BackendStub.start();
        MainActivity.start(true);
        MainActivity main = next(MainActivity.class);
        final RecyclerView list = main.findViewById(R.id.id_homepage_fragment_rv);
        final ViewPager banner = ((MZBannerView<?>) main.findViewById(R.id.id_find_fragment_head_banner)).getViewPager();
        idleUntil(() -> banner.getAdapter() != null && banner.getChildCount() == 3);
        // the header, three entry tiles, the main course title, card and spacer, the scene title and row
        assertEquals(9, list.getAdapter().getItemCount());
        assertTrue(text(list).contains("主线课程\n"));

        // the pages around the shown one are the three banners: each opens its own item
        Set<String> opened = new TreeSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            opened.add(intent.getComponent().getShortClassName() + " " + intent.getStringExtra("id"));
        }
        assertEquals("[.ui.activity.find.DongHuaDetailActivity dh1, .ui.activity.find.TongYaoDetailActivity ty1, "
                + ".ui.activity.newscene.SceneCardActivity sc1]", opened.toString());

        // the first entry below the header opens the rhymes
        click(list, 1);
        assertEquals(TongYaoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
