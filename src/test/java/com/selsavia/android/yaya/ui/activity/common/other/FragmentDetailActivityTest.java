/*
 * Opens FragmentDetailActivity for a scene, taps its first sentence row, waits for that sentence's
 * text to turn green and then checks that the row's background is the grey colour.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentDetailActivityTest {

    @Test
    public void theTappedSentenceOfASceneIsPlayedOnAGreyRow() {
        BackendStub.start();
        // a scene reopened from the learning history, as StudyRecordAdapter starts it
        FragmentDetailActivity.start(false, "sc1", 6);
        FragmentDetailActivity screen = next(FragmentDetailActivity.class);
        final RecyclerView list = screen.findViewById(R.id.id_scene_fragment_content_lv);
        // the header comes first: "Good morning!" is row 1
        click(list, 1);
        // The colours are compared as resolved ints, and idleUntil keeps idling the looper until
        // the text changes or fails after ten seconds.
        final int green = screen.getResources().getColor(R.color.gc_green);
        idleUntil(() -> sentence(list).getCurrentTextColor() == green);
        // The background is read from the text view's parent, so the cast fails if that parent's
        // background is not a plain ColorDrawable.
        assertEquals(screen.getResources().getColor(R.color.gc_base_gray_bg),
                ((ColorDrawable) ((View) sentence(list).getParent()).getBackground()).getColor());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and click has
     * already waited for row 1 to exist.
     */
    private static TextView sentence(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_seene_content_content_tv);
    }
}
