/*
 * Follows a signed-in user through the reading screen. Its pager must hold two category tabs, and
 * the first category's list shows its own article but not the other's. The first article opens,
 * and its favourite button adds the article to the user's collection on BackendStub and then
 * removes it again. Each toast is awaited before the collection is read back, so each read sees
 * the backend after the app's request was answered.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.get;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadVPActivityTest {

    @Test
    public void anArticleOfACategoryIsReadAndFavouritedIntoTheCollectionAndOutAgain() throws Exception {
        BackendStub stub = BackendStub.start();
        String uid = signIn(stub, "13800000103");
        ReadVPActivity.start(false);
        final ReadVPActivity activity = next(ReadVPActivity.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.id_activity_read_vp);
        // The pager's adapter fills as the looper runs; the wait ends only when it reports exactly
        // two pages.
        idleUntil(() -> pager.getAdapter().getCount() == 2);
        String tabs = text(activity.findViewById(R.id.id_activity_read_title));
        assertTrue(tabs, tabs.contains("启蒙方法") && tabs.contains("亲子阅读"));

        // Page 0 is the first tab's category; its list must show that category's article and not
        // the second tab's one.
        final RecyclerView list = (RecyclerView) ((FragmentAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.id_scene_list_fragment_rv);
        idleUntil(() -> text(list).contains("磨耳朵的三个小技巧"));
        assertTrue(!text(list).contains("和宝宝一起读绘本"));
        click(list, 0);

        CommnArticleActivity article = next(CommnArticleActivity.class);
        article.findViewById(R.id.id_article_bottom_shou).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // The collection is read with the uid and token the app holds. It must hold exactly one
        // entry, article r1 with its title.
        JsonArray collection = get(stub, "applearn/listshou?uid=" + uid + "&token=" + UserManager.getInstance().getToken())
                .getAsJsonArray("data");
        assertEquals(1, collection.size());
        assertEquals("r1", collection.get(0).getAsJsonObject().get("dataid").getAsString());
        assertEquals("在家怎样开始英语启蒙", collection.get(0).getAsJsonObject().get("title").getAsString());

        // a second tap takes it out again
        article.findViewById(R.id.id_article_bottom_shou).performClick();
        idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the second toast the collection is empty again, so the button toggles the
        // favourite rather than adding it twice.
        assertEquals(0, get(stub, "applearn/listshou?uid=" + uid + "&token=" + UserManager.getInstance().getToken())
                .getAsJsonArray("data").size());
    }
}
