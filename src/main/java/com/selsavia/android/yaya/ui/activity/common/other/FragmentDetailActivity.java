/*
 * Hosts one detail fragment chosen by the type extra and styles the title bar to match.
 * initAfterCreate reads id, title, type, version and showAnimation, and initViews uses them to
 * pick a fragment for type 2, 3, 4 or 6; any other type leaves the container empty. For type 6
 * opened through the five-argument start, two right buttons appear: one posts EmptyModel on the
 * bus and toggles an expand icon, and the other shares a scene link built from id. Jzvd players
 * are released on pause and get first claim on back presses.
 */
package com.selsavia.android.yaya.ui.activity.common.other;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.EmptyModel;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.WebUrls;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.training.scene.CartoonClassFragment;
import com.selsavia.android.yaya.ui.training.scene.NurseryRhymeFragment;
import com.selsavia.android.yaya.ui.training.scene.PictureBookFragment;
import com.selsavia.android.yaya.ui.training.scene.TrainingSceneFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 存放训练场详情/绘本详情/童谣详情/动画详情...activity
 */
public class FragmentDetailActivity extends TitleBarActivity {

    //传递id+标题+type/id+type(必传)
    protected String id;
    /**
     * Null with the three-argument start, so the fixed title for the type stays in place.
     */
    protected String title;
    int type;
    /**
     * Passed only by the five-argument start and used only when building the type-6 fragment.
     */
    String version;
    LinearLayout container;
    /**
     * True only through the five-argument start, and it gates the type-6 right buttons.
     */
    boolean showAnimation;
    /**
     * Starts false and is flipped on each right-button click after the icon is swapped.
     */
    boolean isExpanded;

    /**
     * type=2//童谣(深色标题)
     * type=3//绘本(深色标题)
     * type=4//动画(深色标题)
     *
     */
    public static void start(boolean animated, String id, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putBoolean("showAnimation", false);
        ActivityLauncher.getInstance().launch(FragmentDetailActivity.class,
                animated, bundle);
    }
    /**
     * Sets showAnimation true, which shows the two right buttons when type is 6.
     */
    public static void start(boolean animated, String id,String title , int type,String version) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title",title);
        bundle.putInt("type", type);
        bundle.putString("version",version);
        bundle.putBoolean("showAnimation", true);
        ActivityLauncher.getInstance().launch(FragmentDetailActivity.class,
                animated, bundle);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fragment_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        container = findView(container, R.id.id_fragment_root);
        // Reads type and the other fields that initAfterCreate filled from the extras.
        FragmentManager fm = getSupportFragmentManager();
        BaseFragment fragment = null;
        if(2==type){//童谣详情
            applyWhiteStyle();
            setTitleBarBackground(R.color.gc_green_dark);
            setTitle("童谣");
            fragment =NurseryRhymeFragment.newInstance(id);
        }else if(3==type){//绘本详情
            applyWhiteStyle();
            setTitleBarBackground(R.color.gc_green_dark);
            setTitle("绘本");
            fragment =PictureBookFragment.newInstance(id);
        }else if(4==type){
            //动画详情
            applyWhiteStyle();
            setTitleBarBackground(R.color.gc_green_dark);
            setTitle("动画");
            fragment = CartoonClassFragment.newInstance(id);
        }else if (6 == type) {
            setTitle("场景");

            // Type 6 keeps the default title style on a white bar, unlike the other types, which
            // use the white style on dark green.
            setTitleBarColorRes(R.color.gc_white);
            setTitleBarBackground(R.color.gc_white);
            if(showAnimation) {
                setRightButton(R.drawable.ic_jian, 0);
                setRightButtonTwo(R.drawable.ic_share_top, 0);
                getRightButton().setBackgroundColor(getResources().getColor(R.color.gc_transpare));
            }
            fragment =TrainingSceneFragment.newInstance(id,version);
        }
        // A non-empty caller title overrides the fixed title chosen above.
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        // The fragment is added only on a fresh start; a restored one is kept by the fragment manager.
        if (fragment != null && savedInstanceState == null) {
            fm.beginTransaction()
                    .add(R.id.id_fragment_detail_activity_content, fragment)
                    .commit();
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            title=bundle.getString("title");
            type = bundle.getInt("type");
            version = bundle.getString("version");
            showAnimation=bundle.getBoolean("showAnimation",false);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The listener is attached for every type, though icons are set only for type 6 with
        // showAnimation. Each click posts EmptyModel first; the first click shows ic_jia and sets
        // isExpanded to true, and the next shows ic_jian again.
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EmptyModel());
                if(isExpanded){
                    setRightButton(R.drawable.ic_jian, 0);
                }else{
                    setRightButton(R.drawable.ic_jia, 0);
                }
                isExpanded=!isExpanded;
            }
        });
        getRightButtonTwo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share URL is built from id; title is null when the three-argument start was
                // used.
                SharePopup.showShareLink(FragmentDetailActivity.this, container, WebUrls.getSceneUrl(id),title, "");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is passed to super only when Jzvd.backPress() returns false.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Releases all Jzvd players so none keep playing once the screen is left.
        Jzvd.releaseAllVideos();
        super.onPause();
    }
}
