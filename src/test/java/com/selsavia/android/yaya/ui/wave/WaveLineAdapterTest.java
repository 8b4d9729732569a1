package com.selsavia.android.yaya.ui.wave;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The wave row of the developer test screen: one row whose wave starts as it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WaveLineAdapterTest {

    @Test
    public void theRowShowsAtOnceWithItsWaveRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new WaveLineAdapter(activity, Collections.singletonList("")));
        activity.setContentView(recyclerView);
        long start = System.currentTimeMillis();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        // the volumes come in over the next two minutes, not before the row shows
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertTrue(((WaveLineView) recyclerView.getChildAt(0)).isRunning());
    }
}
