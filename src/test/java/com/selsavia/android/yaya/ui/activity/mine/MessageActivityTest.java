/*
 * Checks that each kind of message opens the right screen with the right item. messages signs a
 * user in, opens the list from the Mine grid and waits for all eight entries from BackendStub, and
 * position finds an entry by type so the tests do not depend on list order. Text messages open
 * MessageDetailActivity, while the other kinds are checked only through the intent each click
 * starts, read from the application's shadow.
 */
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @After
    public void close() {
        MineScreens.closeAll();
    }

    /**
     * Matches the type alone or "type/targetType", so "5/2" finds the type 5 message whose target
     * type is 2; an absent type fails with an AssertionError naming it.
     */
    private static int position(ListView list, String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ArticleInfo message = (ArticleInfo) list.getAdapter().getItem(i);
            if (type.equals(message.getType()) || type.equals(message.getType() + "/" + message.getTargetType())) {
                return i;
            }
        }
        throw new AssertionError(type);
    }

    /** The messages screen of a signed-in user, its eight messages shown. */
    private static ListView messages(String phone) throws Exception {
        MessageActivity screen = MineScreens.menu(MineScreens.mineTab(BackendStub.start(), phone),
                MineScreens.MESSAGE, MessageActivity.class);
        final ListView list = screen.findViewById(R.id.id_activity_message_lv);
        // The adapter is null until the data arrives, hence the null check before the count.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        return list;
    }

    @Test
    public void aTextMessageOpensItsDetailAndASongMessageOpensTheSong() throws Exception {
        ListView list = messages("13800001508");

        int text = position(list, "0");
        list.performItemClick(null, text, text);
        MessageDetailActivity detail = MineScreens.open(MessageDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.id_activity_message_detail_tv)).getText().toString()
                .startsWith("Sing, watch and read"));

        int song = position(list, "3");
        list.performItemClick(null, song, song);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TongYaoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extras' string form is searched for the song id, so the test ties itself to no extra
        // key.
        assertTrue(next.getExtras().toString().contains("ty1"));
    }

    @Test
    public void sceneAnimationWebAndNewCourseMessagesOpenTheirItems() throws Exception {
        ListView list = messages("13800001509");

        List<String> opened = new ArrayList<>();
        // Each click's intent is taken off the started-activity queue before the next click, so
        // every intent matches its message.
        for (String type : new String[]{"1", "2", "4", "5/1", "5/2"}) {
            int i = position(list, type);
            list.performItemClick(null, i, i);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The item is the "id" extra, else "lid", else the last path segment of "url", so a
            // url ending in /r1.html gives "r1.html".
            String item = next.hasExtra("id") ? next.getStringExtra("id") : next.hasExtra("lid") ? next.getStringExtra("lid")
                    : next.getStringExtra("url").replaceAll(".*/", "");
            opened.add(next.getComponent().getShortClassName() + " " + item);
        }
        // Short class names are relative to the app package and therefore begin with a dot.
        assertEquals("[.ui.activity.newscene.SceneCardActivity sc1, .ui.activity.find.DongHuaDetailActivity dh1, "
                + ".ui.activity.common.other.WebActivity r1.html, .ui.activity.guanqia.newguanqia.GuanqiaNewBudActivity l3, "
                + ".ui.activity.guanqia.newguanqia.GuanqiaNewBudActivity l4]", opened.toString());
    }
}
