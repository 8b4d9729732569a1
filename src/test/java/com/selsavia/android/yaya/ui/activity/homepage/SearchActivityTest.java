/*
 * Searches from the search screen's text box. Once the hot-word tags have loaded, the word star
 * fills the video, story, audio and all tabs, shows the pager and hides the tags. A word with no
 * results then swaps the pager for the empty-state view, which quotes the word.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aWordFillsEveryResultTabAndAWordWithoutResultsShowsTheEmptyState() {
        BackendStub.start();
        SearchActivity.start(false);
        final SearchActivity activity = next(SearchActivity.class);
        // Waiting for the hot tags to include star makes sure the screen's first load is done
        // before the first search.
        idleUntil(() -> text(activity.findViewById(R.id.id_activity_search_hot_tl)).contains("star"));

        search(activity, "star");
        // Each of the four tab fragments is filled on its own, so one wait covers all of them
        // before anything is asserted.
        idleUntil(() -> text(activity.videoFragment.getView()).contains("Twinkle Twinkle Little Star")
                && text(activity.storyFragment.getView()).contains("Look at the star!")
                && text(activity.audioFragment.getView()).contains("little star")
                && text(activity.allFragment.getView()).contains("视频"));
        String all = text(activity.allFragment.getView());
        assertTrue(all, all.contains("音频") && all.contains("Look at the star!") && all.contains("Twinkle Twinkle Little Star"));
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_activity_search_hot_tl).getVisibility());

        search(activity, "zzz");
        final View empty = activity.findViewById(R.id.id_activity_search_emp);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        // The empty-state text must quote the exact word searched for.
        assertTrue(text(empty).contains("抱歉，没有搜索到“zzz”的相关结果"));
        assertEquals(View.GONE, activity.viewPager.getVisibility());
    }

    private static void search(SearchActivity activity, String word) {
        TextView input = (TextView) activity.findViewById(R.id.id_activity_search_search_et);
        input.setText(word);
        // Fires the search as the keyboard's search key would, through the editor action rather
        // than a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
