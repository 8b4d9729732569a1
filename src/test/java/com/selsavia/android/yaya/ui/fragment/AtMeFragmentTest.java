/*
 * Signs in two users on the stub, has the second create a post and the first reply to it, then
 * opens the Group tab as the poster. The @me page must list the reply, count one unread and show
 * the red dot. The dot is then expected to sit flush against the right edge of the third title tab
 * and stay within its parent's width.
 */
package com.selsavia.android.yaya.ui.fragment;

import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtMeFragmentTest {

    @Test
    public void aReplyToMyPostIsListedAndSetsTheUnreadDot() throws Exception {
        BackendStub stub = BackendStub.start();
        String other = signIn(stub, "13800000162");
        // Signed in last, so the screens below run as the poster.
        String me = signIn(stub, "13800000161");
        get(stub, "appsubject/insertsubject?uid=" + me + "&descinfo=Our%20first%20walk");
        // The post's id is read from the first entry the list returns for this uid, then used as
        // sid in the reply.
        String post = GroupTab.list(stub, "appsubject/listsubject?uid=" + me).get(0).getAsJsonObject().get("id").getAsString();
        get(stub, "appsubject/insertreply?uid=" + other + "&sid=" + post + "&content=Lovely%20walk");

        MainActivity main = GroupTab.open();
        final View dot = main.findViewById(R.id.id_group_fragment_red_dot);
        AtMeFragment atMe = GroupTab.page(main, AtMeFragment.class);
        final RecyclerView list = (RecyclerView) atMe.getView().findViewById(R.id.id_fragment_atme_rv);
        idleUntil(() -> text(list).contains("Lovely walk") && dot.getVisibility() == View.VISIBLE);
        assertEquals(1, atMe.unreadCount);
        // on screen, just right of the text "@我"
        final View title = ((ViewPagerTitle) main.findViewById(R.id.id_group_fragment_title)).getTextView().get(2);
        // The dot is placed after the title tabs are laid out, so the test idles until the dot's
        // left edge meets the third title's right edge.
        idleUntil(() -> dot.getLeft() == title.getRight());
        assertTrue(dot.getRight() <= ((View) dot.getParent()).getWidth());
    }
}
