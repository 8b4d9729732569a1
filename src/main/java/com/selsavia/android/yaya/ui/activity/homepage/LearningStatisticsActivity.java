/*
 * Shows the user's learning counts, a level label worked out from those counts, and a daily
 * reminder switch with a time picker, and lets the user share a summary card through WeChat.
 * initViews posts a "mine_action" 4113 request, and the reply comes back through onBusEvent, which
 * stores learningRecord and calls bindRecord to fill the views. The switch and picker change only
 * remindState and timeText on screen, and saveSettings posts any differences from the record in
 * onDestroy. Sharing sets the shared flag. A later IntHolder with code 0 on the EventBus closes
 * the popup and posts 4209, and a successful 4209 reply shows a toast.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.WeChatManager;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.remote.ShareResult;
import com.selsavia.android.yaya.domain.model2.LearnStatistics;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.find.DongHuaActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoActivity;
import com.selsavia.android.yaya.ui.activity.newscene.SceneListFragmentActivity;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.BitmapUtils;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.SpanUtils;

import java.util.Arrays;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.appframe.android.core.app.ActivityLauncher;
import com.appframe.android.core.app.ApiResponse;

/**
 * 学习统计界面
 **/

public class LearningStatisticsActivity extends BaseActivity {

    /**
     * Anchor view for the share popup, which is shown at its bottom.
     */
    private RelativeLayout rootLayout;

    private ShapeImageView headImage;
    private TextView nameText, levelText, ergeText, donghuaText, juziText;

    private TextView timeText, showButton;
    private SwitchCompat remindSwitch;
    /**
     * The only reminder times offered; the picker lists them in this order, and selectedTimeIndex
     * indexes into this array.
     */
    String[] remindTimes = {"09:00", "14:00", "20:30"};
    /**
     * Starts at 2 ("20:30"), and stays there if the loaded reminder time matches none of
     * remindTimes.
     */
    int selectedTimeIndex = 2;

    ConfigurablePopup popupWindow;

    /**
     * Null until a successful 4113 reply arrives; bindRecord, saveSettings and showSharePopup all
     * do nothing useful while it is null.
     */
    LearnStatistics learningRecord;
    /**
     * "1" means reminders on and "0" means off; it is copied from the record in bindRecord and
     * then overwritten by the switch listener.
     */
    String remindState;
    /**
     * Set when a share button in the popup is pressed, and cleared by the next IntHolder event.
     */
    boolean shared;

    public static void start(boolean finish) {
        ActivityLauncher.getInstance().launch(LearningStatisticsActivity.class, finish);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        rootLayout = findView(rootLayout, R.id.id_activity_learning_root);

        headImage = findView(headImage, R.id.id_activity_learning_head);
        nameText = findView(nameText, R.id.id_activity_learning_name);
        levelText = findView(levelText, R.id.id_activity_learning_level);
        ergeText = findView(ergeText, R.id.id_activity_learning_erge);
        donghuaText = findView(donghuaText, R.id.id_activity_learning_donghua);
        juziText = findView(juziText, R.id.id_activity_learning_juzi);

        timeText = findView(timeText, R.id.id_activity_learning_time_tv);
        showButton = findView(showButton, R.id.id_activity_learning_show);
        remindSwitch = findView(remindSwitch, R.id.id_activity_learning_switch);

        // The request is answered asynchronously, so the views stay unfilled until onBusEvent
        // receives the 4113 reply.
        requestRecord();
    }

    private void requestRecord() {
        post("mine_action", 4113, 0L);
    }

    /**
     * Sends only what differs from the loaded record. The on/off state is sent whenever it
     * changed, and the time only while reminders are on. One ItemState goes out if either was
     * posted. Nothing is sent before the record has loaded.
     */
    private void saveSettings() {
        if (learningRecord != null) {
            boolean modified = false;
            // Compares against the values loaded at startup, not earlier edits: with "0"/"20:30"
            // loaded, turning reminders on and off again sends nothing, while turning them on and
            // picking "09:00" posts 4177 with "1" and 4193 with "09:00".
            if (!learningRecord.getRemindState().equals(remindState)) {
                post("mine_action", 4177, 0L, remindState);
                modified = true;
            }
            if ("1".equals(remindState)) {
                // The on-screen time is the pending value; a time picked and then hidden by
                // switching off is never sent, because only the "0" state goes out.
                if (!learningRecord.getRemindTime().equals(timeText.getText().toString())) {
                    post("mine_action", 4193, 0L, timeText.getText().toString());
                    modified = true;
                }
            }
            if (modified) {
                // One event covers both posts, so listeners are told once per exit, not once per
                // changed setting.
                EventBus.getDefault().post(new ItemState(true));
            }
        }
    }

