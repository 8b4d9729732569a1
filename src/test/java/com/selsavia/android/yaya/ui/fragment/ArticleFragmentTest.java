/*
 * Opens the article page of the Group tab against the backend stub. It waits until the list shows
 * a category heading and a hot reading, then scrolls to position 3 and waits for a further
 * reading.
 */
package com.selsavia.android.yaya.ui.fragment;

import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.text;

import android.support.v7.widget.RecyclerView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    @Test
    public void theArticleTabListsTheHotReadingsUnderItsCategories() {
        BackendStub.start();
        ArticleFragment articles = GroupTab.page(GroupTab.open(), ArticleFragment.class);
        final RecyclerView list = (RecyclerView) articles.getView().findViewById(R.id.id_fragment_article_rv);
        idleUntil(() -> text(list).contains("启蒙方法") && text(list).contains("在家怎样开始英语启蒙"));
        // The later reading is bound only once its row comes into view, so the list scrolls before
        // the wait.
        list.scrollToPosition(3);
        idleUntil(() -> text(list).contains("和宝宝一起读绘本"));
    }
}
