/*
 * Lays out ReportAdapter on a six-span GridLayoutManager at 480x800, using two items built with
 * zero counts and two word lines. It checks that the zero-count items bind as headings with only a
 * title view and that the word lines bind a content view. It also reads the grid's span lookup for
 * the first three positions.
 */
package com.selsavia.android.yaya.ui.adapter.guanqia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.ReportItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The class report as GuanqiaTestActivity shows it: headings and lines on a six-span grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAdapterTest {

    @Test
    public void headingsAndLinesGetTheirOwnRowsAndSpans() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView reportRv = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 6);
        reportRv.setLayoutManager(grid);
        reportRv.setAdapter(new ReportAdapter(activity, Arrays.asList(
                new ReportItem("重点词汇", 0, 0),
                new ReportItem("apple", 2, 1),
                new ReportItem("pear", 1, 1),
                new ReportItem("评价", 0, 0))));
        activity.setContentView(reportRv);
        // An exact measure and layout at 480x800 binds the visible rows, so
        // findViewHolderForAdapterPosition returns holders rather than null.
        reportRv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        reportRv.layout(0, 0, 480, 800);

        View heading = reportRv.findViewHolderForAdapterPosition(0).itemView;
        View line = reportRv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("重点词汇", ((TextView) heading.findViewById(R.id.id_item_report_title)).getText().toString());
        // A heading row's layout has no content view, so the lookup yields null.
        assertNull(heading.findViewById(R.id.id_item_report_content));
        assertEquals("apple", ((TextView) line.findViewById(R.id.id_item_report_content)).getText().toString());
        assertEquals("评价", ((TextView) reportRv.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.id_item_report_title)).getText().toString());
        // Queried by adapter position: the heading fills all 6 spans, apple takes 2 and pear takes
        // 3.
        assertEquals(6, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(2));
    }
}
