/*
 * Builds a result card for a score and offers it for sharing. type picks the layout and the branch
 * in bindShareContent: 1 for parent, 0 for baby. bindShareContent fills in the user's avatar and
 * name when logged in. It then picks the background, and for type 0 the QR image, by score band,
 * and shows a random percentage from that band in colour. The first time the window gains focus,
 * the root view is captured as a bitmap with the back button hidden, and the share popup is shown.
 * finishOnBack and shown are shared by onBackPressed and the IntHolder handler, which resets both
 * so the next focus gain captures and shows again.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.IntHolder;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.user.UserManager;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.utils.BitmapUtils;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuanqiaShareActivity extends BaseActivity {
    ConstraintLayout root;

    ImageView qrCode;

    ImageView headImage;

    TextView nameText;

    TextView percentText;

    ImageView backButton;

    /**
     * type is 0 or 1 in the branches below. Any other value gets the baby layout, but no
     * background or percentage is set in bindShareContent.
     */
    int type;
    int score;

    /**
     * finishOnBack is set when the popup is shown and cleared by an IntHolder event. shown limits
     * the capture to once per reset.
     */
    boolean finishOnBack;
    boolean shown;

    /**
     * The keys "type" and "score" must match those read in initAfterCreate and onPreCreate.
     */
    public static void start(boolean enterAnim, int type, int score) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("score", score);
        ActivityLauncher.getInstance().start(GuanqiaShareActivity.class, enterAnim, bundle, new int[0]);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        root = findView(root, R.id.id_activity_guanqia_share_root);
        qrCode = findView(qrCode, R.id.id_activity_guanqia_share_ma);
        headImage = findView(headImage, R.id.id_activity_guanqia_share_head);
        nameText = findView(nameText, R.id.id_activity_guanqia_share_name);
        percentText = findView(percentText, R.id.id_activity_guanqia_share_percent);
        backButton = findView(backButton, R.id.id_activity_base_title_left_btn);
        // Runs after all views are found, since it sets their images and text.
        bindShareContent();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        SystemUtils.setStatusBarTranslucent(true, this);
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        score = bundle.getInt("score");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        // getLayoutId runs before initAfterCreate, so the type it picks the layout by is read here.
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected int getLayoutId() {
        return (type == 1 ? R.layout.activity_guanqia_share_parent : R.layout.activity_guanqia_share_bb);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the share popup is flagged, back finishes the activity directly instead of using
        // the default handling.
        if (finishOnBack) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder wrapper) {
        if (wrapper != null) {
            // A value of 0 closes the activity only while the popup is flagged. Any event then
            // clears both flags.
            if (finishOnBack && wrapper.getValue() == 0) {
                finish();
            }
            finishOnBack = false;
            shown = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes can arrive many times; shown keeps the capture and popup to one per reset.
        if (!shown) {
            // Hide the back button while the screen is captured for sharing
            backButton.setVisibility(View.GONE);
            // Set before the popup appears, so back and an IntHolder value of 0 finish the
            // activity while it is up.
            finishOnBack = true;
            // The capture happens while the back button is GONE, so the shared image leaves it
            // out; it is made visible again right after.
            SharePopup.showShareBitmap(GuanqiaShareActivity.this, root, BitmapUtils.captureView(root));
            backButton.setVisibility(View.VISIBLE);
            shown = true;
        }
    }

    private void bindShareContent() {
        if (UserManager.getInstance().hasCredentials()) {
            ImageLoader.getInstance().loadSystemIcon(GuanqiaShareActivity.this, UserManager.getInstance().getHeadUrl(), headImage);
            nameText.setText(UserManager.getInstance().getName());
        }
        // The shown percentage is picked at random within the band for the score
        Random random = new Random();
        String percentLabel = "";
        String percentValue = "";
        String colorString = "";
        // Type 0 bands: below 80, 80 to 89, and 90 or above. Each band sets its own background, QR
        // image and colour.
        if (type == 0) {
            if (score < 80) {
                root.setBackgroundResource(R.drawable.ic_guanqia_share_bb_one_bg);
                qrCode.setImageResource(R.drawable.ic_guanqia_share_bb_one_ma);
                // nextInt(11) gives 0 to 10, so the percentage is 70 to 80 inclusive.
                int shortPercent = random.nextInt(80 - 70 + 1) + 70;
                colorString = "#FCCA46";
                percentValue = String.valueOf(shortPercent);
            } else if (score >= 80 && score < 90) {
                root.setBackgroundResource(R.drawable.ic_guanqia_share_bb_two_bg);
                qrCode.setImageResource(R.drawable.ic_guanqia_share_bb_two_ma);
                // nextInt(10) gives 0 to 9, so the percentage is 81 to 90.
                int mediumPercent = random.nextInt(90 - 81 + 1) + 81;
                colorString = "#FF597C";
                percentValue = String.valueOf(mediumPercent);
            } else {
                root.setBackgroundResource(R.drawable.ic_guanqia_share_bb_three_bg);
                qrCode.setImageResource(R.drawable.ic_guanqia_share_bb_three_ma);
                // nextInt(10) plus 91 gives 91 to 100.
                int longPercent = random.nextInt(100 - 91 + 1) + 91;
                colorString = "#A756FE";
                percentValue = String.valueOf(longPercent);
            }

            percentLabel = getResources().getString(R.string.label_guanqia3_share_bb, percentValue + "%");
        } else if (type == 1) {
            // Type 1 bands: below 60, 60 to 79, and 80 or above. Only the background changes here;
            // the QR image is left as the layout has it.
            if (score < 60) {
                root.setBackgroundResource(R.drawable.ic_guanqia_share_parent_one_bg);
                // 40 plus nextInt(26) gives 40 to 65.
                int shortPercent = 40 + random.nextInt(65 - 40 + 1);
                colorString = "#FCCA46";
                percentValue = String.valueOf(shortPercent);
            } else if (score >= 60 && score < 80) {
                root.setBackgroundResource(R.drawable.ic_guanqia_share_parent_two_bg);
                // 66 plus nextInt(25) gives 66 to 90.
                int mediumPercent = 66 + random.nextInt(90 - 66 + 1);
                colorString = "#FF597C";
                percentValue = String.valueOf(mediumPercent);
            } else {
                root.setBackgroundResource(R.drawable.ic_guanqia_share_parent_three_bg);
                // 91 plus nextInt(10) gives 91 to 100.
                int longPercent = 91 + random.nextInt(100 - 91 + 1);
                colorString = "#A756FE";
                percentValue = String.valueOf(longPercent);
            }

            percentLabel = getResources().getString(R.string.label_guanqia3_share_parent, percentValue + "%");
        }

        // The styled range runs from 5 to percentValue.length()+6, so it ends at 8 for a two-digit
        // value such as "85" and at 9 for "100". Colour and size 24 apply there.
        CharSequence shareLabel = SpanUtils.setColorAndSize(percentLabel, colorString, 24, 5, percentValue.length() + 6);

        percentText.setText(shareLabel);
    }
}
