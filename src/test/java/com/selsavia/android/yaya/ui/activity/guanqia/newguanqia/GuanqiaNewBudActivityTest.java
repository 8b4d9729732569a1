/*
 * Signs in a user who owns course l3 but not l4 and checks the class grid of each. course() opens
 * the grid screen and waits until it has the expected number of rows and its last row is laid out.
 * In l3, the class at position 2 is unlocked and opens class c2. In l4 the same position is
 * locked, opens the pay page, and stays locked after that page closes and the response with code
 * 12433 arrives. The class at position 1 of l4 still opens class c3.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.RequestManager;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaNewBudActivityTest {

    @Test
    public void aBoughtCourseOpensEveryClassAndAnUnpaidOneStaysLockedAfterThePayPage() throws Exception {
        signIn(BackendStub.start(), "13800000035");

        // l3 is bought: its level heading and two open classes, no purchase row
        ActivityController<GuanqiaNewBudActivity> course = course("l3", 3);
        RecyclerView bought = grid(course);
        // An invisible lock icon marks the class as open.
        assertEquals(View.INVISIBLE, lock(bought, 2).getVisibility());
        tile(bought, 2).performClick();
        assertEquals("c2", opened(GuanqiaParentBabySelecActivity.class).get().classId);
        // The first course screen is taken through to destroy before the second one is built.
        course.pause().stop().destroy();

        // l4 is not: its second class is locked and the purchase row ends the grid
        RecyclerView unpaid = grid(course("l4", 4));
        assertEquals(View.VISIBLE, lock(unpaid, 2).getVisibility());
        tile(unpaid, 2).performClick();
        ActivityController<WebActivity> pay = opened(WebActivity.class);
        assertTrue(pay.getIntent().getStringExtra("url").endsWith("id=l4"));

        // leaving the pay page unpaid: the purchase check answers no and nothing opens
        final List<ApiResponse> checks = new ArrayList<>();
        // Only responses with code 12433 are collected; every other response passing through the
        // manager is ignored.
        RequestManager.Receiver receiver = response -> {
            if (response.getCode() == 12433) {
                checks.add(response);
            }
        };
        // The receiver is added before the pay page is destroyed so that a response triggered by
        // leaving the page cannot be missed.
        RequestManager.getInstance().addReceiver(receiver);
        pay.pause().stop().destroy();
        waitUntil(() -> !checks.isEmpty());
        // Removed so the receiver does not stay attached to the RequestManager singleton after
        // this test.
        RequestManager.getInstance().removeReceiver(receiver);
        // The grid still has four rows, so the purchase row is still there.
        assertEquals(4, unpaid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lock(unpaid, 2).getVisibility());

        // the first class is the free one
        tile(unpaid, 1).performClick();
        assertEquals("c3", opened(GuanqiaParentBabySelecActivity.class).get().classId);
    }

    private static ActivityController<GuanqiaNewBudActivity> course(String lineId, final int rows)
            throws InterruptedException {
        GuanqiaNewBudActivity.start(false, lineId);
        ActivityController<GuanqiaNewBudActivity> course = opened(GuanqiaNewBudActivity.class);
        final RecyclerView grid = grid(course);
        // Waits for both the row count and a view holder at the last position, so tile and lock
        // can read any row; for l4, with rows = 4, that is the holder at position 3.
        waitUntil(() -> grid.getAdapter().getItemCount() == rows && grid.findViewHolderForAdapterPosition(rows - 1) != null);
        return course;
    }

    private static RecyclerView grid(ActivityController<GuanqiaNewBudActivity> course) {
        return (RecyclerView) course.get().findViewById(R.id.id_activity_guanqia_newbud_rv);
    }

    private static View tile(RecyclerView grid, int position) {
        // Like lock(), this reads the view holder directly and needs the row to be laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_item_newbud_iv);
    }

    private static View lock(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_item_newbud_icon);
    }
}
