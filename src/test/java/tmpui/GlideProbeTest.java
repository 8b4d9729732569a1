package tmpui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selsavia.android.yaya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GlideProbeTest {
    @Test
    public void probe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView cover = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(cover, new FrameLayout.LayoutParams(120, 120));
        activity.setContentView(root);
        root.measure(0, 0);
        root.layout(0, 0, 120, 120);
        Glide.with(activity).load("").error(R.color.gc_white).placeholder(R.drawable.ic_img_loading).centerCrop().dontAnimate()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(cover);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getResources().getColor(R.color.gc_white), ((ColorDrawable) cover.getDrawable()).getColor());
    }
}
