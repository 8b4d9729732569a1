package com.selsavia.android.yaya.ui.activity.newscene;

import static com.selsavia.android.yaya.ui.Screens.click;
import static com.selsavia.android.yaya.ui.Screens.idleUntil;
import static com.selsavia.android.yaya.ui.Screens.next;
import static com.selsavia.android.yaya.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.backend.BackendStub;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneListFragmentActivityTest {

    @Test
    public void aCategoryTabListsItsScenesAndAFreeSceneOpensItsCards() {
        BackendStub.start();
        SceneListFragmentActivity.start(false);
        final SceneListFragmentActivity screen = next(SceneListFragmentActivity.class);
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.id_activity_scene_list_vp);
        // "推荐" and the stand-in's two categories
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(1);
        final RecyclerView list = (RecyclerView) ((FragmentAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.id_scene_list_fragment_rv);
        // separator, the group "家里 At Home", its scenes sc1 and sc3, separator
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        String shown = text(list);
        assertTrue(shown, shown.contains("家里 At Home") && shown.contains("Bath Time 洗澡啦"));

        // sc3 is for members: signed out, it asks for a login
        click(list, 3);
        next(LoginActivity.class);

        click(list, 2);
        final SceneCardActivity cards = next(SceneCardActivity.class);
        final TextView indicator = (TextView) cards.findViewById(R.id.id_activity_scene_card_indicator);
        idleUntil(() -> indicator.getText().length() > 0);
        assertEquals("1/4", indicator.getText().toString());
    }
}
