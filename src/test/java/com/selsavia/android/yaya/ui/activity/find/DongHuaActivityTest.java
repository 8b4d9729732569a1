/*
 * Walks the animation screens from the list to a series to the player, reaching each one through
 * Screens.next from the intent the previous screen started. The first test checks that the episode
 * player receives the series' episodes, starts at the first one and, when a video completes,
 * advances its index, records the next episode's id on the series screen and shows its title. The
 * second test opens a series directly and checks that the banner card carrying the expected marker
 * text starts QueerArticleActivity with the series id.
 */
package com.selsavia.android.yaya.ui.activity.find;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.common.other.QueerArticleActivity;
import com.selsavia.android.yaya.ui.view.videoPlay.JZVideoPlayerStandardTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DongHuaActivityTest {

    @Test
    public void anEpisodeOfASeriesStartsInTheEpisodePlayerWhichRemembersTheNextOneItMovesOnTo() {
        BackendStub.start();
        DongHuaActivity.start(false);
        final DongHuaActivity list = next(DongHuaActivity.class);
        // The list stays empty until the backend load finishes, so the tap waits for items.
        idleUntil(() -> list.items.size() > 0);
        click((RecyclerView) list.findViewById(R.id.id_activity_tongyao_rv), 1);

        final DongHuaDetailActivity series = next(DongHuaDetailActivity.class);
        idleUntil(() -> series.items.size() > 0);
        // two headers come before the episodes: the first episode is at 2
        click((RecyclerView) series.findViewById(R.id.id_activity_tongyao_rv), 2);
        TvPlayActivity player = next(TvPlayActivity.class);
        // Two videos at index 0 means the player was given the whole series, not only the tapped
        // episode, and opened on the first.
        assertEquals(2, player.videos.size());
        assertEquals(0, player.index);

        // at its end the player moves on to the second episode, and the screens follow it
        ((JZVideoPlayerStandardTV) player.findViewById(R.id.id_activity_tv_play_video)).onAutoCompletion();
        assertEquals(1, player.index);
        // playedIds belongs to the series activity, so this line checks that the move reaches the
        // screen behind the player.
        assertTrue(series.playedIds.contains("v5"));
        assertEquals("The Little Red Bus 2: At the Zoo", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theSeriesCardInTheBannerOpensTheSeriesArticle() {
        BackendStub.start();
        DongHuaDetailActivity.start(false, "dh1", "The Little Red Bus 小红巴士");
        final ViewPager pager = next(DongHuaDetailActivity.class).banner.getViewPager();
        idleUntil(() -> text(pager).contains("（查看全文）"));
        // Every child page that shows the marker is clicked, not only the first one found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i)).contains("（查看全文）")) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QueerArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("dh1", article.getStringExtra("id"));
    }
}
