/*
 * Shows the cards of one scene as a swiping banner with a page counter, and lets a logged-in user
 * share the scene. initAfterCreate reads the scene id and title from the launch extras and builds
 * the card holder. initViews sets up the title bar and banner and sends the scene request. The
 * reply, in onBusEvent, sets the bar title, logs analytics, pads the card list and hands it to the
 * banner. pageCount holds the real number of cards, so the page listener can map a banner position
 * back to a card number. A FlagWrapper event with its flag set requests the scene again, and an
 * IntHolder event after a share click logs a share.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.detail.Course;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.domain.home.SceneCards;
import com.selsavia.android.yaya.domain.home.Section;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.domain.event.FlagWrapper;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.login.LoginActivity;
import com.selsavia.android.yaya.ui.adapter4.SceneCardHolder;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneCardActivity extends TitleBarActivity {

    String sceneId;

    String title;

    /**
     * Real card count from the last reply, taken before the list is padded; it is the divisor of
     * the page counter.
     */
    int pageCount;

    SceneCards sceneDetail;

    /**
     * Cards from the reply, possibly repeated to reach at least three entries, and passed to the
     * banner.
     */
    List<Section> items;

    /**
     * One holder built with the scene id and title from the extras, and returned by the banner's
     * creator on every call.
     */
    SceneCardHolder card;

    /**
     * Set by the share button for a logged-in user and cleared by the next non-null IntHolder
     * event.
     */
    boolean sharePending;

    RelativeLayout rootLayout;

    MZBannerView<Section> banner;

    TextView indicatorText;

    MZHolderCreator<SceneCardHolder> bannerAdapter;

    /**
     * Shows the loading dialog first; onBusEvent dismisses it for any reply with code 16513,
     * whatever its status.
     */
    private void requestSceneCard () {
        showLoadingDialog(true);
        sendRequest("home_action", 16513, 0, sceneId);
    }

    /**
     * Id and title go into the bundle under the keys id and title, which initAfterCreate reads
     * back.
     */
    public static void start (boolean overlay, String sceneId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", sceneId);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().launch(SceneCardActivity.class, overlay, bundle);
    }

    /**
     * Builds the same bundle as the two-string form, holding only the id and the title.
     */
    public static void start (boolean overlay, String sceneId, String title, Course selectedCourse) {
        Bundle bundle = new Bundle();
        bundle.putString("id", sceneId);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().launch(SceneCardActivity.class, overlay, bundle);
    }

    public static void start (boolean overlay, String sceneId, String title, Lesson selectedLesson) {
        Bundle bundle = new Bundle();
        bundle.putString("id", sceneId);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().launch(SceneCardActivity.class, overlay, bundle);
    }

    public static void start (boolean overlay, String sceneId, String title, String sectionId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", sceneId);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().launch(SceneCardActivity.class, overlay, bundle);
    }

    /**
     * No title is put here, so title is null until the scene reply sets it and the bar title from
     * its type.
     */
    public static void start (boolean overlay, String sceneId, int... flags) {
        Bundle bundle = new Bundle();
        bundle.putString("id", sceneId);
        // The flags are passed on to the launcher together with the bundle.
        ActivityLauncher.getInstance().launch(SceneCardActivity.class, overlay, bundle, flags);
    }

    @Override
    protected void initViews(Bundle savedInstanceStated) {
        super.initViews(savedInstanceStated);

        applyWhiteStyle();
        setDividerVisibility(View.GONE);
        setTitleBarColorRes(R.color.gc_green);

        // The right button becomes the share button, whose click handler is set in initListeners.
        setRightButton(R.drawable.ic_share_white, 0);

        banner = findView(banner, R.id.id_activity_scene_card_vp);
        indicatorText = findView(indicatorText, R.id.id_activity_scene_card_indicator);
        rootLayout = findView(rootLayout, R.id.id_activity_scene_card_root);
        // The banner's own indicator is hidden, and indicatorText shows the position instead.
        banner.setIndicatorVisible(false);

        // Sent here, after the views are found, because the reply writes into banner and
        // indicatorText.
        requestSceneCard();
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        if ("home_action".equals(response.getAction()) && 16513 == response.getCode()) {
            // The dialog is dismissed before the status check, so a failed reply still closes it.
            dismissLoading();
            if (1 == response.getStatus()) {
                sceneDetail = (SceneCards) response.data;
                if (null != sceneDetail) {
                    items = sceneDetail.getCard();
                    if (null != sceneDetail.getScene()) {
                        setTitle(sceneDetail.getScene().getAlbumName());
                        // Fills title only when the launch gave none, as with the flags form of
                        // start; the share text and share analytics use this value.
                        if (null == title) {
                            title = sceneDetail.getScene().getAlbumName();
                        }
                        AnalyticsEvents.logSceneNew(App.getInstance(), sceneDetail.getScene().getAlbumName());
                        AnalyticsEvents.logSceneNew2(App.getInstance(), sceneDetail.getScene().getAlbumName());
                    }
                    if (null != items && items.size() > 0) {
                        pageCount = items.size();
                        // repeat the cards until there are at least three pages; pageCount keeps the real count
                        while (items.size() < 3) {
                            // With one card the list grows from 1 to 2 to 4, and with two cards
                            // from 2 to 4; three or more cards are left as they are.
                            items.addAll(items);
                        }
                    }

                    // The banner receives the padded list and asks bannerAdapter for its holders.
                    banner.setPages(items, bannerAdapter);
                    // The counter starts at card 1 of the real count, formatted with 1 and
                    // pageCount, even when the banner holds more padded pages.
                    indicatorText.setText(getResources().getString(R.string.label_scene_detail_indicator, 1, pageCount));
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // The extras come from one of the start methods; the flags form leaves title null at this
        // point.
        title = bundle.getString("title");
        sceneId = bundle.getString("id");
        card = new SceneCardHolder(sceneId, title);
        bannerAdapter = new MZHolderCreator<SceneCardHolder>() {
            @Override
            public SceneCardHolder createViewHolder() {
                // Returns the same card instance on each call rather than a new holder.
                return card;
            }
        };
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        createLoadingDialog(R.style.LoadingDialog);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of the share popup, and sharePending
                // stays as it was.
                if (!UserManager.getInstance().isLoggedIn()) {
                    LoginActivity.start(false, "场景卡片");
                } else {
                    sharePending = true;
                    // The share link embeds the scene id, and the text uses the baby name and the
                    // current title.
                    SharePopup.showShareLink(SceneCardActivity.this, rootLayout, "https://www.share.example/h5/sharescene/" + sceneId + ".html", "我和宝贝" + UserManager.getInstance().getBabyName() + "正在牙牙Kids《" + title + "》场景，英语启蒙简单有趣，一起加入吧", "（生活场景生动有趣，牙牙kids助力宝宝英语启蒙）");
                }
            }
        });
        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Maps a banner position to a real card number: with two cards padded to four,
                // position 3 gives 3 % 2 + 1 = 2, so card 2 of 2.
                indicatorText.setText(getResources().getString(R.string.label_scene_detail_indicator, index % pageCount + 1, pageCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, matching the register call in
        // initAfterCreate.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent (FlagWrapper event) {
        if (null != event) {
            // A set flag reloads the scene and shows the loading dialog again; a cleared flag does
            // nothing.
            if (event.isFlag()) {
                requestSceneCard();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent (IntHolder holder) {
        if (null != holder) {
            // Logs a share with the current title only for a value of 0 after a share click; every
            // non-null holder clears the flag.
            if (sharePending && 0 == holder.getValue()) {
                AnalyticsEvents.logSceneShare(this, title);
            }
            sharePending = false;
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_scene_card;
    }

}
