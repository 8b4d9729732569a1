/*
 * Shows a shareable study-statistics card. initViews hides the root layout, shows a loading dialog
 * and requests statistics under action "mine_action" with code 4113. onBusEvent binds the
 * LearnStatistics, reveals the card and closes the dialog. The share button captures the card as a
 * bitmap with an overlay drawable and opens a share popup, setting shareRequested. A later
 * EventBus IntHolder with value 0 then logs analytics and sends request 4209, and success shows a
 * toast. EventBus registration in initAfterCreate is paired with unregistration in onDestroy, so
 * that IntHolder events reach this activity only while it exists.
 */
package com.selsavia.android.yaya.ui.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model2.LearnStatistics;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.utils.BitmapUtils;
import com.selsavia.android.yaya.utils.SpanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyRecordActivity2 extends TitleBarActivity {


    ConstraintLayout rootLayout;
    ImageView avatarView;
    TextView nameText;
    TextView timeText;
    TextView fightText;
    TextView shareButton;
    TextView juziText;
    TextView videoText;
    TextView yaoText;
    /**
     * Set by the share button and cleared by the next IntHolder event, so that only a share
     * started here is counted.
     */
    boolean shareRequested;

    private void bindStatistics(LearnStatistics data) {
        if (data != null) {
            // The avatar is loaded only when the head URL is non-empty; otherwise the view keeps
            // its existing image.
            if (!TextUtils.isEmpty(UserManager.getInstance().getHeadUrl())) {
                ImageLoader.getInstance().loadCircleImageWithLoading(this, UserManager.getInstance().getHeadUrl(), avatarView);
            }
            nameText.setText(UserManager.getInstance().getName());

            int learnDays = data.getDay();
            int learnTime = data.getLearnTime();
            // Highlight ranges assume the days value starts at character 5 of the time string and
            // the time value starts 4 characters after the days value ends. For example, 12 days
            // and 345 minutes give the ranges 5–7 and 11–14. Changing the string resource's text
            // shifts these offsets.
            int[] starts = new int[]{5, 5 + String.valueOf(learnDays).length() + 4};
            int[] ends = new int[]{5 + String.valueOf(learnDays).length(), 5 + String.valueOf(learnDays).length() + 4 + String.valueOf(learnTime).length()};
            String timeStr = getResources().getString(R.string.label_study_record_time, learnDays, learnTime);
            CharSequence ssb = SpanUtils.setColorSizeRanges(timeStr, "#ffffff", 24, starts, ends);
            timeText.setText(ssb);

            String percent = data.getOverPp() + "%";
            // The percentage starts at character 1. For example, 87 gives "87%" and the range 1–4.
            ssb = SpanUtils.setColorAndSize(getResources().getString(R.string.label_study_record_niu_wa, percent), "#ffffff", 24, 1, 1 + percent.length());
            fightText.setText(ssb);

            int juzi = data.getJzCount();
            // The count is assumed to start at character 6 of this string; the video and
            // nursery-rhyme lines below use an offset of 8.
            ssb = SpanUtils.setColorAndSize(getResources().getString(R.string.label_study_record_juzi, juzi), "#fabf63", 26, 6, 6 + String.valueOf(juzi).length());
            juziText.setText(ssb);

            // 视频
            int video = data.getVdCount();
            ssb = SpanUtils.setColorAndSize(getResources().getString(R.string.label_study_record_shipin, video), "#05cea6", 26, 8, 8 + String.valueOf(video).length());
            videoText.setText(ssb);

            int yao = data.getTyCount();
            ssb = SpanUtils.setColorAndSize(getResources().getString(R.string.label_study_record_tongyao, yao), "#a99dfe", 26, 8, 8 + String.valueOf(yao).length());
            yaoText.setText(ssb);

            // The card becomes visible only after a successful bind; until then it stays
            // INVISIBLE, as set in initViews.
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    public static void start(boolean removePrevActivities) {
        ActivityLauncher.getInstance().startActivity(StudyRecordActivity2.class, removePrevActivities);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_study_record2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(getResources().getString(R.string.label_mine_fragment_study_record));
        applyWhiteStyle();
        setTitleBarColorRes(R.color.gc_main);
        setDividerVisibility(View.GONE);
        rootLayout = findView(rootLayout, R.id.id_activity_study_record_root);
        avatarView = findView(avatarView, R.id.id_activity_study_record_iv);
        nameText = findView(nameText, R.id.id_activity_study_record_name);
        timeText = findView(timeText, R.id.id_activity_study_record_time);
        fightText = findView(fightText, R.id.id_activity_study_record_fight);
        shareButton = findView(shareButton, R.id.id_activity_study_record_xuan_btn);
        juziText = findView(juziText, R.id.id_activity_study_record_tv_1);
        videoText = findView(videoText, R.id.id_activity_study_record_tv_2);
        yaoText = findView(yaoText, R.id.id_activity_study_record_tv_3);
        rootLayout.setVisibility(View.INVISIBLE);
        createLoadingDialog(R.style.LoadingDialog);
        showLoadingDialog(true);
        requestStatistics();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRequested = true;
                // The button is hidden while the bitmap is captured so that it does not appear in
                // the shared image, then shown again.
                shareButton.setVisibility(View.INVISIBLE);
                Bitmap bitmap = BitmapUtils.captureViewWithOverlay(rootLayout, R.drawable.ic_record_ewm);
                SharePopup.showShareBitmap(StudyRecordActivity2.this, rootLayout, bitmap);
                shareButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        AnalyticsEvents.logMyStudy(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder holder) {
        if (holder != null) {
            // Only an IntHolder with value 0 that arrives after a share click counts as a success.
            // The flag is cleared on any event, so later events are ignored until the next click.
            if (shareRequested && holder.getValue() == 0) {
                // 分享成功
                AnalyticsEvents.logMyStudyShare(this);
                requestShare();
            }
            shareRequested = false;
        }
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        if ("mine_action".equals(response.getAction())) {
            if (4113 == response.getCode()) {
                if (1 == response.getResult()) {
                    LearnStatistics data = (LearnStatistics) response.data;
                    bindStatistics(data);
                }
                // The dialog closes whether or not the statistics request succeeded; on failure
                // the card stays hidden.
                dismissLoading();
            } else if (4209 == response.getCode()) {
                if (1 == response.getResult()) {
                    ShareResult result = (ShareResult) response.data;
                    // The message returned by the server is appended to the share-success toast.
                    ToastHelper.showToast(this, "分享成功," + result.getMessage());
                }
            }


        }
    }

    public void requestStatistics() {
        sendRequest("mine_action", 4113, 0L);
    }

    private void requestShare() {
        sendRequest("mine_action", 4209, 0L);
    }
}
