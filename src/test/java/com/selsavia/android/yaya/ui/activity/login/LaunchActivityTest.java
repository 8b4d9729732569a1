/*
 * Checks the splash screen's ad flow, with the main looper's clock moved by hand. On a fresh start
 * the screen fetches the ad and stores it in the Launch_begin prefs, then opens nothing for the
 * first two seconds. After that it shows a skip view and, when its countdown ends, opens
 * MainActivity on its first tab. With an ad already cached, skipping opens MainActivity at once,
 * and the countdown ending later opens nothing more. Tapping the ad opens its web page instead,
 * and leaving that page opens MainActivity.
 */
package com.selsavia.android.yaya.ui.activity.login;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStartShowsTheStandInsAdForItsCountdownThenMainActivityWithItsThreeTabs() {
        BackendStub.start();
        // Built from the package's launcher intent, the way the system starts the app.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        final SharedPreferences prefs = app.getSharedPreferences("Launch_begin", 0);
        // success reads 1 only once the fetched ad has been stored; the stored image url must then
        // point at launch.png.
        idleUntil(() -> prefs.getInt("success", 0) == 1);
        assertTrue(prefs.getString("imgurl", "").endsWith("/media/launch.png"));

        // Nothing is started by 1990 ms; the next 10 ms reach the 2000 ms mark, after which the
        // skip view must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        final View skip = launch.findViewById(R.id.id_activity_guide_skip);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        // Five more seconds run out the countdown; by then MainActivity has been started and the
        // splash screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        MainActivity main = next(MainActivity.class);
        assertTrue(launch.isFinishing());
        assertEquals(0, main.getCurrentTab());
        assertTrue(text(main.findViewById(R.id.main_tab_home).getRootView()).endsWith("首页\n社区\n我的\n"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
    }

    @Test
    public void aCachedAdShowsWithItsSkipViewAndSkippingOpensMainActivityOnce() {
        // The media url comes from the backend base url, with the yaya_admin segment swapped for
        // media.
        String media = BackendStub.start().getBaseUrl().replace("yaya_admin/", "media/");
        // Seeding the prefs before the screen starts makes it show this cached ad; apply updates
        // the in-memory prefs at once, so the screen sees the values.
        app.getSharedPreferences("Launch_begin", 0).edit().putInt("success", 1).putString("title", "ad")
                .putString("imgurl", media + "launch.png").putString("targeturl", media + "r1.html").apply();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final View skip = launch.findViewById(R.id.id_activity_guide_skip);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) launch.findViewById(R.id.id_activity_guide_iv)).getDrawable());

        skip.performClick();
        // The skip click starts MainActivity at once, with no looper run in between.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds later nothing else has been started, so the countdown does not open
        // MainActivity a second time.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tappingTheAdOpensItsPageAndBackingOutOfItOpensMainActivity() {
        String media = BackendStub.start().getBaseUrl().replace("yaya_admin/", "media/");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        final SharedPreferences prefs = app.getSharedPreferences("Launch_begin", 0);
        // The ad is fetched before the tap, so the page opened below gets the fetched target url.
        idleUntil(() -> prefs.getInt("success", 0) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final View skip = launch.findViewById(R.id.id_activity_guide_skip);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);

        launch.findViewById(R.id.id_activity_guide_iv).performClick();
        WebActivity page = next(WebActivity.class);
        assertEquals(media + "r1.html", page.getIntent().getStringExtra("url"));
        // the countdown ends behind the page without opening MainActivity
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedActivity());
        page.getLeftButton().performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The page finishes as MainActivity opens, so backing out does not leave the page on the
        // stack.
        assertTrue(page.isFinishing());
    }
}
