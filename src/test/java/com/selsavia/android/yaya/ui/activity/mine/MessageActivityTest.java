package com.selsavia.android.yaya.ui.activity.mine;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.model2.ArticleInfo;
import com.selsavia.android.yaya.ui.activity.find.TongYaoDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @After
    public void close() {
        MineScreens.closeAll();
    }

    private static int position(ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(((ArticleInfo) list.getAdapter().getItem(i)).getType())) {
                return i;
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void aTextMessageOpensItsDetailAndASongMessageOpensTheSong() throws Exception {
        MessageActivity screen = MineScreens.menu(MineScreens.mineTab(BackendStub.start(), "13800001508"),
                MineScreens.MESSAGE, MessageActivity.class);
        final ListView list = screen.findViewById(R.id.id_activity_message_lv);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        int text = position(list, "0");
        list.performItemClick(null, text, text);
        MessageDetailActivity detail = MineScreens.open(MessageDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.id_activity_message_detail_tv)).getText().toString()
                .startsWith("Sing, watch and read"));

        int song = position(list, "3");
        list.performItemClick(null, song, song);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TongYaoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().toString().contains("ty1"));
    }
}
