/*
 * Checks the course screen for course jd1 against BackendStub. Tapping an open lesson's title
 * expands its parts, and a part opens the detail page with its title. Tapping a locked lesson
 * shows an unlock popup; its points button unlocks the lesson on the backend, and the lesson then
 * expands. Two helpers start the course screen and tap a lesson row.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecodeCourseActivityTest {

    @Test
    public void anOpenLessonListsItsPartsAndAPartOpensItsPage() {
        final RecyclerView list = course();
        tapTitle(list, 1);
        // The parts appear only after the expand, so this waits for the whole listed text, in
        // order, to be present.
        idleUntil(() -> text(list).contains("场景\nIn the Kitchen\n儿歌\nTwinkle Twinkle Little Star\n"));
        // Position 1 is the first lesson row; the first entry of its nested list is the part whose
        // title is passed on in the intent extras.
        click((RecyclerView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_item_decode_rv), 0);
        assertEquals("In the Kitchen", next(DecodeDetailActivity.class).getIntent().getExtras().getString("title"));
    }

    @Test
    public void aLockedLessonIsUnlockedWithPoints() throws Exception {
        // The unlock is checked below per uid, so this test signs a user in first.
        BackendStub stub = BackendStub.start();
        String uid = signIn(stub, "13800000551");
        final RecyclerView list = course();
        tapTitle(list, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(text(popup.getContentView()).contains("您可以选择扣掉10积分或成功分享朋友圈解锁"));
        popup.getContentView().findViewById(R.id.id_share_popup_jifen).performClick();
        // The popup closes once the unlock reply has been handled; after that the backend must
        // report classlist[1] as unlocked for this user.
        idleUntil(() -> !popup.isShowing());
        assertTrue(get(stub, "appjdcourse/courseDetail?cid=jd1&uid=" + uid).getAsJsonArray("classlist")
                .get(1).getAsJsonObject().get("unlock").getAsBoolean());
        tapTitle(list, 2);
        idleUntil(() -> text(list).contains("动画\nThe Little Red Bus\n"));
    }

    /** The course "Picture Book Talk" as DecodeListActivity opens it. */
    private static RecyclerView course() {
        BackendStub.start();
        DecodeCourseActivity.start(false, "jd1");
        return next(DecodeCourseActivity.class).findViewById(R.id.id_activity_decode_course_list);
    }

    /** A finger on the lesson's title: the row that holds it takes the tap (the header is row 0). */
    private static void tapTitle(final RecyclerView list, final int row) {
        // Rows are laid out as the looper runs, so this waits for the row's holder before tapping.
        // The click goes to the title's parent view, not to the title.
        idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        ((View) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.id_item_decode_title).getParent())
                .performClick();
    }
}
