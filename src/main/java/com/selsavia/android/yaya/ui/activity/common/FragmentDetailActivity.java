/*
 * Hosts one course fragment chosen by the type extra, with a title bar styled to match. Type 2, 3
 * and 4 use a dark green bar and one fragment each. Type 6 uses a white bar and, when opened
 * through the overload that sets showAnimation, shows a toggle icon and a share icon. The first
 * menu button posts a ToggleEvent and flips its icon, and the second shares the scene URL.
 * VideoPlaybackGuard gets the first chance at a back press, and it releases players when the page
 * pauses.
 */
package com.selsavia.android.yaya.ui.activity.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import media.player.VideoPlaybackGuard;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ToggleEvent;
import com.selsavia.android.yaya.domain.method.ArticleTitleHelper;
import com.selsavia.android.yaya.domain.method.ShareHelper;
import com.selsavia.android.yaya.ui.fragment.base.BaseFragment;
import com.selsavia.android.yaya.ui.fragment.course.AnimationFragment;
import com.selsavia.android.yaya.ui.fragment.course.ClassDetailFragment;
import com.selsavia.android.yaya.ui.fragment.course.ClassSummaryFragment;
import com.selsavia.android.yaya.ui.fragment.course.ClassTestFragment;

import org.greenrobot.eventbus.EventBus;

public class FragmentDetailActivity extends BaseActivity2 {

    protected String contentId, title;
    String version;
    int type;
    /**
     * expanded starts false and follows the first menu icon; showAnimation is true only from the
     * five-argument start.
     */
    boolean expanded, showAnimation;
    LinearLayout rootLayout;

    /**
     * No title or version is passed, so each type shows its default title, and type 6 gets no menu
     * icons.
     */
    public static void start(boolean newTask, String classId, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", classId);
        bundle.putInt("type", type);
        bundle.putBoolean("showAnimation", false);
        com.common.framework.core.router.ActivityRouter.getInstance().openWithExtras(FragmentDetailActivity.class, newTask, bundle);
    }

    public static void start(boolean newTask, String classId, String title, int type, String version) {
        Bundle bundle = new Bundle();
        bundle.putString("id", classId);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        bundle.putString("version", version);
        bundle.putBoolean("showAnimation", true);
        com.common.framework.core.router.ActivityRouter.getInstance().openWithExtras(FragmentDetailActivity.class, newTask, bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        rootLayout = findView(rootLayout, R.id.id_fragment_root);

        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment = null;

        // A type other than 2, 3, 4 or 6 leaves fragment null, so nothing is added to the content
        // area.
        if (2 == type) {
            applyTitleBarStyle();
            setTitleBarColor(R.color.gc_green_dark);
            setTitleText("童谣");
            fragment = ClassDetailFragment.newInstance(contentId);
        } else if (3 == type) {
            applyTitleBarStyle();
            setTitleBarColor(R.color.gc_green_dark);
            setTitleText("绘本");
            fragment = ClassSummaryFragment.newInstance(contentId);
        } else if (4 == type) {
            applyTitleBarStyle();
            setTitleBarColor(R.color.gc_green_dark);
            setTitleText("动画");
            fragment = AnimationFragment.newInstance(contentId);
        } else if (6 == type) {
            setTitleText("场景");

            setTitleTextColor(R.color.gc_white);
            setTitleBarColor(R.color.gc_white);
            if (showAnimation) {
                setFirstMenuIcon(R.drawable.ic_jian, 0);
                setSecondMenuIcon(R.drawable.ic_share_top, 0);
                getFirstMenuView().setBackgroundColor(getResources().getColor(R.color.gc_transpare));
            }

            fragment = ClassTestFragment.newInstance(contentId, version);
        }


        // A title passed in the extras replaces the default heading chosen above.
        if (!TextUtils.isEmpty(title)) setTitleText(title);


        // On recreation the fragment manager restores the fragment it already had, so adding
        // another one here would stack two copies.
        if (fragment != null && savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.id_fragment_detail_activity_content, fragment).commit();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.contentId = bundle.getString("id");
            this.title = bundle.getString("title");
            this.type = bundle.getInt("type");
            this.version = bundle.getString("version");
            this.showAnimation = bundle.getBoolean("showAnimation", false);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_detail;
    }

    @Override
    protected void initListener() {
        super.initListener();
        getFirstMenuView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ToggleEvent is posted before the icon flips. On the first click expanded is
                // false, so the icon becomes ic_jia and expanded becomes true.
                EventBus.getDefault().post(new ToggleEvent());
                if (expanded) {
                    setFirstMenuIcon(R.drawable.ic_jian, 0);
                } else {
                    setFirstMenuIcon(R.drawable.ic_jia, 0);
                }
                expanded = !expanded;
            }
        });

        getSecondMenuView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the scene link built from contentId, so it shares a scene page whichever
                // type is showing.
                ShareHelper.share(FragmentDetailActivity.this, rootLayout, ArticleTitleHelper.getSceneShareUrl(contentId), title, "");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the guard returns true, it has handled the back press and the activity stays open.
        if (VideoPlaybackGuard.handleBackPress()) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        VideoPlaybackGuard.releaseAll();

        super.onPause();
    }
}
