/*
 * Shows the parent–child scene categories as swipeable pages and lets the user pick between two
 * content versions from a popup. initView asks for the category list with action
 * "parent_child_action" and code 17. onActionResult turns a successful reply into one
 * SceneListFragment per category, each with its tab title, or shows an error view that retries
 * when tapped. The static sceneVersion holds the chosen version ("1" or "2"). Picking in the popup
 * updates it, changes the title and posts a ScoreEvent, and closing the popup saves it to the
 * "SCENE" preferences along with the "don't show again" flag.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.detail.Category;
import com.selsavia.android.yaya.domain.event.ScoreEvent;
import com.selsavia.android.yaya.ui.adapter.item.FragmentAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity2;
import com.selsavia.android.yaya.ui.scene2.SceneListFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.ui.view.viewPagerTitle.ViewPagerTitle;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SceneActivity extends BaseActivity2{
    /**
     * Public and static, so other classes can read it and its value outlives this activity. The
     * popup's icons and the saved preference both read it, and initData sets it before any popup
     * can be built.
     */
    public static  String sceneVersion;
    private final String prefName = "SCENE";
    /**
     * The keys become "SCENE_pop" and "SCENE_v" inside the "SCENE" preference file that initData
     * reads and the dismiss listener writes.
     */
    private final String popKey = prefName + "_pop";
    private final String versionKey = prefName + "_v";

    private ViewPagerTitle viewPagerTitle;
    private ViewPager viewPager;

    private FragmentAdapter pagerAdapter;
    private EmptyTextView emptyView;

    /**
     * A new popup is built on each open in togglePopup. The close branch dismisses the last one
     * built, which is only reached while popupShowing is true.
     */
    ConfigurablePopup popupWindow;
    boolean popupChecked; //弹窗界面右侧“不再显示”是否勾选
    boolean popupShowing; //弹窗是否已经显示
    private LinearLayout rootLayout;

    public static void start(boolean animate) {
        ActivityLauncher.getInstance().open(SceneActivity.class, animate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getResources().getString(R.string.label_scene_activity_scene));

        rootLayout = findView(rootLayout, R.id.id_activity_scene_root);
        viewPager = findView(viewPager,R.id.id_activity_scene_vp);
        viewPagerTitle = findView(viewPagerTitle,R.id.id_activity_scene_title);
        emptyView = findView(emptyView, R.id.id_activity_scene_empty);

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        emptyView.setText("正在加载...");
        // The action and code 17 must match the check in onActionResult. The empty view's click
        // listener sends the same request to retry.
        request("parent_child_action", 17, 0L);
    }

    @Override
    public void onActionResult(ApiResponse actionResult) {
        super.onActionResult(actionResult);
        if ("parent_child_action".equals(actionResult.getAction()) && 17 == actionResult.getWhat()) {
            // State 1 carries a List<Category> in data and state 2 means failure. Any other state
            // changes nothing, so the loading text stays.
            if (1 == actionResult.getState()) {
                showFragments((List<Category>) actionResult.data);
            }else if (2 == actionResult.getState()) {
                emptyView.showError();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 按场景列表生成标题和页面
     */
    private void showFragments(List<Category> courseList) {

        emptyView.setVisibility(View.GONE);
        // Titles and fragments are filled in the same loop, so index i pairs each tab title with
        // its page, and i is also passed to the fragment.
        String[] titles = new String[courseList.size()];
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < courseList.size(); i ++) {
            titles[i] = courseList.get(i).getTitle();
            fragments.add(SceneListFragment.newInstance(courseList.get(i).getId(), titles[i], i));
        }
        viewPagerTitle.setup(titles, viewPager, 0);
        // Setting the limit to the page count keeps every created page in memory, so swiping back
        // does not rebuild it. With 5 categories the limit is 5.
        viewPager.setOffscreenPageLimit(courseList.size());
        pagerAdapter.setFragments(fragments);
    }

    private LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * 切换
     */
    private void switchVersion(String type) {
        // The field is set before the event is posted, so subscribers and later popup builds see
        // the new value. "1" takes the first branch and any other string takes the second.
        sceneVersion = type;
        if (type.equals("1")) {
            switchToFull();
        } else {
            switchToSimple();
        }
        EventBus.getDefault().post(new ScoreEvent(sceneVersion));
    }

    /**
     * 切换完整版
     */
    private void switchToSimple() {
        showToast("切换精简版", Toast.LENGTH_SHORT);
        setTitle(getResources().getString(R.string.label_scene_activity_scene) + "(完整版)");
    }

    /**
     * 切换精简版
     */
    private void switchToFull() {
        showToast("切换完整版", Toast.LENGTH_SHORT);
        setTitle(getResources().getString(R.string.label_scene_activity_scene) + "(精简版)");
    }

    /**
     * The right button works as a toggle. When no popup is showing, it builds and shows one and
     * turns the button green. Otherwise it restores the gray button and dismisses the popup, and
     * the dismiss listener then clears popupShowing.
     */
    private void togglePopup() {
        if (!popupShowing) { //显示
            getRightButton().setBackgroundResource(R.drawable.corner_stroke_green_bg);
            getRightButton().setTextColor(getResources().getColor(R.color.gc_green));
            // Building the popup fresh on each open means onBindView reads the current
            // sceneVersion and popupChecked every time.
            popupWindow = new ConfigurablePopup.Builder(this)
                    .setLayout(R.layout.popup_version_select)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setDimAmount(1.0f)
                    .setCallback(new ConfigurablePopup.ListPopupCallback() {
                        @Override
                        public void onBindView(View view, int position) {
                            final TextView jing = (TextView) view.findViewById(R.id.id_version_popup_jing);
                            final TextView wan = (TextView) view.findViewById(R.id.id_version_popup_wan);
                            final LinearLayout root = (LinearLayout) view.findViewById(R.id.id_version_popup_root);
                            final LinearLayout jing_ll = (LinearLayout) view.findViewById(R.id.id_version_popup_ll1);
                            final LinearLayout wan_ll = (LinearLayout) view.findViewById(R.id.id_version_popup_ll2);
                            final RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.id_version_popup_rl);
                            final TextView des1 = (TextView) view.findViewById(R.id.id_version_popup_des1);
                            final TextView des2 = (TextView) view.findViewById(R.id.id_version_popup_des2);
                            final TextView tip = (TextView) view.findViewById(R.id.id_version_popup_tip);
                            final View divLine = view.findViewById(R.id.id_version_popup_div);

                            Drawable drawable0 = null;
                            Drawable drawable1 = null;
                            Logger.d("xjxjx", "showwwwww " + sceneVersion);
                            // Version "1" shows the first option green and the second gray, and
                            // any other value swaps them.
                            if (sceneVersion.equals("1")) {
                                drawable0 = getResources().getDrawable(R.drawable.ic_jing_green);
                                drawable1 = getResources().getDrawable(R.drawable.ic_wan_gray);
                            } else {
                                drawable0 = getResources().getDrawable(R.drawable.ic_jing_gray);
                                drawable1 = getResources().getDrawable(R.drawable.ic_wan_green);
                            }
                            // setCompoundDrawables draws nothing for a drawable without bounds, so
                            // each icon gets bounds from its own minimum size first.
                            drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                            jing.setCompoundDrawables(drawable0, null, null, null);
                            wan.setCompoundDrawables(drawable1, null, null, null);

                            // The tip is only hidden at bind time. Ticking it during this showing
                            // leaves it visible until the next open.
                            if (popupChecked) { //之前勾选过不再显示时隐藏提示
                                tip.setVisibility(View.GONE);
                                divLine.setVisibility(View.INVISIBLE);
                            }

                            // Each option switches the version and then dismisses, so the dismiss
                            // listener saves the version just chosen.
                            jing_ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switchVersion("1");
                                    popupWindow.dismiss();
                                }
                            });

                            wan_ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switchVersion("2");
                                    popupWindow.dismiss();
                                }
                            });

                            // A tap anywhere on the popup's root closes it, except inside rl,
                            // which swallows its own clicks.
                            root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });

                            //拦截内容区点击，避免关闭弹窗
                            rl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });

                            // The icon shown is the one for the state after the flip. With
                            // popupChecked false, the tap sets the green check and the flag
                            // becomes true, and a second tap goes back to gray and false.
                            tip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Drawable d = null;
                                    if (popupChecked) { //已经选了为true，再点一下
                                        d = getResources().getDrawable(R.drawable.ic_check_gray);
                                    } else {
                                        d = getResources().getDrawable(R.drawable.ic_check_green);
                                    }
                                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                                    tip.setCompoundDrawables(d, null, null, null);
                                    popupChecked = !popupChecked;
                                }
                            });

                            // Both descriptions get the same two index pairs, and only the colour
                            // differs.
                            int[] highlights1 = {6,20};
                            int[] highlights2 = {8,26};
                            des1.setText(SpanUtils.setColorRanges(des1.getText().toString(), "#43d291", highlights1, highlights2));
                            des2.setText(SpanUtils.setColorRanges(des2.getText().toString(), "#449df5", highlights1, highlights2));
                        }
                    })
                    .setCancelable(true)
                    .build();
            // This runs on every way of closing: picking an option, tapping the root, the toggle
            // button or cancel. popKey is only ever written as true here and is never reset, while
            // the version is saved on each close. apply() writes in the background.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing = false;
                    SharedPreferences sceneSP = App.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sceneSP.edit();
                    if (popupChecked) { //勾选了不再显示
                        editor.putBoolean(popKey, popupChecked);
                    }
                    Logger.d("xjxjx", "dismissss " + popupChecked + " " + sceneVersion);
                    editor.putString(versionKey, sceneVersion);
                    editor.apply();
                    getRightButton().setBackgroundResource(R.drawable.corner_stroke_gray_big_bg);
                    getRightButton().setTextColor(getResources().getColor(R.color.gc_text_content));
                }
            });
            // The popup is placed at the root's top edge with x shifted by the root's width. A
            // root at (0, 200) that is 1080 wide gives showAtLocation x = 1080 and y = 200.
            int[] locations = new int[2];
            getRootLayout().getLocationOnScreen(locations);
            popupWindow.showAtLocation(getRootLayout(), Gravity.TOP|Gravity.START, locations[0] + getRootLayout().getWidth(), locations[1]);
            // Set only after showing, so the next button tap takes the dismiss branch.
            popupShowing = true;
        } else { //取消
            getRightButton().setBackgroundResource(R.drawable.corner_stroke_gray_big_bg);
            getRightButton().setTextColor(getResources().getColor(R.color.gc_text_content));
            popupWindow.dismiss();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the same file the dismiss listener writes. With nothing saved, popupChecked starts
        // false.
        SharedPreferences sceneSP = App.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        popupChecked = sceneSP.getBoolean(popKey, false);
        sceneVersion = sceneSP.getString(versionKey, "1");
        sceneVersion = "2";
        popupShowing = false;

    }

    @Override
    protected void initListener() {
        super.initListener();

        // Shows the loading state and sends the same request as initView. onActionResult handles
        // the reply the same way.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                request("parent_child_action", 17, 0L);
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
