/*
 * Opens the plaza page of the Group tab and checks the stub's posts in list order. The list text
 * must start with the first poster's name and contain that post's topic line. A second post must
 * appear once the list is scrolled to position 1.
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
public class PlazaFragmentTest {

    @Test
    public void thePlazaListsTheStandInsPostsNewestFirst() {
        BackendStub.start();
        PlazaFragment plaza = GroupTab.page(GroupTab.open(), PlazaFragment.class);
        final RecyclerView list = (RecyclerView) plaza.getView().findViewById(R.id.id_fragment_plaza_rv);
        idleUntil(() -> text(list).startsWith("豆豆爸爸") && text(list).contains("\n#亲子共读#We read a book about a bus today."));
        // The second row is bound only after it is scrolled into view.
        list.scrollToPosition(1);
        idleUntil(() -> text(list).contains("乐乐今天说了 apple"));
    }
}