    private void bindRecord() {
        if (learningRecord != null) {
            // 基本信息
            ImageLoader.getInstance().displayImage(this, UserManager.getInstance().getAvatar(), headImage);
            nameText.setText(UserManager.getInstance().getNickname());

            // 学习信息
            int erge = learningRecord.getErgeCount();
            int donghua = learningRecord.getDonghuaCount();
            int juzi = learningRecord.getJuziCount();
            // Each string resource takes the count as a format argument, so the number is placed
            // inside the localised label.
            ergeText.setText(getResources().getString(R.string.label_learn_record_erge, erge));
            donghuaText.setText(getResources().getString(R.string.label_learn_record_donghua, donghua));
            juziText.setText(getResources().getString(R.string.label_learn_record_juzi, juzi));

            // 计算用户等级
            if (erge == 0 && donghua == 0 && juzi == 0) {
                // Reached only when all three counts are zero; any non-zero count goes to the tier
                // checks below.
                levelText.setText(getResources().getString(R.string.label_qimeng_level_0));
            } else if (erge >= 1 && donghua >= 1 && juzi >= 3) {
                // Each tier needs all three counts at or above its thresholds (1/1/3, then 3/3/5,
                // then 5/5/10), and the highest tier fully met sets the label. For example, erge
                // 2, donghua 4 and juzi 6 meet 1/1/3 but fail 3/3/5 on erge, so level_2 is shown.
                // A non-zero mix below 1/1/3, such as erge 0, donghua 2 and juzi 7, falls through
                // to level_1.
                if (erge >= 3 && donghua >= 3 && juzi >= 5) {
                    if (erge >= 5 && donghua >= 5 && juzi >= 10) {
                        if (erge >= 5 && donghua >= 5 && juzi >= 10) {
                            levelText.setText(getResources().getString(R.string.label_qimeng_level_4));
                        }
                    } else {
                        levelText.setText(getResources().getString(R.string.label_qimeng_level_3));
                    }
                } else {
                    levelText.setText(getResources().getString(R.string.label_qimeng_level_2));
                }
            } else {
                levelText.setText(getResources().getString(R.string.label_qimeng_level_1));
            }

            // 提醒状态与时间
            remindState = learningRecord.getRemindState();
            // Finds the index of the saved time so the picker opens on it; on no match the earlier
            // index is kept.
            for (int i = 0; i < remindTimes.length; i++) {
                if (remindTimes[i].equals(learningRecord.getRemindTime())) {
                    selectedTimeIndex = i;
                    break;
                }
            }
            timeText.setText(learningRecord.getRemindTime());
            // setChecked fires the switch listener only when the checked state really changes, and
            // that listener sets remindState and the time's colour and arrow.
            if (learningRecord.getRemindState().equals("1")) {
                remindSwitch.setChecked(true);
            } else {
                remindSwitch.setChecked(false);
            }
        }
    }

