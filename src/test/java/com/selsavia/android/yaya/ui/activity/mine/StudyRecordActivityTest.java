package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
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
    public void theRecordsShowTheDayTheyWereLearnt() throws Exception {
        MineScreens.signIn(BackendStub.start(), "13800000053");
        StudyRecordActivity.start(false);
        StudyRecordActivity screen = MineScreens.open(StudyRecordActivity.class);
        final RecyclerView list = screen.findViewById(R.id.id_study_record_fragment_rv);
        idleUntil(() -> list.getAdapter().getItemCount() > 2);
        // laid out with room for its rows: the list then names the day of the first one shown
        int size = View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 600, 600);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, ((TextView) screen.findViewById(R.id.id_study_record_fragment_time_tv_1)).getText().toString());
        assertTrue(text(list).startsWith(today + "\nStar Songs"));
    }
}
