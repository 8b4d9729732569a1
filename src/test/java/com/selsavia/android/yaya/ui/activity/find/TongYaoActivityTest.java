/*
 * Tests the rhyme screens. The series helper goes from TongYaoActivity's list into the first
 * series and waits for both the list text and the series items. One test taps a song and checks
 * that TongYaoPlayActivity shows its title and lyrics, and that the next button moves both to the
 * following song. The other taps the series footer and checks the two coloured spans in the tip
 * dialog.
 */
package com.selsavia.android.yaya.ui.activity.find;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TongYaoActivityTest {

    @Test
    public void aSongOfASeriesPlaysWithItsTitleAndLyricsAndNextMovesOn() {
        final TongYaoDetailActivity series = series();
        assertEquals("Star Songs 星星儿歌", ((TextView) series.findViewById(R.id.base_title_text)).getText().toString());
        // The test waits for the banner text so that the series description has loaded before a
        // row is tapped.
        idleUntil(() -> text(series.banner).contains("Songs about the stars and the night sky.（查看全文）"));
        click((RecyclerView) series.findViewById(R.id.id_activity_tongyao_rv), 1);

        TongYaoPlayActivity player = next(TongYaoPlayActivity.class);
        TextView title = (TextView) player.findViewById(R.id.id_tongyao_fragment_title);
        TextView lyrics = (TextView) player.findViewById(R.id.id_play_page_tv);
        assertEquals("Twinkle, twinkle, little star, how I wonder what you are.", title.getText().toString());
        assertEquals("小星星", lyrics.getText().toString());

        // The test does not idle between the tap and the checks, so the title and lyrics must
        // change inside the click handler itself.
        player.findViewById(R.id.id_tongyao_fragment_next).performClick();
        assertEquals("Row, row, row your boat, gently down the stream.", title.getText().toString());
        assertEquals("划小船", lyrics.getText().toString());
    }

    @Test
    public void theSeriesFooterNamesTheAppToSearchInWeChatForMoreRhymes() {
        series().footerView.performClick();
        // getLatestDialog returns the most recently shown dialog, so the footer click must show
        // the tip synchronously.
        Spanned tip = (Spanned) ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.id_tips_popup_content_tv)).getText();
        // Spans 0 and 1 are compared with the expected texts in that order, so the order getSpans
        // returns them in matters, and any spans after those two are not checked.
        ForegroundColorSpan[] green = tip.getSpans(0, tip.length(), ForegroundColorSpan.class);
        assertArrayEquals(new String[]{"“YaYa”", "童谣资源"}, new String[]{
                tip.subSequence(tip.getSpanStart(green[0]), tip.getSpanEnd(green[0])).toString(),
                tip.subSequence(tip.getSpanStart(green[1]), tip.getSpanEnd(green[1])).toString()});
    }

    /** The first series of the rhyme list, its songs loaded. */
    private static TongYaoDetailActivity series() {
        BackendStub.start();
        TongYaoActivity.start(false);
        final TongYaoActivity list = next(TongYaoActivity.class);
        // Screens.text puts one line per text view, so this joined text matches only once the row
        // is bound with both its view count and its description.
        idleUntil(() -> text(list.findViewById(R.id.id_activity_tongyao_rv)).contains("860人看过\nSongs about the stars and the night sky.\n"));
        // the banner header comes first
        click((RecyclerView) list.findViewById(R.id.id_activity_tongyao_rv), 1);

        final TongYaoDetailActivity series = next(TongYaoDetailActivity.class);
        // Once items has filled, the series has loaded, and callers can tap its rows and footer
        // without waiting further.
        idleUntil(() -> series.items.size() > 0);
        return series;
    }
}
