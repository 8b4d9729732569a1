/*
 * Adds two audio favourites and one article favourite directly through the backend stub's
 * endpoints, then opens MyCollectionActivity from the Mine tab. It checks that the audio and
 * article fragments list those favourites. Removing the first audio through its star shrinks the
 * local list at once. After the screen pauses, the stub's audio favourites list is polled until
 * the removed id is gone while another entry remains. MineScreens.closeAll runs after each test.
 */
package com.selsavia.android.yaya.ui.collect;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.Screens;
import com.selsavia.android.yaya.ui.activity.mine.MineScreens;
import com.selsavia.android.yaya.ui.activity.mine.MyCollectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectFragmentsTest {

    /**
     * Started when the test instance is built, before any test method runs; JUnit builds one
     * instance per test.
     */
    private final BackendStub stub = BackendStub.start();

    @After
    public void close() {
        MineScreens.closeAll();
    }

    /**
     * Returns the first fragment of the given type held by the screen's fragment manager, or fails
     * the test with the type's name if none is attached.
     */
    private <T extends Fragment> T fragment(MyCollectionActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getName());
    }

    @Test
    public void collectedAudioAndArticlesAreListedAndAnAudioRemovedLeavesTheStandIn() throws Exception {
        String uid = MineScreens.signIn(stub, "13800001506");
        // The uid and token query pair reused by the direct stub calls below.
        String me = "uid=" + uid + "&token=" + UserManager.getInstance().getToken();
        Screens.get(stub, "applearn/addshoures?" + me + "&resid=s1");
        Screens.get(stub, "applearn/addshoures?" + me + "&resid=s2");
        Screens.get(stub, "applearn/addshou?" + me + "&dataid=s3&type=1&title=Farm");

        MyCollectionActivity screen = MineScreens.menu(MineScreens.mineTab(stub, "13800001506"),
                MineScreens.COLLECTION, MyCollectionActivity.class);
        final CourseCollectFragment audio = fragment(screen, CourseCollectFragment.class);
        final ArticleCollectFragment articles = fragment(screen, ArticleCollectFragment.class);
        // Each fragment loads its own list, so the test idles until both have arrived: two audios
        // and one article.
        idleUntil(() -> audio.courses.size() == 2 && articles.articles.size() == 1);
        assertEquals("Farm", articles.articles.get(0).getTitle());

        final RecyclerView list = audio.getView().findViewById(R.id.id_activity_my_coolection_lv);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        String removed = audio.courses.get(0).getId();
        // The local list drops the item at once; the server is checked only after the screen is
        // paused below.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_search_voice_shou).performClick();
        assertEquals(1, audio.courses.size());

        MineScreens.pause(screen);
        final String now = "uid=" + uid + "&token=" + UserManager.getInstance().getToken();
        // The token is read again after the pause instead of reusing me.
        idleUntil(() -> {
            try {
                String left = Screens.get(stub, "applearn/listshoures?" + now).toString();
                // Passes only when the removed id is absent and at least one id field remains, so
                // an empty reply does not count as success.
                return !left.contains("\"" + removed + "\"") && left.contains("\"id\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
