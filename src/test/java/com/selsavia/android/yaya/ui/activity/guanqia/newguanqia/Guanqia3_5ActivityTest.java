/*
 * Opens course l3 with the backend stub running and no user signed in, waits until the level label
 * is filled in from the loaded data, and checks that the course opens on "Level 1>" under its
 * name.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.newguanqia.Steps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Guanqia3_5ActivityTest {

    @Test
    public void theCourseOpensOnItsFirstLevel() throws Exception {
        // The returned stub is not needed; it only has to be running to answer the screen's
        // requests.
        BackendStub.start();
        Guanqia3_5Activity.start(false, "l3");
        Guanqia3_5Activity course = opened(Guanqia3_5Activity.class).get();
        final TextView level = course.findViewById(R.id.id_activity_guanqia_level_tv);
        // The label is empty until the course data arrives.
        waitUntil(() -> level.getText().length() > 0);
        assertEquals("Level 1>", level.getText().toString());
        assertEquals("快乐成长 Happy Kids 3-5", ((TextView) course.findViewById(R.id.id_activity_guanqia_name)).getText().toString());
    }
}
