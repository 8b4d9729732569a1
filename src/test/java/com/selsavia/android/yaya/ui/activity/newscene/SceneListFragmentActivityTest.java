/*
 * Tests the scene list screen on its first category tab against the backend stub. The
 * firstCategory helper opens the list and waits for three tabs. It then selects the tab at index 1
 * and returns that fragment's RecyclerView once it holds five rows. One test checks the rows and
 * what a member scene and a free scene open when signed out. The other checks the
 * unlock-by-sharing popup for a signed-in user. signOut clears the user after each test so that
 * the sign-in does not carry over.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneListFragmentActivityTest {

    @After
    public void signOut() {
        UserManager.getInstance().logout(false);
    }

    @Test
    public void aCategoryTabListsItsScenesAndAFreeSceneOpensItsCards() {
        BackendStub.start();
        final RecyclerView list = firstCategory();
        String shown = text(list);
        // The shown text is the failure message, so a failing run prints what the list held.
        assertTrue(shown, shown.contains("家里 At Home") && shown.contains("Bath Time 洗澡啦"));

        // sc3 is for members: signed out, it asks for a login
        click(list, 3);
        // Row 3 is sc3 in the layout the helper describes: separator, group, sc1, sc3, separator.
        next(LoginActivity.class);

        // Row 2 is sc1, the free scene, whose card screen starts at "1/4".
        click(list, 2);
        final SceneCardActivity cards = next(SceneCardActivity.class);
        final TextView indicator = (TextView) cards.findViewById(R.id.id_activity_scene_card_indicator);
        idleUntil(() -> indicator.getText().length() > 0);
        assertEquals("1/4", indicator.getText().toString());
    }

    @Test
    public void aMembersSceneOffersASignedInUserToUnlockItBySharing() throws Exception {
        signIn(BackendStub.start(), "13800000271");
        // sc3 is for members and two friends' help unlock it
        click(firstCategory(), 3);
        // A signed-in tap on the member scene shows the share popup as the latest popup window
        // instead of the login screen.
        TextView unlock = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_share_popup_unlock);
        Spanned text = (Spanned) unlock.getText();
        // The first colour span in the unlock text marks the number of friends needed, and the
        // test compares only the characters it covers.
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("2", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
    }

    /** The scene list on its first category tab, "家里 At Home": separator, the group, its scenes sc1 and sc3, separator. */
    private static RecyclerView firstCategory() {
        SceneListFragmentActivity.start(false);
        final SceneListFragmentActivity screen = next(SceneListFragmentActivity.class);
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.id_activity_scene_list_vp);
        // "推荐" and the stand-in's two categories
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Index 0 is the extra recommended tab, so index 1 is the first category.
        pager.setCurrentItem(1);
        // The fragment's view is reached through the adapter; getView is non-null only once the
        // fragment has been created by the pager.
        final RecyclerView list = (RecyclerView) ((FragmentAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.id_scene_list_fragment_rv);
        // Five rows: the separator, the group, two scenes and the closing separator.
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        return list;
    }
}
