/*
 * Opens the path screen for line l1, which the signed-in user has bought, and checks how its
 * stages respond and how its background is drawn. boughtPathOpened is the shared setup: it starts
 * the backend stub, signs in and returns the stage list. The first test checks that tapping the
 * stage at position 3 only shows a locked toast, while the stage at position 1 opens the level
 * detail screen named "Hello!". The second test detaches and reattaches the list, draws it into a
 * 300 x 400 bitmap, and checks that the background was drawn over the whole area.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaPathActivityTest {

    @Test
    public void theFirstStageOfABoughtPathOpensItsLevelAndTheNextWaits() throws Exception {
        // each stage comes under its heading: 学会打招呼, Hello!, 认识水果, Yummy Apples
        final RecyclerView stages = boughtPathOpened();
        // stage() reads a view holder directly and fails with a NullPointerException on a position
        // that is not laid out, so this waits until rows up to position 3 exist.
        waitUntil(() -> stages.findViewHolderForAdapterPosition(3) != null);
        assertTrue(text(stages).contains("学会打招呼"));

        stage(stages, 3).performClick();
        assertEquals("只有完成前面的环节，才能解锁本环节哦", ShadowToast.getTextOfLatestToast());
        // The only response to the locked stage is the toast; no screen start is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        stage(stages, 1).performClick();
        final GuanqiaDetailActivity level = opened(GuanqiaDetailActivity.class).get();
        // The detail screen fills in its name only after its data loads, so this polls the
        // TextView instead of reading it once.
        waitUntil(() -> "Hello!".equals(((TextView) level.findViewById(R.id.id_activity_guanqia_name)).getText().toString()));
    }

    @Test
    public void thePathBackgroundIsDrawnAgainWhenItsListIsShownAgain() throws Exception {
        RecyclerView stages = boughtPathOpened();
        ViewGroup parent = (ViewGroup) stages.getParent();
        // Removing the list and adding it back detaches and reattaches it, which is the case this
        // test checks.
        parent.removeView(stages);
        parent.addView(stages);
        // The list is laid out at the bitmap's size, so a background that fills it is drawn at
        // exactly 300 x 400.
        stages.layout(0, 0, 300, 400);
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        stages.draw(new Canvas(shot));
        // the background fills the list
        assertTrue(shadowOf(shot).getDescription().contains("Bitmap at (0,0) with height=400 and width=300"));
        parent.removeView(stages);
    }

    /** The stages of path l1, which this user has bought. */
    private static RecyclerView boughtPathOpened() throws Exception {
        BackendStub stub = BackendStub.start();
        signIn(stub, "13800000018");
        GuanqiaPathActivity.start(false, "l1");
        return (RecyclerView) opened(GuanqiaPathActivity.class).get().findViewById(R.id.id_activity_guanqia_path_rv);
    }

    private static android.view.View stage(RecyclerView stages, int position) {
        // The stage's tappable image inside the row at this adapter position.
        return stages.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.id_item_guanqia_iv);
    }
}
