/*
 * Shows one stage's scenes as pages in a banner and steps the user through them in order. initData
 * reads the pid and lid extras, which loadProgress needs. initViews then calls loadProgress: it
 * takes the completed ids from ProgressRepository and requests the detail, which onEvent hands to
 * showDetail to mark completed items, count unlocked ones and fill the banner. Tapping an unlocked
 * page opens the activity for that item's type. A GuanqiaEvent coming back marks the item done,
 * reports it and reloads. The next onResume plays a shrink animation, and after the last item it
 * reports the stage finished and offers the next one. detail, currentIndex and unlockedCount are
 * shared by the click handler, the event handler and the animation.
 */
package com.selsavia.android.yaya.ui.activity.homepage.guanqia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.entity.home.GuanqiaItem;
import com.selsavia.android.yaya.domain.entity.home.GuanqiaDetail;
import com.selsavia.android.yaya.domain.event.GuanqiaEvent;
import com.selsavia.android.yaya.domain.method.EventTracker;
import com.selsavia.android.yaya.domain.method.MediaLoader;
import com.selsavia.android.yaya.domain.method.ProgressRepository;
import com.selsavia.android.yaya.domain.method.ToastUtil;
import com.selsavia.android.yaya.ui.adapter.home.guanqia.GuanqiaSceneAdapter;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoPlayActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;
import com.selsavia.android.yaya.ui.view.popup.PopupDialog;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关卡详情
 */
public class GuanqiaDetailActivity extends BaseActivity {
    private ShapeImageView avatarView;
    private FreshMZBannerView<GuanqiaItem> bannerView;
    private ImageView bgImage;
    private TextView nameText;
    private LinearLayout infoLayout;
    private ShapeImageView headBg;
    private RelativeLayout rootLayout;
    private ImageView scaleBg;
    private ImageView helpButton;

    /**
     * The creator returns the one sceneAdapter instance for every page, so setUnlockedCount and
     * getItemView act on that shared adapter.
     */
    MZHolderCreator<GuanqiaSceneAdapter> bannerAdapter;
    GuanqiaSceneAdapter sceneAdapter;
    private String pid;
    private String lid;
    private GuanqiaDetail detail;
    /**
     * Filled by loadProgress and matched against item ids in showDetail.
     */
    private Set<String> completedIds; //已完成环节的id
    /**
     * Set on a page click before the item's activity opens, so the completion event and the
     * animation know which item the result belongs to.
     */
    int currentIndex; //当前关卡位置

    PopupDialog finishPopup;
    PopupDialog helpPopup;

    private final String prefsName = "Guanqia";
    /**
     * Set when an item is completed for the first time and consumed in onResume, so the animation
     * runs once this activity is visible again.
     */
    boolean pendingScaleAnim;
    int screenWidth;
    int screenHeight;
    int navBarHeight;
    boolean helpTipShown;
    /**
     * Pages with position <= unlockedCount can be opened. With 2 completed items, pages 0, 1 and 2
     * open and page 3 shows the lock toast.
     */
    int unlockedCount = 0; //已解锁的关卡数（其中包含已完成的）
    /**
     * Makes showDetail keep the pager on its current page instead of advancing it.
     */
    boolean reloadOnEvent = false; //收到环节完成事件后重新加载时保持当前页

    /**
     * The pid and lid extras are read back in initData.
     */
    public static void start(boolean animated, String pid, String lid) {
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putString("lid", lid);
        ActivityLauncher.getInstance().openWithExtras(GuanqiaDetailActivity.class, animated, bundle, new int[0]);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_scene;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        bannerView = findView(bannerView, R.id.id_activity_guanqia_vp);
        avatarView = findView(avatarView, R.id.id_activity_guanqia_iv);
        bgImage = findView(bgImage, R.id.id_activity_guanqia_bg);
        nameText = findView(nameText, R.id.id_activity_guanqia_name);
        infoLayout = findView(infoLayout, R.id.id_activity_guanqia_ll);
        headBg = findView(headBg, R.id.id_activity_guanqia_head_bg);
        rootLayout = findView(rootLayout, R.id.id_activity_guanqia_root);
        scaleBg = findView(scaleBg, R.id.id_activity_guanqia_scale_bg);
        helpButton = findView(helpButton, R.id.id_activity_guanqia_help);

        headBg.setShapeType(1);
        avatarView.setShapeType(1);

        bannerView.setIndicatorRes(R.drawable.dot_transparent_gray, R.drawable.dot_common_white);

        // The loading state lasts until onEvent receives the detail response and calls
        // hideLoading.
        setLoading(true);
        loadProgress();
    }

