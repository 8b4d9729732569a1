/*
 * Test helpers for the Group tab of the main screen. open starts MainActivity, taps the group tab
 * and drains the main looper. page, given that activity, selects the pager page holding a fragment
 * of the requested type. list fetches a stub endpoint and parses its whole body as a JSON array.
 */
package com.selsavia.android.yaya.ui.fragment;

import static com.selsavia.android.yaya.ui.Screens.next;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.MainActivity;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;

import java.net.URL;
import java.util.Scanner;

/** The Group tab of the main screen, as the tab bar opens it. */
public final class GroupTab {

    private GroupTab() {
    }

    public static MainActivity open() {
        MainActivity.start(true);
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.main_tab_group).performClick();
        // Draining the main looper lets the tab switch and its fragment setup finish before the
        // activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A list reply of the stand-in (a bare array). */
    public static JsonArray list(BackendStub stub, String pathAndQuery) throws Exception {
        // The \A delimiter makes next() return the whole stream as one token; an empty body makes
        // Scanner throw NoSuchElementException.
        try (Scanner in = new Scanner(new URL(stub.getBaseUrl() + pathAndQuery).openStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonArray();
        }
    }

    /** The pager's page of this type, shown. */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_group_fragment_vp);
        FragmentAdapter adapter = (FragmentAdapter) pager.getAdapter();
        // Walks the adapter's pages in order and takes the first whose fragment is of the type,
        // then moves the pager there and idles so the page is shown. If no page matches, the test
        // fails with the type name.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                pager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return type.cast(adapter.getItem(i));
            }
        }
        throw new AssertionError(type.getName());
    }
}
