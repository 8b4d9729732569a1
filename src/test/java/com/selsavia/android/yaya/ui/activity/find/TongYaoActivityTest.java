package com.selsavia.android.yaya.ui.activity.find;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TongYaoActivityTest {

    @Test
    public void aSongOfASeriesPlaysWithItsTitleAndLyricsAndNextMovesOn() {
        BackendStub.start();
        TongYaoActivity.start(false);
        final TongYaoActivity list = next(TongYaoActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.id_activity_tongyao_rv);
        idleUntil(() -> text(rows).contains("860人看过\nSongs about the stars and the night sky.\n"));
        // the banner header comes first
        click(rows, 1);

        final TongYaoDetailActivity series = next(TongYaoDetailActivity.class);
        idleUntil(() -> series.items.size() > 0);
        assertEquals("Star Songs 星星儿歌", ((TextView) series.findViewById(R.id.base_title_text)).getText().toString());
        idleUntil(() -> text(series.banner).contains("Songs about the stars and the night sky.（查看全文）"));
        click((RecyclerView) series.findViewById(R.id.id_activity_tongyao_rv), 1);

        TongYaoPlayActivity player = next(TongYaoPlayActivity.class);
        TextView title = (TextView) player.findViewById(R.id.id_tongyao_fragment_title);
        TextView lyrics = (TextView) player.findViewById(R.id.id_play_page_tv);
        assertEquals("Twinkle, twinkle, little star, how I wonder what you are.", title.getText().toString());
        assertEquals("小星星", lyrics.getText().toString());

        player.findViewById(R.id.id_tongyao_fragment_next).performClick();
        assertEquals("Row, row, row your boat, gently down the stream.", title.getText().toString());
        assertEquals("划小船", lyrics.getText().toString());
    }
}
