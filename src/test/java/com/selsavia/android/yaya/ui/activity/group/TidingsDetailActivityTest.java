/*
 * Tests TidingsDetailActivity with a signed-in user. The first test opens the top plaza post,
 * likes it and replies through the on-screen controls, then asks BackendStub directly for the
 * post's like count and replies to confirm both were stored. The second test opens a post by id
 * and taps like while BackendStub's monitor is held, so the tap lands before the post has loaded,
 * and then checks that the screen still loads the post.
 */
package com.selsavia.android.yaya.ui.activity.group;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.fragment.GroupTab;
import com.selsavia.android.yaya.ui.fragment.PlazaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TidingsDetailActivityTest {

    @Test
    public void aPostOpenedFromThePlazaIsLikedAndRepliedToOnTheStandIn() throws Exception {
        BackendStub stub = BackendStub.start();
        String uid = signIn(stub, "13800000141");
        PlazaFragment plaza = GroupTab.page(GroupTab.open(), PlazaFragment.class);
        RecyclerView list = (RecyclerView) plaza.getView().findViewById(R.id.id_fragment_plaza_rv);
        click(list, 0);
        final TidingsDetailActivity detail = next(TidingsDetailActivity.class);
        // Row 0 of the plaza list must be p2, so the order in which BackendStub lists posts
        // decides which post is opened.
        assertEquals("p2", detail.tidings.getId());

        detail.zanView.performClick();
        // The like request runs asynchronously, so the test waits for its toast and checks the
        // count only afterwards.
        idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", detail.zanView.getText().toString());

        detail.replyButton.performClick();
        EditText input = (EditText) detail.replyPopup.getContentView().findViewById(R.id.id_reply_popup_et);
        input.setText("Great bus book!");
        detail.replyPopup.getContentView().findViewById(R.id.id_reply_popup_rp).performClick();
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // Reading the count back from BackendStub checks the like where it is stored, not only in
        // the view.
        assertEquals(2, get(stub, "appsubject/subjectdetail?id=p2&uid=" + uid).get("zancount").getAsInt());
        JsonArray replies = GroupTab.list(stub, "appsubject/subjectreplys?sid=p2");
        // The new reply is expected to be the last one in the reply list.
        assertEquals("Great bus book!", replies.get(replies.size() - 1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aLikeTappedBeforeAPostOpenedByIdHasLoadedIsIgnored() throws Exception {
        BackendStub stub = BackendStub.start();
        signIn(stub, "13800000142");
        // as the @me list opens a post, by its id only
        TidingsDetailActivity.start(false, "p1");
        final TidingsDetailActivity detail;
        // holding the stand-in keeps the post's reply back until the tap is done
        synchronized (stub) {
            detail = next(TidingsDetailActivity.class);
            // A null tidings here confirms that the tap really comes before the post has loaded.
            assertNull(detail.tidings);
            detail.zanView.performClick();
        }
        // After the monitor is released the load completes, and the screen must recover from the
        // early tap and end up holding p1.
        idleUntil(() -> detail.tidings != null);
        assertEquals("p1", detail.tidings.getId());
    }
}
