/*
 * Opens BilingualTheoryActivity through its start method with BackendStub running and waits until
 * the article list shows an expected title. No assertion follows, so the test passes once the text
 * appears and fails when idleUntil times out after ten seconds.
 */
package com.selsavia.android.yaya.ui.activity.find;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;

import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BilingualTheoryActivityTest {

    @Test
    public void theExpertsPageListsItsArticles() {
        BackendStub.start();
        // nothing in the app starts it: its own start method
        BilingualTheoryActivity.start(false, "双语专家说", "1");
        final RecyclerView list = next(BilingualTheoryActivity.class).findViewById(R.id.id_daren_fragment_lv);
        idleUntil(() -> text(list).contains("在家怎样开始英语启蒙"));
    }
}
