/*
 * Plays through the six exercise pages of a level in GuanqiaDetailActivity for a signed-in user,
 * using the Lessons helpers to open the screen and wait. Tapping a locked page must only show a
 * toast and start nothing. Each unlocked page must start the screen at the same index in SCREENS.
 * After each launch the test posts an ItemState on the EventBus, as that screen would, and cycles
 * the activity through pause and resume so it reacts. Once all six are done, it polls BackendStub
 * until the level's first pas entry reads finished and checks that the second does not.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.other.WebNoBarActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoPlayActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaDetailActivityTest {

    /**
     * TITLES and SCREENS are parallel arrays: index i holds a page's title and the activity that
     * page must start, in the level's order.
     */
    private static final String[] TITLES = {"家长课堂", "视听课堂", "儿歌回放", "跟读学习", "单词闯关", "阅读闯关"};
    private static final Class<?>[] SCREENS = {WebNoBarActivity.class, VideoPlayActivity.class,
            TongYaoPlayActivity.class, ShadowingActivity.class, WordCardsActivity.class, ReadPassingActivity.class};

    @Test
    public void exercisesOpenOneAfterAnotherAndPassingTheLastFinishesTheLevel() throws Exception {
        BackendStub stub = BackendStub.start();
        String uid = signIn(stub, "13800000019");
        GuanqiaDetailActivity.start(false, "g1", "l1", 1);
        ActivityController<GuanqiaDetailActivity> controller = opened(GuanqiaDetailActivity.class);
        final FreshMZBannerView pages = (FreshMZBannerView) controller.get().findViewById(R.id.id_activity_guanqia_vp);
        // The banner fills asynchronously, and all six pages must be present before any of them
        // can be found by title.
        waitUntil(() -> pages.getAdapter().getCount() == TITLES.length);

        // With pages 0 and 1 not yet done, page 2 is locked, so tapping it must give the lock
        // toast and start nothing.
        page(pages, 2).performClick();
        assertEquals("只有完成前面的环节，才能解锁本环节哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // what each exercise's screen posts once it is done
        ItemState[] done = {new ItemState(-101, true), new ItemState(true), new ItemState(true),
                new ItemState(true), new ItemState(true), new ItemState(7, true)};
        // Pages are completed strictly in order and each one unlocks the next, so a loop that
        // skipped ahead would reach a locked page.
        for (int i = 0; i < TITLES.length; i++) {
            page(pages, i).performClick();
            // Taking the intent off the queue leaves it empty for the next round, so each round
            // sees only its own page's launch.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
            // Only the video screen's title extra is checked, against the exercise data held by
            // BackendStub.
            if (SCREENS[i] == VideoPlayActivity.class) {
                assertEquals("Hello Song", started.getStringExtra("title"));
            }
            // The done state is posted straight to the default bus instead of running the exercise
            // screen.
            EventBus.getDefault().post(done[i]);
            // back on the level, the passed page shrinks away
            controller.pause().resume();
            final View shrinking = controller.get().findViewById(R.id.id_activity_guanqia_scale_bg);
            waitUntil(() -> shrinking.getVisibility() == View.GONE);
        }
        // The same query string is used both while polling and for the final check.
        final String query = "apppass/linedetail?lid=l1&uid=" + uid + "&token=" + UserManager.getInstance().getToken();
        // The level's completion reaches BackendStub asynchronously after the last ItemState, so
        // the test polls for it.
        waitUntil(() -> finished(stub, query));
        assertFalse(get(stub, query).getAsJsonArray("pas").get(1).getAsJsonObject().get("finished").getAsBoolean());
    }

    /**
     * Turns the checked exception from get into an unchecked one, so this can serve as a plain
     * boolean condition.
     */
    private static boolean finished(BackendStub stub, String query) {
        try {
            return get(stub, query).getAsJsonArray("pas").get(0).getAsJsonObject().get("finished").getAsBoolean();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page of that exercise, shown. */
    private static View page(FreshMZBannerView pages, final int index) {
        // The current item is set first because the pager creates child views only for pages near
        // the current item.
        pages.getViewPager().setCurrentItem(index);
        final View[] page = new View[1];
        // The assignment inside the condition keeps the found view in a one-slot array, because a
        // lambda cannot assign to a local variable.
        waitUntil(() -> (page[0] = find(pages.getViewPager(), TITLES[index])) != null);
        return page[0];
    }

    private static View find(ViewGroup pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager child is assumed to contain the name view, and a child without it would
            // throw NullPointerException.
            TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.id_item_guanqia_name_tv);
            if (title.equals(name.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        // Null means the page is not among the current children yet, and the caller's waitUntil
        // keeps trying.
        return null;
    }
}