    private void loadProgress() {
        //所有已完成关卡
        completedIds = ProgressRepository.getInstance().getCompletedIds(pid);
        // The response comes back through onEvent with type 12369.
        request("home_action", 12369, 0L, pid);
    }

    @Override
    public void onEvent(ApiResponse event) {
        super.onEvent(event);
        // Only the detail response is handled here. Responses to the 16401 and 12417 requests get
        // no handling beyond super.
        if (("home_action".equals(event.getAction()) && 12369 == event.getType())) {
            hideLoading();
            // A status other than 1 only hides loading and leaves detail unchanged.
            if (1 == event.getStatus()) {
                detail = (GuanqiaDetail) event.data;
                showDetail();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        pid = bundle.getString("pid");
        lid = bundle.getString("lid");

        // Needed to receive the GuanqiaEvent posted when a child activity finishes an item. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        sceneAdapter = new GuanqiaSceneAdapter();
        bannerAdapter = new MZHolderCreator<GuanqiaSceneAdapter>() {
            @Override
            public GuanqiaSceneAdapter createViewHolder() {
                return sceneAdapter;
            }
        };

        screenWidth = SystemUtils.getScreenWidth((Context) this);
        screenHeight = SystemUtils.getScreenHeight(this);
        navBarHeight = SystemUtils.getNavigationBarHeight(this);

        SharedPreferences sp = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // While this is false, showDetail opens the help popup on its own. It becomes true on the
        // first dismissal.
        helpTipShown = sp.getBoolean("HelpTip", false);

        setDialogTheme(R.style.LoadingDialog);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        findViewById(R.id.id_activity_guanqia_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bannerView.setBannerPageClickListener(new FreshMZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View page, int position) {
                // The test uses <= so the first not-yet-completed item stays open. position is
                // used directly as an index into detail's items.
                if (position <= unlockedCount) {
                    Logger.d("xjxjx", position + "");
                    currentIndex = position;
                    GuanqiaItem item = detail.getItems().get(position);
                    // Types 1 to 3 share the video player and differ only in the tracking label
                    // suffix. Every case launches only when its payload is non-null, and any type
                    // not listed does nothing.
                    switch (item.getType()) {
                        case 1: //视频讲解
                        case 2: //童谣讲解
                        case 3: //视频回放
                            if (item.getVideo() != null) {
                                VideoPlayActivity.start(false, item.getVideo().getTitle(), item.getVideo().getVideoUrl(), item.getVideo().getCover(), GuanqiaDetailActivity.class.getSimpleName());
                                String des = "-";
                                if (item.getType() == 1) {
                                    des += "视频讲解";
                                } else if (item.getType() == 2) {
                                    des += "童谣讲解";
                                } else if (item.getType() == 3) {
                                    des += "视频回放";
                                }
                                EventTracker.onGuanqiaStageClick(GuanqiaDetailActivity.this, detail.getName() + des);
                            }
                            break;
                        case 4: //儿歌回放
                            if (item.getRhyme() != null) {
                                TongYaoPlayActivity.start(false, item.getRhyme().getId(), "儿歌回放", item.getRhyme().getName(), item.getRhyme().getAudioUrl(), item.getRhyme().getCover(), item.getRhyme().getLyric(), 2, GuanqiaDetailActivity.class.getSimpleName());
                                EventTracker.onGuanqiaStageClick(GuanqiaDetailActivity.this, detail.getName() + "-儿歌回放");
                            }
                            break;
                        case 5: //跟读学习
                            if (item.getSentences() != null) {
                                ShadowingActivity.start(false, pid, detail.getName(), item.getId(), item.getSentences());
                                EventTracker.onGuanqiaStageClick(GuanqiaDetailActivity.this, detail.getName() + "-跟读学习");
                            }
                            break;
                        case 6: //单词关
                            if (item.getWords() != null) {
                                WordCardsActivity.start(false, pid, detail.getName(), item.getId(), item.getWords());
                                EventTracker.onGuanqiaStageClick(GuanqiaDetailActivity.this, detail.getName() + "-单词闯关");
                            }
                            break;
                        case 7: //阅读关
                            if (item.getSentences() != null) {
                                ReadPassingActivity.start(false, pid, detail.getName(), item.getId(), item.getSentences(), item.getReadText());
                                EventTracker.onGuanqiaStageClick(GuanqiaDetailActivity.this, detail.getName() + "-阅读闯关");
                            }
                            break;
                        case 8: //亲子pk
                            if (item.getSentences() != null) {
                                PCPkActivity.start(false,detail.getName(),item.getId(),item.getSentences(),item.getPkTime(),item.getPkRounds());
                                EventTracker.onGuanqiaStageClick(GuanqiaDetailActivity.this, detail.getName() + "-亲子pk");
                            }
                            break;
                    }
                } else {
                    ToastUtil.show(GuanqiaDetailActivity.this, "只有完成前面的环节，才能解锁本环节哦");
                }
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpPopup();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the help popup is showing. Outside touches are off too, so only
        // its OK button closes it.
        if (helpPopup == null || !helpPopup.isShowing()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases this pid's progress before unregistering from the bus.
        ProgressRepository.getInstance().release(pid);

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GuanqiaEvent event) {
        // Type -1 is excluded because this activity posts it itself after the last item, so it
        // does not react to its own event.
        if (event != null && event.isSuccess() && event.getType() != -1) {
            GuanqiaItem item = detail.getItems().get(currentIndex);
            Logger.d("xjxjx", "event " + item.getType() + " - " + item.getId());
            // Runs only on an item's first completion. Finishing the item at index 2 sets
            // unlockedCount to 3, which opens page 3. The banner is refreshed and the completion
            // is sent with the item id and lid.
            if (!detail.getItems().get(currentIndex).isCompleted()) {
                pendingScaleAnim = true;
                ProgressRepository.getInstance().markCompleted(item.getId());
                detail.getItems().get(currentIndex).setCompleted(true);

                unlockedCount = currentIndex + 1;
                sceneAdapter.setUnlockedCount(currentIndex + 1);
                bannerView.getAdapter().notifyDataSetChanged();

                request("home_action", 16401, 0L, item.getId(), lid);
            }
            // The reload keeps the current page because reloadOnEvent is set.
            if (event.getType() == item.getType()) { //事件类型与当前环节一致时重新加载进度
                reloadOnEvent = true;
                loadProgress();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before playing, so one completion gives exactly one animation.
        if (pendingScaleAnim) {
            pendingScaleAnim = false;
            playScaleAnimation();
        }
    }

    private void playScaleAnimation() {
        scaleBg.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        View scaleView = sceneAdapter.getItemView();
        scaleView.getLocationOnScreen(location);

        // The pivot is in absolute pixels. x is half the overlay's measured height, or 1000dp if
        // it has not been measured yet. y is the scene view's top on screen minus half its height.
        float px = scaleBg.getMeasuredHeight() == 0 ? DensityUtils.dp2px(this, 1000.0F) : scaleBg.getMeasuredHeight() / 2;
        float py = location[1] - scaleView.getHeight() / 2;

        Logger.d("ScaleAnim", "scale  --- " + screenWidth + " --- " + screenHeight + " --- " + px + " --- " + py);
        Logger.d("ScaleAnim", navBarHeight + " -- " + bannerView.getBottom() + " -- " + scaleView.getBottom() + " -- " + scaleView.getHeight() / 2 + " -- " + scaleBg.getMeasuredHeight());
        Logger.d("ScaleAnim", location[0] + " --- " + location[1]);

        // The overlay shrinks from full size to nothing over 500 ms and is then hidden in
        // onAnimationEnd.
        ScaleAnimation anim = new ScaleAnimation(1f, 0.0f, 1f, 0.0f, px, py);
        anim.setDuration(500);
        scaleBg.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scaleBg.setVisibility(View.GONE);
                // pendingScaleAnim is set only on a first completion, so this runs once, when the
                // last item is newly completed. It reports the stage (12417), posts -1 (which
                // onMessageEvent ignores) and offers the next stage.
                if (currentIndex == detail.getItems().size() - 1) { //完成了所有环节
                    reportCompletion();
                    EventBus.getDefault().post(new GuanqiaEvent(-1, true));
                    showFinishDialog();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void showHelpPopup() {
        // A new popup is built on every call, and helpPopup always refers to the latest one.
        helpPopup = new PopupDialog.Builder(this)
                .setView(R.layout.popup_guanqia_help)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundLevel(0.2f)
                .setViewOnclickListener(new PopupDialog.CustomPopupListener() {
                    @Override
                    public void onViewCreated(View contentView, int targetPosition) {
                        TextView okTv = (TextView) contentView.findViewById(R.id.id_guanqia_popup_ok);
                        okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helpPopup.dismiss();
                            }
                        });
                    }
                }).setOutsideTouchable(false).create();
        helpPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The first dismissal saves HelpTip as true, so the popup no longer opens on its
                // own on later visits.
                if (!helpTipShown) {
                    helpTipShown = true;

                    SharedPreferences sp = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("HelpTip", helpTipShown);
                    edit.apply();
                }
            }
        });
        helpPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Items are marked completed by matching ids, and the loop stops at the first item that is not
     * completed, so unlockedCount counts only the completed items at the front. With items A, B, C
     * and completed ids {A, C}, A is marked, unlockedCount becomes 1, and the loop stops at B, so
     * C is never marked.
     */
    private void showDetail() {
        if (detail != null) {
            if (detail.getItems() != null && detail.getItems().size() > 0) {
                for (int i = 0; i < detail.getItems().size(); i++) {
                    for (String s : completedIds) {
                        if (detail.getItems().get(i).getId().equals(s)) {
                            detail.getItems().get(i).setCompleted(true); //其中完成的关卡
                            break;
                        }
                    }
                    if (!detail.getItems().get(i).isCompleted()) break;
                    unlockedCount = i + 1;
                }
                sceneAdapter.setUnlockedCount(unlockedCount);

                // On a first load the pager moves unlockedCount pages forward from whatever item
                // setPages leaves current. On a reload it saves the current position and restores
                // it after setPages.
                if (!reloadOnEvent) {
                    bannerView.setPages(detail.getItems(), bannerAdapter);
                    bannerView.getViewPager().setCurrentItem(unlockedCount + bannerView.getViewPager().getCurrentItem());
                } else {
                    int index = bannerView.getViewPager().getCurrentItem();
                    bannerView.setPages(detail.getItems(), bannerAdapter);
                    bannerView.getViewPager().setCurrentItem(index);
                }
            }
            MediaLoader.getInstance().display(this, detail.getImageUrl(), avatarView);
            MediaLoader.getInstance().displayBackground(this, detail.getImageUrl(), bgImage, 6, 1);
            nameText.setText(detail.getName());

            headBg.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);

            if (!helpTipShown) {
                showHelpPopup();
            }

            EventTracker.onGuanqiaEnter(this, detail.getName());
        }
    }

    private void reportCompletion() {
        // This response has no branch in onEvent.
        request("home_action", 12417, 0L, pid);
    }

    /**
     * "Next" posts a -2 event and closes this activity. "Cancel" only dismisses the dialog and
     * leaves the user on this page.
     */
    private void showFinishDialog() {
        finishPopup = new PopupDialog.Builder(this)
                .setView(R.layout.popup_text_dialog)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundLevel(0.2f)
                .setViewOnclickListener(new PopupDialog.CustomPopupListener() {
                    @Override
                    public void onViewCreated(View contentView, int targetPosition) {
                        TextView tipTv = (TextView) contentView.findViewById(R.id.id_text_popup_tv);
                        TextView enterTv = (TextView) contentView.findViewById(R.id.id_text_popup_enter);
                        TextView cancleTv = (TextView) contentView.findViewById(R.id.id_text_popup_cancel);

                        tipTv.setText("已完成所有环节\n是否进入下一关");
                        enterTv.setText("下一关");
                        cancleTv.setText("暂时不");

                        enterTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new GuanqiaEvent(-2, true));
                                finishPopup.dismiss();
                                finish();
                            }
                        });
                        cancleTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finishPopup.dismiss();
                            }
                        });
                    }
                }).setOutsideTouchable(false).create();
        finishPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }
}
