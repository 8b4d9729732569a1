package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.text;

import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyRecordActivityTest {

    @After
    public void close() {
        MineScreens.closeAll();
    }

    @Test
    public void theHistoryListsWhatWasLearned() throws Exception {
        MineScreens.signIn(BackendStub.start(), "13800000531");
        // nothing in the app starts it: its own start method
        StudyRecordActivity.start(false);
        final RecyclerView list = MineScreens.open(StudyRecordActivity.class).findViewById(R.id.id_study_record_fragment_rv);
        idleUntil(() -> text(list).contains("Star Songs 星星儿歌") && text(list).contains("The Little Red Bus 小红巴士"));
    }
}
