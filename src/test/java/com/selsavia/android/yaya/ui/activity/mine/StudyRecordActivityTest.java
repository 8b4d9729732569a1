/*
 * Opens the study history for a signed-in user and waits until both learned items from BackendStub
 * appear in the list. It then checks that the first day heading shows today's date in yyyy-MM-dd
 * form.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StudyRecordActivityTest {

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void theHistoryListsWhatWasLearnedUnderTheDayItWasLearnt() throws Exception {
        MineScreens.signIn(BackendStub.start(), "13800000531");
        // nothing in the app starts it: its own start method
        StudyRecordActivity.start(false);
        StudyRecordActivity screen = MineScreens.open(StudyRecordActivity.class);
        final RecyclerView list = screen.findViewById(R.id.id_study_record_fragment_rv);
        // Both titles must be present before the heading is read, so the date belongs to the
        // loaded records.
        idleUntil(() -> text(list).contains("Star Songs 星星儿歌") && text(list).contains("The Little Red Bus 小红巴士"));
        // Formatted with the default time zone, so it is the same calendar day as the screen's own
        // clock.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, ((TextView) screen.findViewById(R.id.id_study_record_fragment_time_tv_1)).getText().toString());
    }
}
