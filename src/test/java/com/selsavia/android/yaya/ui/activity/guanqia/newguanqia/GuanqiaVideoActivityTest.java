/*
 * Checks that the video lesson screen finishes itself at once when its only lesson, parsed from
 * JSON with just an id and type 1, has no video.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.opened;
import static org.junit.Assert.assertTrue;

import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.domain.json.GsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaVideoActivityTest {

    @Test
    public void aVideoLessonWithoutItsVideoClosesTheScreen() {
        // The video screen binds to the casting service, so the bind must resolve to a local
        // service before the screen starts.
        Steps.castService();
        LessonInfo lesson = GsonHelper.getInstance().fromJson("{\"id\":\"bl1\",\"type\":\"1\"}", LessonInfo.class);
        GuanqiaVideoActivity.start(false, new ArrayList<>(Collections.singletonList(lesson)), 0);
        assertTrue(opened(GuanqiaVideoActivity.class).get().isFinishing());
    }
}
