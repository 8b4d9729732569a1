/*
 * Checks that the like button on MomentDetailActivity can be pressed before its moment has loaded.
 * The screen is built for an id the backend stub does not know, the like is clicked at once, and
 * the test passes when the screen then finishes without throwing.
 */
package com.selsavia.android.yaya.ui.activity.userquan;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.signIn;

import android.content.Intent;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MomentDetailActivityTest {

    @Test
    public void tappingLikeBeforeTheMomentHasComeDoesNotCrash() throws Exception {
        signIn(BackendStub.start(), "13800000152");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class)
                .putExtra("subjectId", "no-such-moment");
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();

        // Clicked right after setup, before the detail request has answered.
        detail.findViewById(R.id.id_activity_moment_zan).performClick();
        // a moment the stand-in does not know closes the screen once its answer comes
        idleUntil(detail::isFinishing);
    }
}
