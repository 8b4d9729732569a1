/*
 * Shows one bundle's stages as a bottom-up scrolling path, loads it from the server, and handles
 * buying the bundle and animating the next stage's unlock. Startup reads the bundle id, then
 * initViews sends request code 12353, and onBusEvent rebuilds items through renderPath when the
 * reply arrives and shows a first-use guide. Event-bus messages from other screens mark stages
 * finished, ask for the pay popup, send request code 12433 (whose success marks the bundle
 * bought), or ask for a reload. The unlock animation is deferred: a finished stage sets
 * lockAnimating and unlockIndex, and playLockAnimation runs later from onResume or when the
 * pay-success popup closes.
 */
package com.selsavia.android.yaya.ui.activity.guanqia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.model.StageBundle;
import com.selsavia.android.yaya.domain.model.Stage;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebActivity;
import com.selsavia.android.yaya.ui.activity.common.other.WebNoBarActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter2.GuanqiaAdapter;
import com.selsavia.android.yaya.ui.view.MoveRecyclerView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class GuanqiaPathActivity extends BaseActivity {

    RelativeLayout rootLayout;
    ImageView infoView;
    MoveRecyclerView pathRecyclerView;
    LinearLayout bottomBar;
    View importButton;
    View rankButton;

    /**
     * Rows shown by the adapter: each stage from the bundle, preceded by a header row with rank 1
     * when that stage has description text. Indices into this list are the adapter positions used
     * by unlockIndex and by the event priority in onMessageEvent.
     */
    List<Stage> items;
    GuanqiaAdapter adapter;
    StageBundle guanqiaInfo;

    String guanqiaId;

    ConfigurablePopup guidePopup;
    private final String guidePrefName = "guide_guanqia";
    private final String guideFirstKey = "guide_first";

    ConfigurablePopup payPopup;

    Animation barInAnim;
    Animation barOutAnim;
    /**
     * Set by a count -2 event while the bundle is not bought; onResume consumes it and shows the
     * pay popup.
     */
    boolean pendingPayPopup;
    /**
     * True from the moment a finished stage picks the next row to unlock until playLockAnimation
     * begins; while true, further finish events are ignored.
     */
    boolean lockAnimating;
    private GifDrawable lockAnim;
    private final int itemLimit=16;

    /**
     * Adapter position of the row to unlock or scroll to; renderPath sets it to -1 while
     * searching, then leaves it at 0 or more.
     */
    int unlockIndex = -1;
    /**
     * Bottom bar state: 0 hidden, 1 shown, -1 while an in or out animation runs, so scrolling
     * cannot start a second animation over the first.
     */
    int barState = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_path;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_guanqia_path_root);
        infoView = findView(infoView, R.id.id_activity_guanqia_info);
        pathRecyclerView = findView(pathRecyclerView, R.id.id_activity_guanqia_path_rv);
        bottomBar = findView(bottomBar, R.id.id_activity_guanqia_path_bottom);
        importButton = findView(importButton, R.id.id_activity_guanqia_path_bot1);
        rankButton = findView(rankButton, R.id.id_activity_guanqia_path_bot2);

        // The third argument reverses the layout, so position 0 sits at the bottom and the path
        // grows upward.
        pathRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        // items must already be created by initAfterCreate; renderPath fills that list and then
        // calls notifyDataSetChanged on this adapter.
        adapter = new GuanqiaAdapter(this, items);

        // The reply is handled in onBusEvent; the same request runs again when a FlagWrapper event
        // asks for a reload.
        requestGuanqiaData();
    }

    private void requestGuanqiaData() {
        // Request code 12353 carries the bundle id from the launch extras; onBusEvent matches the
        // same action string and code.
        sendRequest("home_action", 12353, 0L, guanqiaId);
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        if ("home_action".equals(response.getAction())) {
            if (12353 == response.getCode()) {
                if (1 == response.getStatus()) {
                    // On a successful load the guide appears only on first use, and items is
                    // cleared so a reload does not append a second copy before renderPath rebuilds
                    // it.
                    showGuidePopup();
                    items.clear();
                    guanqiaInfo = (StageBundle) response.data;
                    renderPath();
                }
            } else if (12433 == response.getCode()) {
                if (1 == response.getStatus()) {
                    // Success of code 12433 flips the bundle to bought locally, shows the success
                    // popup and tells the adapter to draw stages unlocked, without reloading the
                    // path.
                    guanqiaInfo.setBought(true);
                    showPaySuccessPopup();
                    adapter.setUnlocked(guanqiaInfo.isBought());
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // The base class still receives every response after this handling.
        super.onBusEvent(response);
    }

    /**
     * Plays the lock GIF over the row at unlockIndex once, then hides the lock view again.
     */
    private void playLockAnimation() {
        if (null == lockAnim) {
            // The drawable is created once and reused; if loading fails it stays null and nothing
            // plays.
            try {
                lockAnim = new GifDrawable(getResources(), R.drawable.ic_guanqia_lock_anim);
                // A loop count of 0 means repeat without end in this GIF library, so the
                // completion listener below stops it after the first loop.
                lockAnim.setLoopCount(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (null != lockAnim) {
            // Cleared before any visibility checks, so if the target row is off screen the
            // animation is dropped rather than retried.
            lockAnimating = false;
            // Seeking to the end and stopping resets the reused drawable before it is started
            // again.
            lockAnim.seekTo(lockAnim.getDuration());
            lockAnim.stop();
            final int index = unlockIndex;
            LinearLayoutManager manager = (LinearLayoutManager) pathRecyclerView.getLayoutManager();
            // findViewByPosition returns null for rows not currently laid out, so the animation
            // only plays when the target row is on screen.
            final ConstraintLayout itemView = (ConstraintLayout) manager.findViewByPosition(index);
            if (null != itemView) {
                final ImageView lockView = (ImageView) itemView.findViewById(R.id.id_item_guanqia_lock);
                // A lock view that is already visible is left alone.
                if (null != lockView && lockView.getVisibility() == View.GONE) {
                    lockView.setVisibility(View.VISIBLE);
                    lockView.setImageDrawable(lockAnim);
                    lockView.setBackgroundResource(R.drawable.ic_guanqia_lock_bg);
                    lockAnim.start();

                    // The listener removes itself on the first completed loop, stops the GIF and
                    // clears the background so the row shows unlocked.
                    lockAnim.addAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationCompleted(int loopNumber) {
                            Logger.log("xjxjx", "anim " + loopNumber);
                            lockAnim.removeAnimationListener(this);
                            lockAnim.stop();
                            lockView.setBackgroundResource(0);
                            lockView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Users without credentials go to login instead; otherwise a centered popup offers a button
     * that opens the pay web page for this bundle's id, logs analytics and closes.
     */
    private void showPayPopup() {
        if (!UserManager.getInstance().hasCredentials()) {
            LoginActivity.start(false,"关卡路线");
        } else {
            payPopup = new ConfigurablePopup.Builder(this)
                    .setLayoutId(R.layout.popup_guanqiapath_pay)
                    .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(0.2f)
                    .setAnimationStyle(R.style.PopAnimScale)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View contentView, int position) {
                            TextView payButton = (TextView) contentView.findViewById(R.id.id_path_popup_pay);
                            payButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (guanqiaInfo != null) {
                                        WebActivity.start(false, "GuanqiaPath", "", "https://www.learning.example/yyh5/pay/payMoney.html?tag=" + guanqiaInfo.getId());
                                        AnalyticsEvents.logGuanQiaPay(GuanqiaPathActivity.this, guanqiaInfo.getBundleName());
                                        payPopup.dismiss();
                                    }
                                }
                            });
                        }
                    })
                    .setOutsideTouchable(true)
                    .create();
            // This popup has no dismiss action, unlike the success popup that shares the payPopup
            // field.
            payPopup.setOnDismissListener(null);
            payPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }

    private void showPaySuccessPopup() {
        // The confirm button uses the same view id as the pay button, found in the success layout.
        payPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_guanqiapath_pay_succes)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setAnimationStyle(R.style.PopAnimScale)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View contentView, int position) {
                        TextView okButton = (TextView) contentView.findViewById(R.id.id_path_popup_pay);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payPopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Closing the success popup starts a pending unlock animation, so it plays only once the
        // popup is gone.
        payPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (lockAnimating) {
                    playLockAnimation();
                }
            }
        });
        payPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a full-screen, transparent guide that ignores touches outside it; tapping the image
     * or the skip icon dismisses it through the guidePopup field, which must hold this popup
     * before the user taps.
     */
    ConfigurablePopup getGuideCardPopup() {
        return new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_guide)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.0f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View contentView, int position) {
                        ImageView guide = (ImageView) contentView.findViewById(R.id.id_popup_guide_iv);
                        ImageView skip = (ImageView) contentView.findViewById(R.id.id_popup_guide_skip);
                        guide.setImageResource(R.drawable.ic_guide_guanqia);
                        guide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                guidePopup.dismiss();
                            }
                        });
                        skip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                guidePopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(false)
                .create();
    }

    private void showGuidePopup() {
        SharedPreferences prefs = getSharedPreferences(guidePrefName, Context.MODE_PRIVATE);
        // The flag defaults to true, so the guide shows until a dismissal stores false; later
        // loads then skip it.
        boolean firstUser = prefs.getBoolean(guideFirstKey, true);
        if (firstUser) {
            guidePopup = getGuideCardPopup();
            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SharedPreferences prefs = getSharedPreferences(guidePrefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(guideFirstKey, false);
                    editor.apply();
                }
            });
            guidePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Appends rows to items, which the caller has just cleared, and finds the unlock target.
     * Example: stages A (with description, finished), B, C in a bought bundle give rows header, A,
     * B, C and unlockIndex 2 for B.
     */
    private void renderPath() {
        if (null != guanqiaInfo) {
            List<Stage> stages = guanqiaInfo.getStages();
            unlockIndex = -1;
            for (int i = 0; i < stages.size(); i++) {
                if (!TextUtils.isEmpty(stages.get(i).getDescInfo())) {
                    Stage header = new Stage();
                    header.setDisplayName(stages.get(i).getDescInfo());
                    header.setRank(1);
                    items.add(header);
                }
                items.add(stages.get(i));
                // Only bought bundles get a target: the row index of the first unfinished stage,
                // counted after header rows were inserted.
                if (guanqiaInfo.isBought() && unlockIndex == -1 && !stages.get(i).isFinished()) {
                    unlockIndex = items.size() - 1;
                }
            }
            Logger.log("xjxjx", "unLockItem " + unlockIndex);
            // No target, because the bundle is not bought or every stage is finished, falls back
            // to position 0.
            if (unlockIndex == -1) {
                unlockIndex = 0;
            }
            adapter.setUnlocked(guanqiaInfo.isBought());
            adapter.notifyDataSetChanged();
            pathRecyclerView.setAdapter(adapter);
            // The scroll waits until the list has been laid out and aims one row past the target
            // when one exists, e.g. unlockIndex 2 of 4 rows scrolls to 3, which in the reversed
            // layout is the row above it.
            pathRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int toPosition = unlockIndex < items.size() - 1 ? unlockIndex + 1 : unlockIndex;
                    Logger.log("xjxjx", "ScrollTo:" + toPosition);
                    pathRecyclerView.smoothScrollToPosition(toPosition);
                }
            });
            AnalyticsEvents.logGuanQiaPath(this, guanqiaInfo.getBundleName());
        }
    }

    /**
     * Both launch helpers store the bundle id under "lid", the key initAfterCreate reads; this one
     * passes no launch flags.
     */
    public static void start(boolean animated, String lineid) {
        Bundle bundle = new Bundle();
        bundle.putString("lid", lineid);
        ActivityLauncher.getInstance().launch(GuanqiaPathActivity.class, animated, bundle, new int[0]);
    }

    public static void start(boolean animated, String lineid, int... flags) {
        Bundle bundle = new Bundle();
        bundle.putString("lid", lineid);
        ActivityLauncher.getInstance().launch(GuanqiaPathActivity.class, animated, bundle, flags);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        // The id must have been passed through start(); it is sent with both the path request and
        // request 12433.
        guanqiaId = getIntent().getExtras().getString("lid");

        // Paired with the unregister in onDestroy; the @Subscribe methods below receive events
        // only between these two calls.
        EventBus.getDefault().register(this);

        items = new ArrayList<>();

        barInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        barOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_guanqia_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A scroll step of more than 10 px downward hides a shown bar, and one of more than 10 px
        // upward shows a hidden bar; smaller steps and steps during an animation change nothing.
        pathRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 10) {
                    if (barState == 1) {
                        barState = -1;
                        Logger.log("xjxjx", "animation out");
                        bottomBar.startAnimation(barOutAnim);
                    }
                } else if (dy < -10) {
                    if (barState == 0) {
                        barState = -1;
                        Logger.log("xjxjx", "animation in");
                        // Made visible before the in-animation starts so the animation can be
                        // seen.
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomBar.startAnimation(barInAnim);
                    }
                }
            }
        });
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().hasCredentials()) {
                    if (guanqiaInfo != null) {
                        WebActivity.start(false, "GuanqiaPath", "", "https://www.learning.example/yyh5/pay/pay.html?id=" + guanqiaInfo.getId());
                        AnalyticsEvents.logGuanQiaIntroduc(GuanqiaPathActivity.this, guanqiaInfo.getBundleName());
                    }
                } else {
                    LoginActivity.start(false,"关卡路线");
                }
            }
        });
        adapter.setLockedClickListener(new GuanqiaAdapter.OnLockedClickListener() {
            @Override
            public void onLockedClick(int payType) {
                // Only locked rows with pay type 2 open the pay popup; other types do nothing
                // here.
                if (payType == 2) {
                    showPayPopup();
                }
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().hasCredentials()) {
                    if (guanqiaInfo != null) {
                        // The bundle name becomes the "line" extra that WXimportActivity formats
                        // into its intro text.
                        WXimportActivity.start(false, guanqiaInfo.getBundleName());
                    }
                } else {
                    LoginActivity.start(false,"关卡路线");
                }
            }
        });
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guanqiaInfo != null) {
                    WebNoBarActivity.start(false, "GuanqiaRank", "", "https://www.learning.example/yyh5/passrank/" + guanqiaInfo.getId() + ".html");
                }
            }
        });

        // Both animations share one listener class, which sets the final bar state when either
        // ends.
        barInAnim.setAnimationListener(new ShowHideAnimationListener());
        barOutAnim.setAnimationListener(new ShowHideAnimationListener());
    }

    class ShowHideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The animation is compared by identity with the two loaded animations: the
            // out-animation ends hidden with state 0, the in-animation ends shown with state 1,
            // allowing the opposite move next.
            if (barOutAnim == animation) {
                barState = 0;
                bottomBar.setVisibility(View.GONE);
            } else if (barInAnim == animation) {
                barState = 1;
                bottomBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the GIF's native memory; it is only done if the drawable was ever
        // created.
        if (null != lockAnim)
            lockAnim.recycle();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemState event) {
        if (event != null) {
            Logger.log("xjxjx", "event " + event.getCount());
            if (event.isActive() && event.getCount() == -1) {
                int current = event.getPriority();
                // Ignored while an unlock is already pending, and for the last row, which has no
                // next row to unlock.
                if(!lockAnimating){
                    if(current<items.size() - 1){
                        if(!items.get(current).isFinished()){
                            items.get(current).setFinished(true);
                            // skip a section header row
                            if (items.get(current + 1).getRank() == 1) {
                                current++;
                            }
                            // renderPath always puts a header directly before its stage, so
                            // current+1 stays in range after skipping a header. Example: rows A,
                            // header, B with priority 0: A is marked finished, current moves to 1,
                            // and B at row 2 becomes unlockIndex if unfinished.
                            if (items.get(current+1).getRank() == 0&& !items.get(current+1).isFinished()) {
                                lockAnimating = true;
                                unlockIndex = current+1;
                            }
                        }
                        // Refreshes rows and scrolls to the target; the animation itself waits for
                        // onResume or the success popup's dismissal.
                        if (lockAnimating) {
                            adapter.notifyDataSetChanged();
                            pathRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.log("xjxjx", "ScrollTo:" + unlockIndex);
                                    pathRecyclerView.smoothScrollToPosition(unlockIndex);
                                }
                            });

                        }
                        Logger.log("xjxjx", "unLockItem " + unlockIndex);
                    }
                }
            } else if (event.isActive() && event.getCount() == -2) {
                if (!guanqiaInfo.isBought()) {
                    // Deferred to onResume, so the popup appears on this screen once the user
                    // returns.
                    pendingPayPopup = true;
                }
            } else if (event.isSelected() && !guanqiaInfo.isBought()) {
                // Sent with the same action as the path request; its success branch in onBusEvent
                // marks the bundle bought.
                sendRequest("home_action", 12433, 0L, guanqiaId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagWrapper event) {
        // A true flag reloads the whole path, which clears and rebuilds items.
        if (event != null && event.isFlag()) {
            requestGuanqiaData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending pay popup takes precedence; otherwise a bought bundle with a pending unlock
        // plays its animation once the screen is visible again.
        if (pendingPayPopup) {
            pendingPayPopup = false;
            showPayPopup();
        } else if (guanqiaInfo != null) {
            if (guanqiaInfo.isBought() && lockAnimating) {
                playLockAnimation();
            }
        }
    }
}
