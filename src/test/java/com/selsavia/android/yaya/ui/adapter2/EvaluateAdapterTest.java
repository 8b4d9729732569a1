/*
 * Builds EvaluateAdapter over two AudioItems parsed with GsonHelper, wraps it in
 * HeaderAndFooterWrapper with one empty header view, and lays it out in a 480x800 RecyclerView.
 * The assertions check several things. Sentence rows start at wrapper position 1 and are numbered
 * from 1. Each row shows its English and Chinese text. The star drawable follows the shou flag,
 * and the divider is hidden only on the first row. A star tap is then checked to reach the
 * listener with the index into the sentence list, not the wrapper position.
 */
package com.selsavia.android.yaya.ui.adapter2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.json.GsonHelper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The evaluation result list as EvaluateResultActivity builds it: the sentences under a header row.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateAdapterTest {

    @Test
    public void bindsEachSentenceBelowTheHeaderAndReportsStarTapsByListIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AudioItem> voices = new ArrayList<>(Arrays.asList(
                GsonHelper.getInstance().fromJson("{\"id\":\"7\",\"en_text\":\"apple\",\"cn_text\":\"苹果\",\"shou\":true}", AudioItem.class),
                GsonHelper.getInstance().fromJson("{\"id\":\"8\",\"en_text\":\"pear\",\"cn_text\":\"梨\",\"shou\":false}", AudioItem.class)));
        for (AudioItem voice : voices) {
            // Each item is given its highlighted English from its own text, with an empty second
            // argument, before the adapter binds it.
            voice.setHighlightedEn(voice.getEnText(), "");
        }
        EvaluateAdapter adapter = new EvaluateAdapter(activity, voices);
        // Slot 0 receives the reported position and slot 1 the collected flag as 1 or 0. An array
        // lets the anonymous listener write values the test can read.
        final int[] tapped = new int[2];
        adapter.setListener(new EvaluateAdapter.OnStarClickListener() {
            @Override
            public void onStarClick(int position, boolean isCollected) {
                tapped[0] = position;
                tapped[1] = isCollected ? 1 : 0;
            }
        });
        HeaderAndFooterWrapper<AudioItem> headerAdapter = new HeaderAndFooterWrapper<>(adapter);
        // The single header moves every sentence row down one wrapper position.
        headerAdapter.addHeaderView(new View(activity));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(headerAdapter);
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);

        // Wrapper positions 1 and 2 hold sentences 0 and 1.
        View first = recyclerView.findViewHolderForAdapterPosition(1).itemView;
        View second = recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("1", text(first, R.id.id_item_evaluate_num));
        assertEquals("apple", text(first, R.id.id_item_evaluate_en));
        assertEquals("苹果", text(first, R.id.id_item_evaluate_cn));
        // shou true gives ic_shad_shou and false gives ic_shad_unshou; star() reads which resource
        // the drawable was created from.
        assertEquals(R.drawable.ic_shad_shou, star(first));
        assertEquals(View.GONE, first.findViewById(R.id.id_item_evaluate_divider).getVisibility());
        assertEquals("2", text(second, R.id.id_item_evaluate_num));
        assertEquals("pear", text(second, R.id.id_item_evaluate_en));
        assertEquals(R.drawable.ic_shad_unshou, star(second));
        assertEquals(View.VISIBLE, second.findViewById(R.id.id_item_evaluate_divider).getVisibility());

        // Tapping pear's star (wrapper position 2, sentence index 1) reports position 1 and
        // isCollected true.
        second.findViewById(R.id.id_item_evaluate_shou).performClick();
        assertEquals(1, tapped[0]);
        assertEquals(1, tapped[1]);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int star(View row) {
        // getCreatedFromResId on the drawable's shadow tells which drawable resource the star
        // ImageView was given.
        return shadowOf(((ImageView) row.findViewById(R.id.id_item_evaluate_shou)).getDrawable()).getCreatedFromResId();
    }
}