    @Override
    public void onBusEvent(ApiResponse response) {
        super.onBusEvent(response);
        // Only "mine_action" with 4113 (LearnStatistics) or 4209 (ShareResult) is handled here,
        // and each is acted on only when getStatus() is 1.
        if ("mine_action".equals(response.getAction())) {
            if (4113 == response.getCode()) {
                if (1 == response.getStatus()) {
                    learningRecord = (LearnStatistics) response.data;
                    bindRecord();
                }
            } else if (4209 == response.getCode()) {
                if (1 == response.getStatus()) {
                    ToastHelper.showToast(this, "分享成功," + ((ShareResult) response.data).getMessage());
                }
            }
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // Needed for onMessageEvent to receive IntHolder; undone in onDestroy.
        EventBus.getDefault().register(this);
        SharePopup.register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_statistics;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        findViewById(R.id.id_activity_base_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps remindState in step with the switch and recolours the time text and its arrow, so
        // the time looks active only while reminders are on.
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Drawable drawable;
                if (isChecked) {
                    remindState = "1";
                    timeText.setTextColor(getResources().getColor(R.color.gc_green));
                    drawable = getResources().getDrawable(R.drawable.ic_arrow_right_small_green);
                } else {
                    remindState = "0";
                    drawable = getResources().getDrawable(R.drawable.ic_arrow_right_small_gray);
                    timeText.setTextColor(getResources().getColor(R.color.gc_text_content));
                }
                // setCompoundDrawables needs bounds set by hand; without them the arrow would draw
                // with zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                timeText.setCompoundDrawables(null, null, drawable, null);
            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time can be changed only while reminders are on.
                if (remindSwitch.isChecked()) {
                    showTimePicker();
                }
            }
        });

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
            }
        });

        findViewById(R.id.id_activity_learning_erge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongYaoActivity.start(false);
            }
        });
        findViewById(R.id.id_activity_learning_donghua_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DongHuaActivity.start(false);
            }
        });
        findViewById(R.id.id_activity_learning_juzi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneListFragmentActivity.start(false);
            }
        });
    }

    private void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parse(timeText.getText().toString(), DateUtils.TIME_PATTERN));

        OptionsPickerView timePickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes remindTimes directly, because the picker was given that array
                // as its only column.
                selectedTimeIndex = options1;
                timeText.setText(remindTimes[selectedTimeIndex]);
            }
        }).setOutSideCancelable(true).isDialog(true).build();

        timePickerView.setPicker(Arrays.asList(remindTimes));
        // Opens on the time from bindRecord or from the last pick.
        timePickerView.setSelectOptions(selectedTimeIndex);
        timePickerView.show();
    }

    private void showSharePopup() {
        // Without a loaded record there are no counts or beat percentage to draw, so a toast is
        // shown instead.
        if (learningRecord == null) {
            ToastHelper.showToast(this, "数据获取失败~");
        } else {
            // A new popup is built on every press and stored in popupWindow, so a later share
            // result dismisses the most recent one.
            popupWindow = new ConfigurablePopup.Builder(this).setLayout(R.layout.popup_wx_learning).setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setBackgroundAlpha(0.2f).setOnViewCreatedListener(new ConfigurablePopup.OnViewCreatedListener() {

                @Override
                public void onViewCreated(View view, int layoutResId) {
                    final ConstraintLayout showLayout = view.findViewById(R.id.id_learning_popup_cl);
                    ImageView headImage = view.findViewById(R.id.id_activity_learning_iv);
                    TextView nameText = view.findViewById(R.id.id_activity_learning_name);
                    TextView globalText = view.findViewById(R.id.id_activity_learning_nixi);
                    TextView levelText = view.findViewById(R.id.id_activity_learning_level);
                    TextView ergeText = view.findViewById(R.id.id_activity_learning_erge);
                    TextView donghuaText = view.findViewById(R.id.id_activity_learning_donghua);
                    TextView juziText = view.findViewById(R.id.id_activity_learning_juzi);
                    TextView quanButton = view.findViewById(R.id.id_share_popup_quan);
                    TextView WXButton = view.findViewById(R.id.id_share_popup_weixin);
                    // 基本信息
                    ImageLoader.getInstance().displayCircleImage(LearningStatisticsActivity.this, UserManager.getInstance().getAvatar(), headImage);
                    nameText.setText(getResources().getString(R.string.label_learn_record_yaya_week_study, UserManager.getInstance().getNickname()));
                    // The sentence ends in a fixed tail of 21 characters after the '%', which the
                    // highlight call below relies on.
                    String global = "比" + learningRecord.getBeatPercent() + "%的家长更努力\n我的宝宝离逆袭牛娃又近了一步";
                    // 突出显示百分比
                    globalText.setText(SpanUtils.highlight(global, "#ffec38", 16, 1, 1, global.length() - 21));

                    // Reuses the label bindRecord already set, because learningRecord is only ever
                    // assigned right before bindRecord runs.
                    levelText.setText(LearningStatisticsActivity.this.levelText.getText().toString());

                    ergeText.setText(getResources().getString(R.string.label_learn_record_erge_n, learningRecord.getErgeCount()));
                    donghuaText.setText(getResources().getString(R.string.label_learn_record_donghua_n, learningRecord.getDonghuaCount()));
                    juziText.setText(getResources().getString(R.string.label_learn_record_juzi_n, learningRecord.getJuziCount()));

                    quanButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set first, so the IntHolder that follows is recognised
                            // as coming from this popup.
                            shared = true;
                            // Sends a bitmap taken from the card layout inside the popup, so the
                            // shared image is what the popup shows; the second argument differs
                            // between the two buttons.
                            WeChatManager.shareBitmap(BitmapUtils.fromView(showLayout), 1);
                        }
                    });
                    WXButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shared = true;
                            WeChatManager.shareBitmap(BitmapUtils.fromView(showLayout), 0);
                        }
                    });
                }
            }).setOutsideTouchable(true).build();
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The reply to this request is handled in onBusEvent, which shows the success toast.
     */
    private void reportShare() {
        post("mine_action", 4209, 0L);
    }

    @Override
    protected void onDestroy() {
        // Runs before unregistering so that the ItemState post, if any, goes out while this
        // activity is still set up.
        saveSettings();
        EventBus.getDefault().unregister(this);
        SharePopup.unregister(this);
        super.onDestroy();
    }

    /**
     * 监听分享回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder event) {
        // Any IntHolder clears the flag. Only code 0 after a share started here closes the popup,
        // unregisters SharePopup and reports the share.
        if (event != null) {
            // A non-zero code, or a code 0 with no share started from this popup, only clears the
            // flag.
            if (shared && event.getCode() == 0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                SharePopup.unregister(this);
                reportShare();
            }
            shared = false;
        }
    }
}
