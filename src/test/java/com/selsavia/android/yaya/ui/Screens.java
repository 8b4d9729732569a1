package com.selsavia.android.yaya.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.domain.method.TimeKeeper;
import com.selsavia.android.yaya.domain.user.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Drives screens as the app joins them: the activity a screen starts next, the looper, a signed-in user. */
public final class Screens {

    private Screens() {
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity the screen under test started, created from the intent it built. */
    public static <T extends Activity> T next(Class<T> type) {
        // One learning timer serves the process, and each test's new App starts it again on its first screen.
        TimeKeeper.getInstance().pause();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row the adapter shows at this position, once it is laid out. */
    public static void click(final RecyclerView list, final int position) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Every text shown under the view, one per line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Signs a phone in at the stand-in with the code it sends, and keeps the session as the login screen does. */
    public static String signIn(BackendStub stub, String phone) throws Exception {
        get(stub, "appuser/sendcode?tele=" + phone);
        JsonObject login = get(stub, "appuser/login?tele=" + phone + "&code=" + stub.lastCode(phone));
        String uid = login.get("userid").getAsString();
        UserManager.getInstance().saveLogin(uid, login.get("token").getAsString(), 0);
        return uid;
    }

    public static JsonObject get(BackendStub stub, String pathAndQuery) throws Exception {
        try (InputStream in = new URL(stub.getBaseUrl() + pathAndQuery).openStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
