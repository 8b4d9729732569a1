package com.selsavia.android.yaya.ui.activity.homepage;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;

import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecodeCourseActivityTest {

    @Test
    public void anOpenLessonListsItsParts() {
        BackendStub.start();
        DecodeCourseActivity.start(false, "jd1");
        final RecyclerView list = next(DecodeCourseActivity.class).findViewById(R.id.id_activity_decode_course_list);
        // the header comes first: lesson 1 is row 1
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_item_decode_root).performClick();
        idleUntil(() -> text(list).contains("场景\nIn the Kitchen\n儿歌\nTwinkle Twinkle Little Star\n"));
    }
}
