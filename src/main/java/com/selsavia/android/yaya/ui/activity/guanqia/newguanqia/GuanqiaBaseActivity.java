/*
 * Hosts the shared behavior of the landscape stage screens: orientation, immersive display, a
 * shared AudioPlayer, a TimerHandler and four popups (hint, guide, tip, done). Subclasses post
 * numbered messages to the handler. Codes -1, 1, 2, 3 and 4 are handled here, so a subclass
 * handler must use other codes and call up to TimerHandler.handleMessage. Showing the done popup
 * starts a timed chain 3 → 2 → 1 that ends in goNext unless retryStage clears the queue first.
 * interceptMessage and the pending-message fields let a subclass hold back a step while the hint
 * or guide popup is open and replay it later.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class GuanqiaBaseActivity extends BaseActivity {

    /**
     * Anchor for every popup; each show method skips showing its popup while this is null, so
     * subclasses must set it during view setup.
     */
    protected View rootView;
    /**
     * Assigned only when the done popup's view is built; codes 3 and 2 change its image, so those
     * codes must not arrive before showDonePopup has run.
     */
    ImageView nextButton;

    protected TimerHandler timerHandler;
    /**
     * hintPopup is never built in this class; it is only tested and dismissed here.
     */
    protected ConfigurablePopup hintPopup, guidePopup, donePopup, tipPopup;
    AudioPlayer soundHelper;
    /**
     * Becomes true when the done popup is first shown and is never reset here.
     */
    protected boolean completed;
    /**
     * Copy of the last message held back by interceptMessage, with hasPendingMessage marking it as
     * not yet replayed; a later intercept overwrites it, so only the most recent held message
     * survives.
     */
    Message pendingMessage;
    boolean hasPendingMessage;

    protected Message createMessage(int what, int arg) {
        return createMessage(what, null, arg);
    }

    /**
     * Draws from the Message pool; arg goes into arg1, which codes 101 and 105 in the words screen
     * read as a card position.
     */
    protected Message createMessage(int what, Object obj, int arg) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        message.arg1 = arg;
        return message;
    }

    /**
     * Does nothing if a guide is already open. If playable is playing, it is stopped now and
     * started again when the guide closes; status records this so an idle player is not started on
     * dismiss.
     */
    protected void showGuidePopup(final int guidId, final int textId, final AudioPlayer playable) {
        if (isGuidePopupShowing())
            return;

        final boolean status;
        if (playable != null && playable.isPlaying()) {
            playable.stop();
            status = true;
        } else
            status = false;

        guidePopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_guanqia3_5_guide)
                .setSize(-1, -1)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View contentView, int layoutId) {
                        RelativeLayout bg = (RelativeLayout) contentView.findViewById(R.id.id_popup_guide_bg);
                        ImageView closeButton = (ImageView) contentView.findViewById(R.id.id_popup_guide_close);

                        bg.setBackgroundResource(guidId);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Goes through dismissPopup rather than dismissing directly, so a
                                // subclass override can replay a held message.
                                dismissPopup();
                            }
                        });
                    }
                })
                .setAnimationStyle(R.style.PopAnimScale)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .create();
        guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stops the guide narration so it does not overlap the resumed playable.
                if (soundHelper.isPlaying())
                    soundHelper.stop();
                if (playable != null && status) {
                    playable.start();
                }
            }
        });
        if (rootView != null) {
            guidePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            // A textId of 0 means the guide has no narration.
            if (textId != 0) {
                soundHelper.playResource(this, textId);
            }
        }
    }

    // opens the activity that matches the lesson's type code
    protected void startLesson(List<LessonInfo> lessons, int position) {
        // lessons.get throws if position is past the end of the list. A type code with no case
        // here, such as "15", starts nothing. Every branch passes false for finishCurrent.
        switch (lessons.get(position).getType()) {
            case "1":
                GuanqiaVideoActivity.start(false, lessons, position);
                break;
            case "2":
                GuanqiaWebActivity.start(false, lessons, position);
                break;
            case "3":
                GuanqiaShortsActivity.start(false, lessons, position);
                break;
            case "4":
                GuanqiaVideoActivity.start(false, lessons, position);
                break;
            case "5":
                GuanqiaShortsActivity.start(false, lessons, position);
                break;
            case "6":
                GuanqiaVideoActivity.start(false, lessons, position);
                break;
            case "7":
                GuanqiaVideoActivity.start(false, lessons, position);
                break;
            case "8":
                GuanqiaWebActivity.start(false, lessons, position);
                break;
            case "9":
                GuanqiaVideoActivity.start(false, lessons, position);
                break;
            case "10":
                GuanqiaWordsActivity.start(false, lessons, position);
                break;
            case "11":
                GuanqiaCijuActivity.start(false, lessons, position);
                break;
            case "12":
                GuanqiaWebActivity.start(false, lessons, position);
                break;
            case "13":
                GuanqiaTestActivity.start(false, lessons, position);
                break;
            case "14":
                GuanqiaVideoActivity.start(false, lessons, position);
                break;
            case "16":
                GuanqiaTestActivity.start(false, lessons, position);
                break;
            case "17":
                GuanqiaVideoActivity.start(false, lessons, position);
                break;
        }
    }

    /**
     * Subclass handlers call this first. While the hint or guide popup is open, it copies msg,
     * because the Looper recycles the original after dispatch. It also removes queued messages
     * with the same what and returns true so the caller drops msg. Otherwise it returns false and
     * the caller handles msg as usual.
     */
    protected boolean interceptMessage(Message msg, Handler handler) {
        boolean intercepted = false;
        if (isHintPopupShowing() || isGuidePopupShowing()) {
            intercepted = true;
            pendingMessage = createMessage(msg.what, msg.obj, msg.arg1);
            handler.removeMessages(msg.what);
            hasPendingMessage = true;
        }
        return intercepted;
    }

    /**
     * Shows an image-only tip and schedules code 4, which dismisses it after 1800 ms.
     */
    protected void showTipPopup(final int resId) {
        tipPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_guanqia3_5_tip)
                .setSize(-1, -1)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View contentView, int layoutId) {
                        ImageView imageView = (ImageView) contentView.findViewById(R.id.id_popup_tip_iv);
                        imageView.setImageResource(resId);
                    }
                })
                .setAnimationStyle(R.style.PopAnimScale)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .create();
        if (rootView != null) {
            tipPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            timerHandler.sendEmptyMessageDelayed(4, 1800);
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        // Creates timerHandler and soundHelper, which most methods here use without null checks,
        // so a subclass must call this before touching either.
        super.initAfterCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SystemUtils.setStatusBarTranslucent(true, this);
        timerHandler = new TimerHandler(this);
        soundHelper = new AudioPlayer();
        SystemUtils.requestStoragePermission(this);
    }

    /**
     * Dismisses at most one popup, and the hint popup takes priority over the guide.
     */
    protected void dismissPopup() {
        if (isHintPopupShowing())
            hintPopup.dismiss();
        else if (isGuidePopupShowing())
            guidePopup.dismiss();
    }

    protected void retryStage() {
        // Clearing every queued message cancels the done popup's 3 → 2 → 1 auto-advance and any
        // other pending step before the subclass restarts the stage.
        timerHandler.removeCallbacksAndMessages(null);
        if (isDonePopupShowing())
            donePopup.dismiss();
    }

    protected void goNext() {
        if (isDonePopupShowing())
            donePopup.dismiss();

        // Subclasses start the next screen before calling this, because finish ends the current
        // one.
        finish();
    }

    /**
     * Shows the stage-complete popup once, since repeat calls return while it is showing. When its
     * view is ready, it schedules code 3 after 1300 ms; codes 2 and 1 then follow 1000 ms apart.
     * So unless Again is pressed, goNext runs about 3.3 s after the view is built (1300 + 1000 +
     * 1000).
     */
    protected void showDonePopup() {
        if (isDonePopupShowing())
            return;
        completed = true;
        if (soundHelper != null)
            soundHelper.playResource(this, R.raw.next);
        donePopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_guanqia_done_tip)
                .setSize(-1, -1)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View contentView, int layoutId) {
                        ImageView againButton = (ImageView) contentView.findViewById(R.id.id_popup_tip_again);
                        nextButton = (ImageView) contentView.findViewById(R.id.id_popup_tip_next);

                        againButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                retryStage();
                            }
                        });
                        nextButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goNext();
                            }
                        });

                        timerHandler.sendEmptyMessageDelayed(3, 1300);
                    }
                })
                .setAnimationStyle(R.style.PopAnimScale)
                .setOutsideTouchable(false)
                .create();
        if (rootView != null)
            donePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    protected void handleBack() {
        // Back closes the guide if it is open. While the done popup shows, back is ignored, so the
        // player has to choose Again or Next. Otherwise the screen finishes.
        if (isGuidePopupShowing()) {
            guidePopup.dismiss();
        } else if (!isDonePopupShowing()) {
            this.finish();
        }
    }

    protected boolean isDonePopupShowing() {
        return donePopup != null && donePopup.isShowing();
    }

    @Override
    protected void onDestroy() {
        // Stops delayed codes from reaching views, popups or soundHelper after destruction.
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        if (isDonePopupShowing()) {
            donePopup.dismiss();
        }
        if (hintPopup != null && hintPopup.isShowing()) {
            hintPopup.dismiss();
        }
        if (isGuidePopupShowing()) {
            // The listener is removed first so closing the guide during teardown does not restart
            // the paused player.
            guidePopup.setOnDismissListener(null);
            guidePopup.dismiss();
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        if (soundHelper != null) {
            soundHelper.release();
            soundHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode each time the window gains or loses focus.
        SystemUtils.setImmersiveMode(hasFocus, this);
    }

    protected boolean isHintPopupShowing() {
        return hintPopup != null && hintPopup.isShowing();
    }

    protected boolean isGuidePopupShowing() {
        return guidePopup != null && guidePopup.isShowing();
    }

    /**
     * Static with a weak reference, so queued delayed messages do not keep a destroyed activity
     * reachable; once the activity is collected, messages are ignored.
     */
    static class TimerHandler extends Handler {
        WeakReference<GuanqiaBaseActivity> activityRef;

        public TimerHandler(GuanqiaBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuanqiaBaseActivity activity = activityRef.get();
            if (activity == null)
                return;

            // -1 sits outside the else-if chain, but no branch below matches it.
            if (msg.what == -1) {
                activity.showDonePopup();
            }

            // Codes 3 and 2 alternate the next-button image one second apart as a cue, then code 1
            // advances.
            if (msg.what == 3) {
                activity.nextButton.setImageResource(R.drawable.ic_guanqia3_5_next_2);
                this.sendEmptyMessageDelayed(2, 1000);

            } else if (msg.what == 2) {
                activity.nextButton.setImageResource(R.drawable.ic_guanqia3_5_next_1);
                this.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 1) {
                activity.goNext();
            } else if (msg.what == 4) {
                // Code 4 is the tip popup's auto-dismiss timer.
                activity.tipPopup.dismiss();
            }
        }
    }
}
