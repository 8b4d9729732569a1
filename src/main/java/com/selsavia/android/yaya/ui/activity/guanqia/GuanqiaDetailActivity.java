/*
 * Shows one catalog's exercises as banner pages and lets them be opened only in order.
 * initAfterCreate reads the extras and registers on EventBus, initViews starts request 12369, and
 * onBusEvent passes the catalog to bindData, which marks pages passed from ids kept in
 * PathCardStore and sets unlockedCount. Clicking an unlocked page records currentIndex and opens
 * the screen for its rank; a later ItemState event marks that page passed, and onResume plays a
 * shrink animation whose end may report the level passed and show the pass popup. FlagWrapper and
 * some ItemState events reload the catalog while keeping the shown page.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.PathCardStore;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model.Catalog;
import com.selsavia.android.yaya.domain.model.Exercise;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebNoBarActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoPlayActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.adapter2.GuanqiaSceneHolder;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuanqiaDetailActivity extends BaseActivity {

    private ShapeImageView pageImage;
    private FreshMZBannerView<Exercise> bannerView;
    private ImageView bgImage;
    private TextView nameText;
    private LinearLayout bottomLayout;
    private ShapeImageView headBg;
    private RelativeLayout rootLayout;
    private ImageView scaleBg;
    private ImageView helpButton;
    /**
     * Catalog from the latest 12369 response. When it has a description URL, bindData inserts a
     * description card at index 0 of its exercise list, so every index used below counts that
     * card.
     */
    private Catalog guanqiaData;
    private String guanqiaPid;
    /**
     * Ids read from PathCardStore for this pid each time requestDetail runs; bindData marks an
     * exercise passed when its id is one of them.
     */
    private Set<String> finishedIds;
    private String lessonId;
    /**
     * Value of the gqItem extra, passed along in the ItemState events this screen posts when the
     * level is passed.
     */
    private int itemIndex;

    MZHolderCreator<GuanqiaSceneHolder> bannerAdapter;
    /**
     * Holds the lock position through setCurrentIndex and supplies the state view that
     * playScaleAnimation uses for its pivot.
     */
    GuanqiaSceneHolder bannerItemCreator;
    int screenWidth;
    int screenHeight;
    int navBarHeight;
    /**
     * Set when an ItemState event passes a card that was not passed yet, and consumed by onResume
     * so the shrink animation plays once.
     */
    boolean needScaleAnim;
    /**
     * Banner position of the last clicked unlocked page; the ItemState handler and the end of the
     * animation both act on the exercise at this index.
     */
    int currentIndex;
    /**
     * Persisted under key HelpTip in the Guanqia preferences; while it is false, every bindData
     * call opens the help popup.
     */
    boolean helpTipShown;
    private final String prefName = "Guanqia";
    /**
     * Number of passed cards counted from the start up to the first unpassed one. Pages at
     * positions up to and including this value can be opened, so the first unpassed card can be
     * opened too.
     */
    int unlockedCount = 0;
    ConfigurablePopup passPopup;
    ConfigurablePopup helpPopup;
    /**
     * Set before a reload and stays true once set; bindData then keeps the shown page and skips
     * the finished-level check.
     */
    boolean isReloading = false;

    /**
     * Full-screen pass popup that only its buttons can close, because outside touches are off. The
     * follow-read button moves the banner one page on and only shows when the page after the one
     * just passed is a rank-5 card. The next button posts ItemState with count -2 and closes this
     * screen.
     */
    private void showPassPopup(boolean hasFollowRead) {
        passPopup = new ConfigurablePopup.Builder(this)
                .setView(R.layout.popup_guanqia_pass)
                .setWidthAndHeight(-1, -1)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimScale)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, final int position) {
                        final TextView contentView = (TextView) view.findViewById(R.id.id_pass_pop_content);
                        final TextView nextView = (TextView) view.findViewById(R.id.id_pass_pop_next);
                        final TextView genduView = (TextView) view.findViewById(R.id.id_pass_pop_gendu);
                        final ImageView closeView = (ImageView) view.findViewById(R.id.id_pass_pop_close);
                        if (hasFollowRead) {
                            contentView.setText("快去开启下一关的大门或查看“跟读学习”进行课后拓展");
                            genduView.setVisibility(View.VISIBLE);
                            genduView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    bannerView.getViewPager().setCurrentItem(bannerView.getViewPager().getCurrentItem() + 1);
                                    passPopup.dismiss();
                                }
                            });
                        } else {
                            contentView.setText("快去开启下一关的大门");
                            genduView.setVisibility(View.GONE);
                        }
                        nextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This screen's own ItemState handler skips count -2, so this
                                // screen does not react to it.
                                EventBus.getDefault().post(new ItemState(-2, true));
                                passPopup.dismiss();
                                finish();
                            }
                        });
                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                passPopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(false)
                .create();
        passPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Re-reads the stored finished ids before sending request 12369, so bindData compares against
     * the latest stored progress; the response arrives in onBusEvent.
     */
    private void requestDetail() {
        finishedIds = PathCardStore.getInstance().getPaths(guanqiaPid);
        postRequest("home_action", 12369, 0L, guanqiaPid);
    }

    /**
     * Reports progress to the server, posts ItemState with count -1 (which this screen's own
     * handler skips), then shows the pass popup.
     */
    private void onLevelPassed(boolean hasFollowRead) {
        reportProgress();
        EventBus.getDefault().post(new ItemState(-1, true, itemIndex));
        showPassPopup(hasFollowRead);
    }

    /**
     * Shrinks the scaleBg overlay to nothing over 500 ms around a pivot given in pixels. The pivot
     * x is half the overlay's measured height, or 1000 dp when it has not been measured yet. The
     * pivot y is the state view's top on screen minus half its height. Example: a measured height
     * of 2000 gives px 1000, and a state view at y 800 with height 100 gives py 750.
     */
    private void playScaleAnimation() {
        scaleBg.setVisibility(View.VISIBLE);
        int[] loc = new int[2];
        View guideView = bannerItemCreator.getStateView();
        guideView.getLocationOnScreen(loc);
        float px;
        if (scaleBg.getMeasuredHeight() == 0) {
            px = DensityUtils.dp2px(this, 1000.0f);
        } else {
            // The integer division happens before the float conversion, so an odd height loses
            // half a pixel.
            px = scaleBg.getMeasuredHeight() / 2;
        }
        float py = loc[1] - guideView.getHeight() / 2;
        Logger.debug("ScaleAnim", "scale  --- " + screenWidth + " --- " + screenHeight + " --- " + px + " --- " + py);
        Logger.debug("ScaleAnim", navBarHeight + " -- " + bannerView.getBottom() + " -- " + guideView.getBottom() + " -- " + guideView.getHeight() / 2 + " -- " + scaleBg.getMeasuredHeight());
        Logger.debug("ScaleAnim", loc[0] + " --- " + loc[1]);
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, px, py);
        animation.setDuration(500);
        scaleBg.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scaleBg.setVisibility(View.GONE);
                // Decides whether the page just passed completes the level. That is either the
                // second-to-last page when the last one is a rank-5 card, or the last page when it
                // is not rank 5. Example: with five pages and a rank-5 last page, passing index 3
                // calls onLevelPassed(true), while passing index 4 itself triggers nothing.
                if (currentIndex == guanqiaData.getExercises().size() - 2
                        && guanqiaData.getExercises().get(currentIndex + 1).getRank() == 5) {
                    onLevelPassed(true);
                } else if (currentIndex == guanqiaData.getExercises().size() - 1
                        && guanqiaData.getExercises().get(currentIndex).getRank() != 5) {
                    onLevelPassed(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Full-screen help popup that only its OK button closes; onBackPressed ignores back while it
     * shows. Its first dismissal stores HelpTip as true, so bindData stops opening it, while the
     * help button can still open it.
     */
    private void showHelpPopup() {
        helpPopup = new ConfigurablePopup.Builder(this)
                .setView(R.layout.popup_guanqia_help)
                .setWidthAndHeight(-1, -1)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimScale)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int position) {
                        TextView okButton = (TextView) view.findViewById(R.id.id_guanqia_popup_ok);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                helpPopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(false)
                .create();
        helpPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!helpTipShown) {
                    helpTipShown = true;
                    SharedPreferences.Editor editor = App.getInstance().getSharedPreferences(prefName, MODE_PRIVATE).edit();
                    editor.putBoolean("HelpTip", helpTipShown);
                    editor.apply();
                }
            }
        });
        helpPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Turns the catalog into banner pages. When there are exercises, it inserts the description
     * card, marks passed ones and sets unlockedCount; name, images, help popup and analytics are
     * applied even when the list is empty. Example: stored matches for indexes 0, 1 and 3 give
     * unlockedCount 2, so pages 0 to 2 open; the loop stops at index 2, so index 3 is never
     * marked. unlockedCount is only assigned when a card passes, so an unpassed first card leaves
     * its earlier value.
     */
    private void bindData() {
        if (guanqiaData != null) {
            if (guanqiaData.getExercises() != null && guanqiaData.getExercises().size() > 0) {
                if (!TextUtils.isEmpty(guanqiaData.getDescUrl())) {
                    // Inserted before the passed marking, so it takes index 0 and shifts every
                    // exercise by one.
                    guanqiaData.getExercises().add(0, new Exercise(guanqiaData.getDescUrl()));
                }
                for (int i = 0; i < guanqiaData.getExercises().size(); i++) {
                    // Empty stored ids are skipped, and the inner break stops at the first match.
                    for (String pid : finishedIds) {
                        if (!TextUtils.isEmpty(pid)) {
                            if (pid.equals(guanqiaData.getExercises().get(i).getId())) {
                                guanqiaData.getExercises().get(i).setPassed(true);
                                break;
                            }
                        }
                    }
                    if (guanqiaData.getExercises().get(i).isPassed()) {
                        unlockedCount = i + 1;
                    } else {
                        break;
                    }
                }
                bannerItemCreator.setCurrentIndex(unlockedCount);

                if (!isReloading) {
                    bannerView.setPages(guanqiaData.getExercises(), bannerAdapter);
                    // On first load, moves forward from the banner's starting item by
                    // unlockedCount pages, so the first unpassed card is in view.
                    bannerView.getViewPager().setCurrentItem(unlockedCount + bannerView.getViewPager().getCurrentItem());
                } else {
                    // The current item is read before setPages and restored after it, so a reload
                    // keeps the page the user was on.
                    int currentItem = bannerView.getViewPager().getCurrentItem();
                    bannerView.setPages(guanqiaData.getExercises(), bannerAdapter);
                    bannerView.getViewPager().setCurrentItem(currentItem);
                }
            }

            ImageLoader.getInstance().loadPlaceholderImage(this, guanqiaData.getBackground(), pageImage);
            ImageLoader.getInstance().loadTransformedImage(this, guanqiaData.getBackground(), bgImage, 6, 1);
            nameText.setText(guanqiaData.getCatalogName());
            headBg.setVisibility(View.VISIBLE);
            pageImage.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);

            if (!helpTipShown) {
                showHelpPopup();
            }

            AnalyticsEvents.logGuanQiaDetail(this, guanqiaData.getCatalogName());

            if (!isReloading) {
                // Only on first load: the server does not mark the catalog finished, yet as many
                // ids are stored as there are cards (description card included) and there is at
                // least one. Progress is then reported and the level-passed event posted, without
                // the popup. Only the counts are compared, not the ids.
                if (!guanqiaData.isFinished() && finishedIds.size() == guanqiaData.getExercises().size() && finishedIds.size() != 0) {
                    reportProgress();
                    EventBus.getDefault().post(new ItemState(-1, true, itemIndex));
                }
            }
        }
    }

    /**
     * Sends request 12417 for this pid only when the user has credentials; no response to it is
     * handled here.
     */
    private void reportProgress() {
        if (UserManager.getInstance().hasCredentials()) {
            postRequest("home_action", 12417, 0L, guanqiaPid);
        }
    }

    /**
     * Packs the extras that initAfterCreate reads back. pid selects the catalog, lid goes with
     * each per-card completion request and gqItem goes into level-passed events.
     */
    public static void start(boolean animated, String pid, String lid, int gqItem) {
        Bundle b = new Bundle();
        b.putString("pid", pid);
        b.putString("lid", lid);
        b.putInt("gqItem", gqItem);
        ActivityLauncher.getInstance().launch(GuanqiaDetailActivity.class, animated, b);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.
                activity_guanqia_scene;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        bannerView = findView(bannerView, R.id.id_activity_guanqia_vp);
        pageImage = findView(pageImage, R.id.id_activity_guanqia_iv);
        bgImage = findView(bgImage, R.id.id_activity_guanqia_bg);
        nameText = findView(nameText, R.id.id_activity_guanqia_name);
        bottomLayout = findView(bottomLayout, R.id.id_activity_guanqia_ll);
        headBg = findView(headBg, R.id.id_activity_guanqia_head_bg);
        rootLayout = findView(rootLayout, R.id.id_activity_guanqia_root);
        scaleBg = findView(scaleBg, R.id.id_activity_guanqia_scale_bg);
        helpButton = findView(helpButton, R.id.id_activity_guanqia_help);

        headBg.setShapeType(1);
        pageImage.setShapeType(1);
        bannerView.setIndicatorRes(R.drawable.dot_transparent_gray, R.drawable.dot_common_white);
        showLoadingDialog(true);
        requestDetail();
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        // The loading dialog is dismissed for every 12369 response, including reloads, but data is
        // bound only when the result is 1, so a failed load binds nothing.
        if ("home_action".equals(response.getAction())) {
            if (12369 == response.getCode()) {
                dismissLoading();
                if (1 == response.getResult()) {
                    guanqiaData = (Catalog) response.data;
                    bindData();
                }
            }
        }
    }

    /**
     * Reads the extras, which must be present, and registers for bus events until onDestroy. It
     * also prepares the shared banner holder, the screen sizes and the stored help flag.
     */
    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        guanqiaPid = b.getString("pid");
        lessonId = b.getString("lid");
        itemIndex = b.getInt("gqItem");
        EventBus.getDefault().register(this);

        bannerItemCreator = new GuanqiaSceneHolder();
        // every page of the banner shares the same holder
        bannerAdapter = new MZHolderCreator<GuanqiaSceneHolder>() {
            @Override
            public GuanqiaSceneHolder createViewHolder() {
                return bannerItemCreator;
            }
        };

        screenWidth = SystemUtils.getScreenWidth(this);
        screenHeight = SystemUtils.getScreenHeight(this);
        // Holds the status bar height and is used only in the animation's debug log.
        navBarHeight = SystemUtils.getStatusBarHeight(this);
        helpTipShown = App.getInstance().getSharedPreferences(prefName, MODE_PRIVATE).getBoolean("HelpTip", false);

        createLoadingDialog(R.style.LoadingDialog);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_guanqia_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bannerView.setBannerPageClickListener(new FreshMZBannerView.BannerPageClickListener() {

            // Lives as long as the listener, so it gathers every video id clicked on this screen,
            // and the whole set is sent with each 4129 request.
            Set<String> clickedIds = new HashSet<>();

            @Override
            public void onPageClick(View view, int position) {
                // Example: with unlockedCount 2, pages 0 to 2 open and page 3 shows the locked
                // toast.
                if (position <= unlockedCount) {
                    Logger.debug("xjxjx", position + "");
                    // Updated before the rank switch, so it changes even for ranks that open
                    // nothing, such as 8 or ranks not listed.
                    currentIndex = position;
                    Exercise exercise = guanqiaData.getExercises().get(position);
                    switch (exercise.getRank()) {
                        case 1:
                        case 2:
                        case 3:
                            if (exercise.getVideo() != null) {
                                VideoPlayActivity.start(false, exercise.getVideo().getUrl(), exercise.getVideo().getVideoBackground(),
                                        exercise.getVideo().getTitle(), GuanqiaDetailActivity.class.getSimpleName());
                                String rankString = "-";
                                if (exercise.getRank() == 1) {
                                    rankString += "视频讲解";
                                } else if (exercise.getRank() == 2) {
                                    rankString += "童谣讲解";
                                } else if (exercise.getRank() == 3) {
                                    rankString += "视频回放";
                                }
                                AnalyticsEvents.logGuanQiaCard(GuanqiaDetailActivity.this, guanqiaData.getCatalogName() + rankString);
                                clickedIds.add(exercise.getVideo().getId());
                                postRequest("mine_action", 4129, 0L, null, clickedIds, null);
                            }
                            break;
                        // Opens the card's source in a web page without a title bar.
                        case -101:
                            WebNoBarActivity.start(false, "JiaZhangKeTang", "", exercise.getSource());
                            break;
                        case 4:
                            if (exercise.getCommonPhrase() != null) {
                                TongYaoPlayActivity.start(false, exercise.getCommonPhrase().getVideoBackground(), "儿歌回放",
                                        exercise.getCommonPhrase().getTranslation(),
                                        exercise.getCommonPhrase().getUrl(),
                                        exercise.getCommonPhrase().getId(),
                                        exercise.getCommonPhrase().getEnText(), 2, GuanqiaDetailActivity.class.getSimpleName());
                                AnalyticsEvents.logGuanQiaCard(GuanqiaDetailActivity.this, guanqiaData.getCatalogName() + "-儿歌回放");
                            }
                            break;
                        case 5:
                            if (exercise.getSentences() != null) {
                                ShadowingActivity.start(false, guanqiaPid, guanqiaData.getCatalogName(), exercise.getId(), exercise.getSentences());
                                AnalyticsEvents.logGuanQiaCard(GuanqiaDetailActivity.this, guanqiaData.getCatalogName() + "-跟读学习");
                            }
                            break;
                        case 6:
                            if (exercise.getWords() != null) {
                                WordCardsActivity.start(false, guanqiaPid, guanqiaData.getCatalogName(), exercise.getId(), exercise.getWords());
                                AnalyticsEvents.logGuanQiaCard(GuanqiaDetailActivity.this, guanqiaData.getCatalogName() + "-单词闯关");
                            }
                            break;
                        case 7:
                            if (exercise.getSentences() != null) {
                                ReadPassingActivity.start(false, guanqiaPid, guanqiaData.getCatalogName(), exercise.getId(), exercise.getSentences(), exercise.getFollowRead());
                                AnalyticsEvents.logGuanQiaCard(GuanqiaDetailActivity.this, guanqiaData.getCatalogName() + "-阅读闯关");
                            }
                            break;
                        case 8:
                            if (exercise.getSentences() != null) {
                            }
                            break;
                    }
                } else {
                    ToastHelper.showToast(GuanqiaDetailActivity.this, "只有完成前面的环节，才能解锁本环节哦");
                }
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpPopup();
            }
        });
    }

    /**
     * Back is ignored while the help popup is showing, so only its OK button closes it; otherwise
     * the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (helpPopup == null || !helpPopup.isShowing()) {
            super.onBackPressed();
        }
    }

    /**
     * Clears the stored paths for this pid and stops bus delivery before the base teardown.
     */
    @Override
    protected void onDestroy() {
        PathCardStore.getInstance().clearPaths(guanqiaPid);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles completion of the current card; inactive events and counts -1 and -2 (the level
     * events this screen posts itself) are skipped. For a card not yet passed, it stores the
     * exercise id and tells the server through 16401 when logged in. For count -101 it stores the
     * string -101 instead and makes no server call. The card is then flagged passed, the banner
     * refreshed and the animation queued for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemState event) {
        if (event != null) {
            if (event.isActive() && event.getCount() != -1 && event.getCount() != -2) {
                Exercise currentExercise = guanqiaData.getExercises().get(currentIndex);
                Logger.debug("xjxjx", "event " + currentExercise.getRank() + " - " + currentExercise.getId());
                if (!guanqiaData.getExercises().get(currentIndex).isPassed()) {
                    needScaleAnim = true;
                    if (event.getCount() != -101) {
                        PathCardStore.getInstance().addPath(currentExercise.getId());
                        if (UserManager.getInstance().hasCredentials()) {
                            postRequest("home_action", 16401, 0L, currentExercise.getId(), lessonId);
                        }
                    } else {
                        PathCardStore.getInstance().addPath(String.valueOf(event.getCount()));
                    }
                    PathCardStore.getInstance().savePaths(guanqiaPid);
                    guanqiaData.getExercises().get(currentIndex).setPassed(true);
                    // Moves the gate to the card right after the one just finished.
                    unlockedCount = currentIndex + 1;
                    bannerItemCreator.setCurrentIndex(unlockedCount);
                    bannerView.getAdapter().notifyDataSetChanged();
                }
                // When the event's count equals the current card's rank and the user is logged in,
                // the catalog is reloaded, keeping the page; this runs even when the card was
                // already passed.
                if (event.getCount() == (currentExercise.getRank()) && UserManager.getInstance().hasCredentials()) {
                    isReloading = true;
                    requestDetail();
                }
            }
        }
    }

    /**
     * A true flag reloads the catalog, keeping the current page; a false flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagWrapper event) {
        if (event != null) {
            if (event.isFlag()) {
                isReloading = true;
                requestDetail();
            }
        }
    }

    /**
     * Plays the queued shrink animation when this screen comes back to the front after the card's
     * screen; the flag is cleared first so it plays once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needScaleAnim) {
            needScaleAnim = false;
            playScaleAnimation();
        }
    }
}
