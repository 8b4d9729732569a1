/*
 * Lays out a 120 by 120 ImageView in a started activity, loads an empty address into it, runs the
 * main looper, and expects a ColorDrawable of gc_white.
 */
package com.selsavia.android.yaya.domain.method;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A list row whose picture has no address: ImageLoader shows the colour it names for that case.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void emptyUrlShowsTheFallbackColourInsteadOfTheLoadingPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView cover = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(cover, new FrameLayout.LayoutParams(120, 120));
        activity.setContentView(root);
        // The view gets its 120 px size before the load, so the loader sees a laid-out target.
        root.measure(0, 0);
        root.layout(0, 0, 120, 120);

        ImageLoader.getInstance().loadPlaceholderImage(activity, "", cover);
        // The fallback is expected only once queued main-thread work has run.
        ShadowLooper.idleMainLooper();

        // The cast fails if any drawable other than a plain colour is shown, such as the loading
        // picture.
        assertEquals(activity.getResources().getColor(R.color.gc_white), ((ColorDrawable) cover.getDrawable()).getColor());
    }
}
