/*
 * Checks that choosing a line other than the current one goes through a warning popup, opens that
 * line's path screen, and makes the backend report the chosen line as current. The test signs in
 * against the backend stub, opens the list with lineList, taps row 1, confirms the popup and
 * expects the path screen for l2. It then polls the backend through currentLine until l2 is
 * current and reopens the list. Tapping row 1 now opens the path directly with no new popup, and
 * tapping row 0 starts no screen at all.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.signIn;
import static com.selsavia.android.yaya.ui.Screens.text;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.opened;
import static com.selsavia.android.yaya.ui.activity.guanqia.Lessons.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class GuanqiaListActivityTest {

    @Test
    public void aLinePickedAfterTheWarningBecomesTheCurrentOne() throws Exception {
        BackendStub stub = BackendStub.start();
        final String uid = signIn(stub, "13800000017");
        GuanqiaListActivity lines = lineList();

        // l2 is not the current line: picking it asks first, then opens its path
        click(list(lines), 1);
        // The warning is taken as the latest popup the application shadow has seen, and its enter
        // button confirms the choice.
        PopupWindow warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        warning.getContentView().findViewById(R.id.id_popup_guanqia_enter).performClick();
        // opened takes the next started intent off the queue, so each call consumes exactly one
        // screen start.
        assertEquals("l2", opened(GuanqiaPathActivity.class).get().getIntent().getStringExtra("lid"));

        // the stand-in now answers with l2 current: it opens at once, and l1 asks
        waitUntil(() -> "l2".equals(currentLine(stub, uid)));
        GuanqiaListActivity again = lineList();
        // The popup seen before the tap is kept so that an unchanged latest popup afterwards
        // proves the tap showed none.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(list(again), 1);
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("l2", opened(GuanqiaPathActivity.class).get().getIntent().getStringExtra("lid"));
        click(list(again), 0);
        // The intent from the tap on row 1 was already consumed by opened, so a null here means
        // the tap on row 0 started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Opens a fresh list screen and waits until one of the course titles appears in its rows,
     * meaning the line data has arrived.
     */
    private static GuanqiaListActivity lineList() {
        GuanqiaListActivity.start(false);
        final GuanqiaListActivity lines = opened(GuanqiaListActivity.class).get();
        waitUntil(() -> text(list(lines)).contains("小小表达家 Little Talker"));
        return lines;
    }

    /**
     * Returns the id of the first entry on page 1 whose "courrentline" flag is true, or null if
     * none is. The IOException is rethrown unchecked so the method can run inside a
     * BooleanSupplier lambda.
     */
    private static String currentLine(BackendStub stub, String uid) {
        try (InputStream in = new URL(stub.getBaseUrl() + "apppass/linelist?page=1&uid=" + uid).openStream()) {
            for (JsonElement line : JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonArray()) {
                if (line.getAsJsonObject().get("courrentline").getAsBoolean()) {
                    return line.getAsJsonObject().get("id").getAsString();
                }
            }
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RecyclerView list(GuanqiaListActivity lines) {
        return (RecyclerView) lines.findViewById(R.id.base_list_recycler);
    }
}
