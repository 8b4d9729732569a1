/*
 * Drives a daily-topic practice screen. It fetches the topic, lays its sentences, passages, review
 * sentences and media items out as pages of one banner, and plays each page's audio,
 * auto-advancing or repeating by play mode. MessageHandler queues the timed auto-play steps and
 * the translation lookup, and RecogHandler takes speech-recognition results and writes the score
 * into the current sentence. One shared SpeechController serves every page, so its record state,
 * speech state and position are common to all pages. Pausing the activity clears queued steps and
 * blocks playback callbacks, and onResume picks playback up again through playNextItem.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.daily.DailySpecialData;
import com.selsavia.android.yaya.domain.bean.daily.SpecialItem;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.event.ForegroundEvent;
import com.selsavia.android.yaya.domain.event.ResultEvent;
import com.selsavia.android.yaya.domain.event.ScoreEvent;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.EventTracker;
import com.selsavia.android.yaya.domain.method.PlayReporter;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.domain.method.oss.OssManager;
import com.selsavia.android.yaya.domain.method.recog.AudioRecognizer;
import com.selsavia.android.yaya.ui.adapter.daily.ParentChildAdapter;
import com.selsavia.android.yaya.ui.adapter.daily.SpeechController;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity3;
import com.selsavia.android.yaya.ui.activity.common.other.CommnArticleActivity;
import com.selsavia.android.yaya.ui.activity.find.TongYaoPlayActivity;
import com.selsavia.android.yaya.ui.activity.parentchild.SceneTestActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;
import com.selsavia.android.yaya.ui.view.SuccessTickView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 每日专题 详情界面
 */
public class DailySpecialDetailActivity extends BaseActivity3 {


    private FreshMZBannerView<SpecialItem> banner;

    private TextView indicatorView;
    private RelativeLayout rootLayout;

    private RelativeLayout finishLayout;
    private SuccessTickView successTick;
    private TextView testButton;
    private TextView againButton;
    private TextView scoreView;
    private RecyclerView recyclerView;

    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private TextView fourthTab;


    private ConfigurablePopup translatePopup;
    MZHolderCreator<SpeechController> bannerAdapter;
    SpeechController speechController;
    List<SpecialItem> items;
    String dailyId;
    AudioPlayer audioPlayer;
    /**
     * Number of banner pages, read from the banner adapter after setPages; the indicator and the
     * last-page check in onPageScrolled compare against it.
     */
    int pageCount;
    /**
     * 0 moves on to the next sentence after each one ends, 1 replays the current item, and 2 stops
     * auto-play after the sentences have led into the next section.
     */
    int playMode;
    /**
     * Index of the selected banner page, kept in step by onPageSelected; the auto-play steps and
     * the end-of-playback rules index items with it.
     */
    int currentPosition;
    /**
     * One of STATE_PLAYING, STATE_PAUSED or STATE_DONE; onPlaybackCompleted ignores a completion
     * while it is STATE_PAUSED.
     */
    int playState;
    DailySpecialData dailyData;
    ParentChildAdapter itemAdapter; // 推荐列表适配器
    List<DailySpecialData> adapterItems;
    long lastActiveTime;
    long currentTime;
    /**
     * Maps a leave time to the matching return time, both narrowed to int keys and values by
     * updateTimeRecord.
     */
    Map<Integer, Integer> pageTimes;
    /**
     * Audio, video and song ids gathered while the screen is open; onDestroy sends all three sets
     * in one request.
     */
    Set<String> playedKeys, collectedKeys, favoriteKeys;
    boolean pendingLocation;
    String recordKey;
    String locationKey;
    boolean firstRecog;
    /**
     * Set by the first flushStatistics call so that a later call, from onDestroy after a
     * recommendation click, does nothing.
     */
    boolean statsFlushed;

    private MessageHandler messageHandler;
    private final String DAILY_TAG = "daily";
    private final String CLOCK_TIME_KEY = "clock_time";
    /**
     * The three play states share the values 1 to 3; the handler also compares the controller's
     * record state against STATE_DONE.
     */
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 2;
    private final int STATE_DONE = 3;


    /**
     * Runs the queued steps by message code: 0 pages forward and plays one second later, 1 plays
     * the current item, 2 pages into the next section and stops auto-play, 3 looks up a
     * translation, 4 shows its result and 5 reports a failed lookup. A weak reference lets a late
     * message find the activity gone and do nothing.
     */
    static class MessageHandler extends Handler {
        WeakReference<DailySpecialDetailActivity> activityRef;
        public MessageHandler(DailySpecialDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DailySpecialDetailActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 0) {
                    // Steps 0 to 2 are skipped while the activity is paused or while the
                    // controller's record state equals STATE_DONE.
                    if (!activity.paused && activity.speechController.getRecordState() != activity.STATE_DONE) {
                        Logger.debug("xjxjx", "0 handler " + activity.currentPosition);
                        if (activity.banner != null) {
                            activity.banner.getViewPager().setCurrentItem(activity.banner.getViewPager().getCurrentItem() + 1, true);
                            // Playback waits one second after the page change, so that by then
                            // onPageSelected has moved currentPosition to the new page that step 1
                            // plays.
                            sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                } else if (msg.what == 1) {
                    if (!activity.paused && activity.speechController.getRecordState() != activity.STATE_DONE) {
                        Logger.debug("xjxjx", "1 handler " + activity.currentPosition);
                        // Plays only when the list is non-empty and the current item has audio; a
                        // media or passage page without audio is passed over silently.
                        if (activity.audioPlayer != null && activity.items != null && activity.items.size() > 0 && activity.items.get(activity.currentPosition).getAudio() != null) {
                            activity.playState = activity.STATE_PLAYING;
                            activity.audioPlayer.play(activity.items.get(activity.currentPosition).getAudio().getAudioUrl(), true);
                            activity.playedKeys.add(activity.items.get(activity.currentPosition).getAudio().getId());
                            activity.items.get(activity.currentPosition).setPlaying(true);
                            if (activity.banner!=null) {
                                activity.banner.getAdapter().notifyDataSetChanged();
                                Logger.debug("notifyDataSetChanged", "4");
                            }
                            // The analytics event is sent only in auto-advance mode; manual
                            // playback in onPlay tracks its own.
                            if (activity.playMode == 0) {
                                AnalyticsEvents.trackAudio(activity, "\u9996\u9875\u63a8\u8350", activity.items.get(activity.currentPosition).getAudio().getId(), activity.items.get(activity.currentPosition).getAudio().getTitle());
                            }
                        }
                    }
                } else if (msg.what == 2) {
                    if (!activity.paused && activity.speechController.getRecordState() != activity.STATE_DONE) {
                        Logger.debug("xjxjx", "2 handler " + activity.currentPosition);
                        if (activity.banner != null) {
                            // Mode 2 matches neither branch in onPlaybackCompleted or playNextItem. Once
                            // the last sentence has led to the next section, nothing plays on its
                            // own until onPlay restores the controller's mode.
                            activity.playMode = 2;
                            activity.banner.getViewPager().setCurrentItem(activity.banner.getViewPager().getCurrentItem() + 1, true);
                        }
                    }
                } else if (msg.what == 3) {
                    String query = msg.getData().getString("query");
                    // The lookup result comes back through this same handler as message 4 on
                    // success or 5 on error, so the popup and the toast are built in
                    // handleMessage.
                    Translator translator = Translator.getInstance(TranslatePopup.buildTranslateParameters());
                    // 设置翻译结果回调监听
                    translator.lookup(query, "requestId", new TranslateListener() {
                        @Override
                        public void onError(TranslateErrorCode translateErrorCode, String s) {
                            // Leaving translating false lets the loading dialog's dismiss listener
                            // in initListener resume playback after a failed lookup.
                            activity.translating = false;
                            activity.dismissLoading();
                            Bundle bundle = new Bundle();
                            bundle.putString("error", translateErrorCode.name());
                            Message msg = Message.obtain();
                            msg.what = 5;
                            msg.setData(bundle);
                            sendMessage(msg);
                        }

                        @Override
                        public void onResult(Translate translate, String s, String s2) {
                            // Setting translating true stops the loading dialog's dismiss listener
                            // from resuming playback; the result popup's own dismiss listener does
                            // that instead.
                            activity.translating = true;
                            activity.dismissLoading();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("result", translate);
                            Message msg = Message.obtain();
                            msg.what = 4;
                            msg.setData(bundle);
                            sendMessage(msg);
                        }

                        @Override
                        public void onResult(List<Translate> translates, List<String> inputs, List<TranslateErrorCode> errors, String s) {
                        }
                    });
                } else if (msg.what == 4) {
                    Bundle bundle = msg.getData();
                    Translate translate = (Translate) bundle.getSerializable("result");
                    // The popup is kept in translatePopup so that onBackPressed can close it
                    // before the activity.
                    TranslatePopup.showTranslateResult(activity, activity.rootLayout, translate);
                    ConfigurablePopup dialog = TranslatePopup.getPopup();
                    activity.translatePopup = dialog;
                    if (dialog != null) {
                        // Closing the translation popup resumes or continues playback through
                        // playNextItem.
                        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                activity.playNextItem();
                            }
                        });
                    }
                } else if (msg.what == 5) {
                    String errorCode = msg.getData().getString("error");
                    // The error code passed in the bundle is not shown; the user sees only a fixed
                    // toast.
                    ToastHelper.show(activity, "\u67e5\u8be2\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
                }
            }

        }
    }

    /**
     * Recolors only the tabs that bindData added to tabViews, matching by view id: the chosen tab
     * turns green and the others take the title color. A tab whose section is empty is never
     * recolored.
     */
    private void highlightTab(View v) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (v.getId() == tabViews.get(i).getId()) {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.gc_green));
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.gc_text_title));
            }
        }
    }

    /**
     * 上报打卡
     */
    private void reportPractice(String id, String address) {
        // Sends a parent_child_action of type 4145 carrying the record id and the uploaded
        // address.
        sendAction("parent_child_action", 4145, 0L, id, address, "", "", "\u6253\u5361");
    }

    /**
     * Clears every queued auto-play step before pausing, so a step queued for the next page cannot
     * restart audio after the stop; the flag goes straight to AudioPlayer.pause.
     */
    private void stopPlayback(boolean b) {
        messageHandler.removeCallbacksAndMessages(null);
        // Only a playing state becomes paused; a finished state stays finished. onPlaybackCompleted returns
        // early on the paused state, so a stop does not auto-advance.
        if (playState == STATE_PLAYING) {
            playState = STATE_PAUSED;
        }
        audioPlayer.pause(b);
    }

    /**
     * Shows the completion view: the review button hides, the finish layout appears, the tick
     * animates 200 ms later, the banner hides and queued steps are dropped. The again button in
     * initListener undoes each of these.
     */
    private void finishPractice() {
        getRightButton().setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        finishLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                successTick.setVisibility(View.VISIBLE);
                successTick.startTickAnim();
            }
        }, 200);
        banner.setVisibility(View.GONE);
        stopTimer();
        setBackgroundRes(R.color.gc_green);
    }



    /** Ends a running recognition, leaving the pages in their normal state. */
    private void stopRecognition() {
        // Does nothing unless a recognition is running; otherwise cancels it and puts the shared
        // controller back into speech state 6 before refreshing the pages.
        if (AudioRecognizer.isRecognizing()) {
            AudioRecognizer.cancel();
            speechController.setSpeechState(6);
            banner.getAdapter().notifyDataSetChanged();
        }
    }

    /** Drops the queued auto-play steps. */
    private void stopTimer() {
        messageHandler.removeCallbacksAndMessages(null);
    }

    /** Starts over from the first page in the controller's play mode. */
    private void resetPractice() {
        // Restoring the controller's mode undoes a mode 2 left by an earlier auto-advance; step 1
        // then plays page 0, which the again button has just selected.
        playMode = speechController.getPlayMode();
        messageHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 播放下一个选项
     */
    private void playNextItem() {
        // Called from onResume, from the translation popup's dismiss and from the loading dialog's
        // dismiss. The playing state is set only when resume reports success.
        if (audioPlayer != null) {
            // Any player state other than 5 is resumed in place. Only state 5 goes on to schedule
            // the next item, by the same rules as onPlaybackCompleted.
            if (audioPlayer.getState() != AudioPlayer.PLAYER_STATE_COMPLETED) {
                if (audioPlayer.resume()) {
                    playState = STATE_PLAYING;
                }
            } else {
                // In mode 0 nothing is queued on the last page, nor when the current and next
                // pages are both non-sentence pages.
                if (playMode == 0 && currentPosition < items.size() - 1) {
                    // 下一条是单句，且播放模式是自动轮播，则播放下一个单句
                    if (items.get(currentPosition + 1).getType() == 0) {
                        // 延时后自动播放下一条（模拟用户手动播放）
                        messageHandler.sendEmptyMessageDelayed(0, 1200);
                    } else if (items.get(currentPosition).getType() == 0) {
                        // 如果是单句的最后一句，则自动播放完，跳到第一个短文
                        messageHandler.sendEmptyMessageDelayed(2, 1200);
                    }
                } else if (playMode == 1) {
                    // 延时后自动播放当前条目（模拟用户手动播放）
                    messageHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
    }

    /**
     * The id travels in the extras under "id", which initData reads back into dailyId.
     */
    public static void start(boolean isKill, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityLauncher.getInstance().startActivity(DailySpecialDetailActivity.class, isKill, bundle);
    }

    /**
     * Builds the page list in fixed section order (sentences, passages, review sentences, media
     * items) and enables and adds a tab only for each non-empty section. The tab click handlers
     * and onPageSelected depend on this order.
     */
    private void bindData() {
        // Passes the topic's completed flag to the player's pause, after dropping any queued
        // auto-play steps.
        stopPlayback(dailyData.isCompleted());
        EventTracker.onDailyOpen(this, dailyData.isCompleted());

        if (dailyData.getSentences() != null && dailyData.getSentences().size() > 0) {
            for (int i = 0; i < dailyData.getSentences().size(); i++) {
                items.add(new SpecialItem(dailyData.getSentences().get(i)));
            }
            // 第一个tab高亮
            firstTab.setTextColor(getResources().getColor(R.color.gc_green));
            firstTab.setEnabled(true);
            tabViews.add(firstTab);
        }

        if (dailyData.getPassages() != null && dailyData.getPassages().size() > 0) {
            for (int i = 0; i < dailyData.getPassages().size(); i++) {
                items.add(new SpecialItem(dailyData.getPassages().get(i)));
            }
            secondTab.setTextColor(getResources().getColor(R.color.gc_text_content));
            secondTab.setEnabled(true);
            tabViews.add(secondTab);
        }

        // Review sentences are built with type 3, which onPageSelected maps to the third tab.
        if (dailyData.getReviewSentences() != null && dailyData.getReviewSentences().size() > 0) {
            for (int i = 0; i < dailyData.getReviewSentences().size(); i++) {
                items.add(new SpecialItem(dailyData.getReviewSentences().get(i), 3));
            }
            thirdTab.setTextColor(getResources().getColor(R.color.gc_text_content));
            thirdTab.setEnabled(true);
            tabViews.add(thirdTab);
        }

        if (dailyData.getMediaItems() != null && dailyData.getMediaItems().size() > 0) {
            for (int i = 0; i < dailyData.getMediaItems().size(); i++) {
                items.add(new SpecialItem(dailyData.getMediaItems().get(i)));
            }
            fourthTab.setTextColor(getResources().getColor(R.color.gc_text_content));
            fourthTab.setEnabled(true);
            tabViews.add(fourthTab);
        }
        // With every section empty, setPages is never called and pageCount stays 0.
        if (items != null && items.size() > 0) {
            banner.setPages(items, bannerAdapter);
            // Example: 5 sentences, 2 passages, 3 review sentences and 1 media item give 11 pages,
            // so the indicator starts at "1" of 11.
            pageCount = banner.getViewPager().getAdapter().getCount();
            indicatorView.setText(String.format(getString(R.string.label_parentChild_fragment_main_indicator), 1, pageCount));
        }

        if (dailyData.getRecommends() != null && dailyData.getRecommends().size() > 0) {
            adapterItems.addAll(dailyData.getRecommends());
            itemAdapter.notifyDataSetChanged();
        }

        // A negative high score hides the score line.
        if (dailyData.getHighScore() >= 0) {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText("\u5386\u53f2\u6700\u9ad8\u5206" + dailyData.getHighScore() + "\u5206");
        }

        SharedPreferences spf = getSharedPreferences("YUYIN", MODE_PRIVATE);
        // Defaults to true, so the first-result tip shows until RecogHandler stores false under
        // the same key.
        firstRecog = spf.getBoolean("isFirstRecog", true);
    }

    /**
     * Uploads locationKey under a freshly built picture key; once the upload returns an address,
     * it is reported together with recordKey.
     */
    private void requestLocation() {
        OssManager.getInstance(this).upload(OssManager.buildPicKey(), locationKey, OssManager.createUploadCallback(new OssManager.UploadCallback() {
            @Override
            public void onUploaded(String address) {
                Logger.debug("xjxjx", "address:" + address);
                reportPractice(recordKey, address);
            }
        }), null);
    }




    /**
     * Called when the app returns to the foreground; pairs the return time with the leave time
     * stored in lastActiveTime.
     */
    private void recordStartTime() {
        currentTime = System.currentTimeMillis();
        updateTimeRecord();
    }

    /**
     * If an existing key equals lastActiveTime its value is overwritten with currentTime;
     * otherwise a new entry is added under lastActiveTime.
     */
    private void updateTimeRecord() {
        if (pageTimes == null) {
            pageTimes = new HashMap<>();
        }
        boolean found = false;
        Iterator<Integer> iterator = pageTimes.keySet().iterator();
        while (iterator.hasNext()) {
            int page = iterator.next();
            if (page == lastActiveTime) {
                found = true;
                pageTimes.put(page, (int) currentTime);
                break;
            }
        }
        if (!found) {
            pageTimes.put((int) lastActiveTime, (int) currentTime);
        }
    }

    private void flushStatistics() {
        if (statsFlushed) {
            return;
        }
        // The flag is set before any work, so the recognizer is released and records uploaded at
        // most once per activity.
        statsFlushed = true;
        AudioRecognizer.release();
        if (dailyData!=null) {
            // Records are uploaded only once the topic has loaded, since they come from its
            // sentence list.
            AudioRecognizer.uploadRecords(this, "JJ", dailyId, dailyData.getSentences());
        }
    }




    /**
     * Relies on dailyId and adapterItems, which initData sets; the topic request sent at the end
     * is answered in onResponse.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setRightVisibility(View.GONE);

        setRightButton("\u5355\u5143\u6e29\u4e60", 0);
        getRightButton().setTextColor(getResources().getColor(R.color.gc_text_define));
        getRightButton().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_testing);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        getRightButton().setCompoundDrawables(drawable, null, null, null);
        getRightButton().setCompoundDrawablePadding(DensityUtils.dip2px(this, 5));

        banner = _findViewById(banner, R.id.id_activity_dailyspcial_detail_v);
        indicatorView = _findViewById(indicatorView, R.id.id_activity_dailyspcial_detail_tv);
        rootLayout = _findViewById(rootLayout, R.id.id_activity_dailyspcial_detail_root);
        finishLayout = _findViewById(finishLayout, R.id.id_activity_dailyspcial_detail_finish_root);
        successTick = _findViewById(successTick, R.id.success_tick);
        testButton = _findViewById(testButton, R.id.id_activity_dailyspcial_detail_ceshi);
        againButton = _findViewById(againButton, R.id.id_activity_dailyspcial_detail_again);

        scoreView = _findViewById(scoreView, R.id.id_activity_dailyspcial_detail_score);

        recyclerView = _findViewById(recyclerView, R.id.id_activity_dailyspcial_detail_rv);

        firstTab = _findViewById(firstTab, R.id.id_activity_dailyspcial_detail_tv1);
        secondTab = _findViewById(secondTab, R.id.id_activity_dailyspcial_detail_tv2);
        thirdTab = _findViewById(thirdTab, R.id.id_activity_dailyspcial_detail_tv3);
        fourthTab = _findViewById(fourthTab, R.id.id_activity_dailyspcial_detail_tv4);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        itemAdapter = new ParentChildAdapter(this, adapterItems);
        recyclerView.setAdapter(itemAdapter);



        banner.setIndicatorVisible(false);

        showLoading(true);

        // Requests the topic as home_action type 49; onResponse matches that pair, dismisses the
        // loading dialog and binds the data.
        sendAction("home_action", 49, 0, dailyId);

    }

    @Override
    public void onResponse(ApiResponse response) {
        super.onResponse(response);
        if ("home_action".equals(response.getAction())) {
            if (49 == response.getType()) {

                dismissLoading();

                // Only status 1 binds the data; any other status leaves the screen empty once
                // loading has been dismissed.
                if (1 == response.getStatus()) {

                    dailyData = (DailySpecialData) response.data;

                    bindData();

                }
            }
        } else if ("parent_child_action".equals(response.getAction())) {
            if (4113 == response.getType()) {
                // 收藏完成
                if (1 == response.getStatus()) {
                    // A 4113 reply updates the sentence only if onCollectToggle had asked to
                    // collect; collectPending is cleared after any 4113 reply, successful or not.
                    if (collectPending) {
                        dailyData.getSentences().get(itemIndex).setCollected(true);
                        banner.getAdapter().notifyDataSetChanged();
                        ToastHelper.show(this, "\u6536\u85cf\u6210\u529f");
                    }
                }
                collectPending = false;
            } else if (4129 == response.getType()) {
                // 取消收藏完成
                if (1 == response.getStatus()) {
                    // itemIndex is the banner position from onCollectToggle; it indexes the
                    // sentence list directly because sentences fill the first pages.
                    dailyData.getSentences().get(itemIndex).setCollected(false);
                    banner.getAdapter().notifyDataSetChanged();
                    ToastHelper.show(this, "\u53d6\u6d88\u6210\u529f");
                }
            }
            dismissLoading();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Reads the id that start put into the extras; an activity opened without extras fails
        // here.
        dailyId = getIntent().getExtras().getString("id");

        audioPlayer = new AudioPlayer();
        speechController = new SpeechController(this);
        // Every page asks for a holder and gets the same SpeechController, so the state set on it
        // applies across all pages.
        bannerAdapter = new MZHolderCreator<SpeechController>() {
            @Override
            public SpeechController createViewHolder() {
                return speechController;
            }
        };
        // 设置播放模式：默认自动轮播
        playMode = 0;
        items = new ArrayList<>();
        messageHandler = new MessageHandler(this);
        // Unregistered in onDestroy; the three onMessageEvent methods receive events on the main
        // thread.
        EventBus.getDefault().register(this);

        playedKeys = new HashSet<>();
        collectedKeys = new HashSet<>();
        favoriteKeys = new HashSet<>();

        setDialogTheme(R.style.LoadingDialog);

        adapterItems = new ArrayList<>();

        tabViews = new ArrayList<>();

        // 设置语音识别的监听回调handler
        AudioRecognizer.init(this, new RecogHandler(this));

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dailysepcial_detail;
    }


    /**
     * 识别结果的handler
     */
    public static class RecogHandler extends Handler {
        WeakReference<DailySpecialDetailActivity> activityRef;

        public RecogHandler(DailySpecialDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Handles recognition messages for the sentence at the controller's record position,
            // and returns each outcome to speech state 6 after refreshing the pages.
            super.handleMessage(msg);
            Logger.debug("RecogHandler", msg.what + " " + msg.getData());
            final DailySpecialDetailActivity activity = activityRef.get();
            if (activity != null) {
                // While speaking, the controller's speech state takes the message code itself so
                // the page can show it.
                if (msg.what == AudioRecognizer.MSG_SPEAKING) {
                    activity.speechController.setSpeechState(msg.what);
                    activity.banner.getAdapter().notifyDataSetChanged();
                } else if (msg.what == AudioRecognizer.MSG_RESULT) {
                    String word = msg.getData().getString("word");
                    if (!TextUtils.isEmpty(word)) {
                        Logger.debug("RecogHandler", "word\uff1a " + word);
                        // The recognized word is stored on that sentence and scored by evaluate
                        // against the sentence title; an empty word skips scoring and only resets
                        // the state.
                        AudioItem item = activity.dailyData.getSentences().get(activity.speechController.getRecordPosition());
                        item.setRecognizedWord(word);
                        item.setScore(item.evaluate(item.getTitle()));
                        // On the first result ever the tip is shown and the false flag is saved to
                        // preferences, so later results and later launches skip it.
                        if (activity.firstRecog) {
                            AudioRecognizer.showFirstTip(activity, activity.rootLayout, activity.dailyData.getSentences().get(activity.speechController.getRecordPosition()));
                            activity.firstRecog = false;
                            // 打开指定的preference文件
                            SharedPreferences spf = activity.getSharedPreferences("YUYIN", MODE_PRIVATE);
                            // 获得editor对象
                            SharedPreferences.Editor editor = spf.edit();
                            editor.putBoolean("isFirstRecog", activity.firstRecog);
                            editor.apply();
                        }
                    }
                    activity.speechController.setSpeechState(6);
                    activity.banner.getAdapter().notifyDataSetChanged();
                } else if (msg.what == AudioRecognizer.MSG_NO_RESULT) {
                    ToastHelper.show(activity, "\u672a\u8bc6\u522b\u5230\u8bed\u97f3\uff0c\u8bf7\u91cd\u65b0\u518d\u8bf4");
                    activity.speechController.setSpeechState(6);
                    activity.banner.getAdapter().notifyDataSetChanged();
                } else if (msg.what == AudioRecognizer.MSG_IDLE) {
                    // An idle message refreshes the pages only when the state is not already 6,
                    // avoiding a redundant redraw.
                    if (activity.speechController.getSpeechState() != 6) {
                        activity.speechController.setSpeechState(6);
                        activity.banner.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Tells the loading dialog's dismiss listener whether a translation result popup is taking
     * over; onQuery clears it before each lookup.
     */
    boolean translating;

    @Override
    protected void initListener() {
        super.initListener();
        // Pages react to scrolling: leaving the last page ends the practice, dragging away from a
        // sentence stops its audio, and selecting a page resets recognition and the tab highlight.
        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int lastPosition;
            private float lastOffset;
            private int lastOffsetPixels;

            private boolean pendingRefresh;

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                Logger.debug("DailySpecialDetail", position + " -- " + positionOffset + " -- " + positionOffsetPixels);
                // Two consecutive callbacks both reporting the last page at zero offset mean the
                // user pulled past the end; with 11 pages, position 10 at offset 0 twice in a row
                // shows the finish view.
                if (lastPosition == pageCount - 1 &&
                        lastOffset == 0 &&
                        lastOffsetPixels == 0 &&
                        position == pageCount - 1 &&
                        positionOffset == 0 &&
                        positionOffsetPixels == 0) {
                    Logger.debug("DailySpecialDetail", "\u5207\u6362");
                    finishPractice();
                }

                // Only sentence pages stop audio while scrolling: past the halfway point the audio
                // stops once, and the pages refresh a single time when the offset settles at 0.
                if (items.get(position).getType() == 0) {
                    if (positionOffset > 0.5 && audioPlayer.isPlaying()) {
                        pendingRefresh = true;
                        Logger.debug("xjxjx", "PageScrolled isPlaying");
                        stopPlayback(false);
                        items.get(position).setPlaying(false);
                    }
                    if (positionOffsetPixels == 0 && pendingRefresh) {
                        pendingRefresh = false;
                        banner.getAdapter().notifyDataSetChanged();
                        Logger.debug("notifyDataSetChanged", "1");
                    }
                }
                lastPosition = position;
                lastOffset = positionOffset;
                lastOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug("DailySpecialDetail", "Selected " + position);
                // The controller and the activity both track the selected page, since step 1 and
                // the end-of-playback rules read currentPosition.
                speechController.setCurrentPosition(position);
                currentPosition = position;
                indicatorView.setText(String.format(getString(R.string.label_parentChild_fragment_main_indicator), position + 1, pageCount));
                Logger.debug("xjxjxjx", "SpeechState " + speechController.getSpeechState());
                // 切换到下一条之前，将当前的状态改为normal,停止语音
                if (speechController.getSpeechState() != 6) {
                    // Any recognition in progress on the old page is reset and cancelled before
                    // the new page shows.
                    speechController.setRecordState(6);
                    speechController.setSpeechState(6);
                    banner.getAdapter().notifyDataSetChanged();
                    AudioRecognizer.cancel();
                }

                // Type 2 (media items) maps to the fourth tab and type 3 (review sentences) to the
                // third, matching the order bindData adds them in.
                if (items.get(position).getType() == 0) {
                    highlightTab(firstTab);
                } else if (items.get(position).getType() == 1) {
                    highlightTab(secondTab);
                } else if (items.get(position).getType() == 2) {
                    highlightTab(fourthTab);
                } else if (items.get(position).getType() == 3) {
                    highlightTab(thirdTab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Page actions from the shared controller: refresh, opening media, collecting, play and
        // pause, stop and translation.
        speechController.setListener(new SpeechController.SpeechListener() {
            @Override
            public void onRefresh() {
                banner.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onItemClick(int position, SpecialItem item) {
                // Remembered so that onResume can tell it is returning from a page opened here and
                // leave lastActiveTime unchanged.
                clickedIndex = position;
                // 跳转对应界面, video, article, song
                if (videoType == position) {
                    // The target screen is chosen by comparing the clicked position with
                    // videoType, articleType and songType (1, 2 and 3).
                    VideoPlayActivity.start(false, item.getVideo().getUrl(),
                            item.getVideo().getCoverUrl(), item.getVideo().getTitle(), -100);
                    AnalyticsEvents.trackVideo(DailySpecialDetailActivity.this, "\u9996\u9875\u63a8\u8350",
                            item.getVideo().getId(), item.getVideo().getTitle());
                    AnalyticsEvents.logShiPin(DailySpecialDetailActivity.this, "\u573a\u666f\u8d44\u6e90_\u7cbe\u7b80", item.getVideo().getTitle());
                    collectedKeys.add(item.getVideo().getId());
                } else if (articleType == position) {
                    CommnArticleActivity.start(false,
                            item.getArticle().getId(),
                            item.getArticle().getTitle(),
                            -14);
                    AnalyticsEvents.trackArticle(DailySpecialDetailActivity.this, "\u9996\u9875\u63a8\u8350",
                            item.getArticle().getId(), item.getArticle().getTitle());
                } else if (songType == position) {
                    TongYaoPlayActivity.start(false,
                            item.getAudio().getCoverUrl(),
                            "",
                            item.getAudio().getSubtitle(),
                            item.getAudio().getAudioUrl(),
                            item.getAudio().getId(),
                            item.getAudio().getTitle());
                    AnalyticsEvents.trackAudio(DailySpecialDetailActivity.this, "\u9996\u9875\u63a8\u8350",
                            item.getAudio().getId(), item.getAudio().getTitle());
                    AnalyticsEvents.logTongYao(DailySpecialDetailActivity.this, "\u513f\u6b4c\u7ae5\u8c23",
                            item.getAudio().getTitle());
                    favoriteKeys.add(item.getAudio().getId());
                }
            }

            @Override
            public void onCollectToggle(int position, boolean check) {
                // A running recognition is cancelled first, and the position is kept so onResponse
                // knows which sentence to update.
                stopRecognition();
                itemIndex = position;
                String itemId = dailyData.getSentences().get(position).getId();

                // check true sends type 4129 to cancel; otherwise collectPending is set and type
                // 4113 sent, and onResponse acts on whichever reply comes back.
                if (check) {
                    sendAction("parent_child_action", 4129, 0, itemId);
                } else {
                    collectPending = true;
                    sendAction("parent_child_action", 4113, 0, itemId);
                }
            }

            @Override
            public void onPlay(View view, int position) {
                Logger.debug("xjxjx", "onPlay " + banner.getViewPager().getCurrentItem());
                if (items.get(position).getType() == 0) {
                    // 单句播放
                    if (!audioPlayer.isPlaying()) {
                        Logger.debug("xjxjx", "onPlay start " + position);
                        // The play state is set before play so that completion handling treats the
                        // item as finished, not paused.
                        playState = STATE_PLAYING;
                        audioPlayer.play(items.get(position).getAudio().getAudioUrl(), true);
                        playedKeys.add(items.get(position).getAudio().getId());
                        // Pressing play after auto-advance has left the sentences brings back the
                        // controller's mode, so onPlaybackCompleted acts on it again.
                        if (playMode == 2) {
                            playMode = speechController.getPlayMode();
                        }
                        ((ImageView) view).setImageResource(R.drawable.ic_stop_green);
                        items.get(position).setPlaying(true);
                        AnalyticsEvents.trackAudio(DailySpecialDetailActivity.this, "\u9996\u9875\u63a8\u8350",
                                items.get(position).getAudio().getId(), items.get(position).getAudio().getTitle());
                        PlayReporter.reportPlay(DailySpecialDetailActivity.this, items.get(position).getAudio().getId(),
                                "\u4eb2\u5b50\u77ed\u53e5", items.get(position).getAudio().getTitle());
                        AnalyticsEvents.logJuZi(DailySpecialDetailActivity.this, "\u573a\u666f\u8d44\u6e90_\u7cbe\u7b80", items.get(position).getAudio().getTitle());
                    } else {
                        Logger.debug("xjxjx", "onPlay pause " + position);
                        // Pausing marks currentPosition's item not playing, which is the tapped
                        // page while the pager and the tap agree.
                        stopPlayback(false);
                        ((ImageView) view).setImageResource(R.drawable.ic_start_gray);
                        items.get(currentPosition).setPlaying(false);
                        banner.getAdapter().notifyDataSetChanged();
                        Logger.debug("notifyDataSetChanged", "2");
                    }
                }
            }

            @Override
            public void onStop(String id) {
                stopPlayback(false);
            }

            @Override
            public void onQuery(String content) {
                // Cleared before the lookup so that an error path lets playback resume when
                // loading dismisses.
                translating = false;
                stopRecognition();
                Message msg = Message.obtain();
                msg.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("query", content);
                msg.setData(bundle);
                // Sent to the handler as message 3 carrying the query in its bundle.
                messageHandler.sendMessage(msg);
            }
        });

        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int prepareMode) {
                // Completions that arrive while the activity is paused, or after a manual stop,
                // neither change state nor queue anything.
                if (paused) return;
                Logger.debug("xjxjx", "onPlayDone " + banner.getViewPager().getCurrentItem());
                if (playState == STATE_PAUSED) {
                    return;
                }
                // Marked done first, so playNextItem and step 1 see a finished item.
                playState = STATE_DONE;
                Logger.debug("notifyDataSetChanged", "3");
                // 播放完毕，检查是否是自动播放模式，如果是则延时播放下一条
                if (playMode == 0) {
                    // Example: sentence 2 of 5 ends, the next page is a sentence, so 1.2 s later
                    // the pager moves on and 1 s after that the next sentence plays. When the last
                    // sentence ends before a passage, its playing flag is cleared and step 2 moves
                    // to the passage without playing.
                    if (currentPosition < items.size() - 1) {
                        // 下一条是单句，且播放模式是自动轮播，则播放下一个单句
                        if (items.get(currentPosition + 1).getType() == 0) {
                            messageHandler.sendEmptyMessageDelayed(0, 1200);
                        } else if (items.get(currentPosition).getType() == 0) {
                            // 如果是单句的最后一句，则自动播放完，跳到第一个短文
                            items.get(currentPosition).setPlaying(false);
                            // Refreshes the pages so the finished sentence shows as stopped before
                            // the pager leaves it.
                            banner.getAdapter().notifyDataSetChanged();
                            messageHandler.sendEmptyMessageDelayed(2, 1200);
                        }
                    }
                } else if (playMode == 1) {
                    // 延时后自动播放当前条目（模拟用户手动播放）
                    messageHandler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });

        // The tab handlers jump to the first page of their section, using the section sizes in
        // bindData's order.
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                banner.getViewPager().setCurrentItem(0);
                highlightTab(v);
            }
        });

        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passages start right after the sentences, so with 5 sentences this jumps to
                // page 5.
                banner.getViewPager().setCurrentItem(dailyData.getSentences().size());
                highlightTab(v);
            }
        });

        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 sentences and 2 passages the review section starts at page 7; a missing
                // passage list counts as 0.
                banner.getViewPager().setCurrentItem(dailyData.getSentences().size() + (dailyData.getPassages() != null ? dailyData.getPassages().size() : 0));
                highlightTab(v);
            }
        });

        fourthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 sentences, 2 passages and 3 review sentences the media section starts at
                // page 10.
                banner.getViewPager().setCurrentItem(dailyData.getSentences().size() + (dailyData.getPassages() != null ? dailyData.getPassages().size() : 0) + dailyData.getReviewSentences().size());
                highlightTab(v);
            }
        });

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resumes playback only when no translation popup is about to open; a successful
                // lookup sets translating true first.
                if (!translating) {
                    playNextItem();
                }
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test screen gets the topic id, its high score and mode 2; the review button
                // in the title bar opens the same screen.
                SceneTestActivity.start(false, dailyData.getId(), dailyData.getHighScore(), 2);
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneTestActivity.start(false, dailyData.getId(), dailyData.getHighScore(), 2);
            }
        });

        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes finishPractice and returns to page 0, so resetPractice's queued step
                // plays the first page.
                getRightButton().setVisibility(View.VISIBLE);
                finishLayout.setVisibility(View.GONE);
                successTick.setVisibility(View.INVISIBLE);
                banner.setVisibility(View.VISIBLE);
                banner.getViewPager().setCurrentItem(0);
                resetPractice();
                setBackgroundRes(R.color.gc_base_white_bg);
            }
        });

        itemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Statistics are flushed before a new detail screen opens for the recommended
                // topic, so this screen's onDestroy later finds them already sent.
                flushStatistics();
                DailySpecialDetailActivity.start(true, adapterItems.get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    /**
     * Set only by a request to collect; onResponse reads it to accept the 4113 reply.
     */
    boolean collectPending;
    /**
     * Banner position of the sentence being collected or un-collected.
     */
    int itemIndex;
    /**
     * Tabs of non-empty sections, filled by bindData in section order.
     */
    List<TextView> tabViews;
    /**
     * Read by MessageHandler and onPlaybackCompleted to hold back auto-play while the activity is
     * in the background.
     */
    boolean paused;
    /**
     * Non-zero after a media page was opened; onResume resets it.
     */
    private int clickedIndex = 0;
    private int videoType = 1;
    private int articleType = 2;
    private int songType = 3;

    @Override
    public void onBackPressed() {
        // An open translation popup closes first, and its dismiss listener continues playback;
        // only otherwise does back leave the screen.
        if (translatePopup != null && translatePopup.isShowing()) {
            translatePopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player, the controller and the event subscription before the stored ids are
        // sent.
        audioPlayer.release();
        speechController.release();
        EventBus.getDefault().unregister(this);
        // Sends the collected audio, video and song id sets as mine_action type 4129.
        sendAction("mine_action", 4129, 0, playedKeys, collectedKeys, favoriteKeys);
        flushStatistics();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForegroundEvent foreground) {
        // Returning to the foreground pairs the return time with the leave time stored when the
        // app went to the background.
        if (foreground.isForeground()) {
            recordStartTime();
        } else {
            // 记录上次离开的时间
            lastActiveTime = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultEvent event) {
        if (event.getData() != null && event.getData() instanceof String) {
            String activity = (String) event.getData();
            // A "Score" result with code 2 closes this screen as well.
            if ("Score".equals(activity)) {
                if (event.getCode() == 2) {
                    finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScoreEvent event) {
        // The location is uploaded only when a location is pending and the score is 0; the pending
        // flag is cleared after every score event.
        if (pendingLocation && event.getScore() == 0) {
            requestLocation();
        }
        pendingLocation = false;
    }

    @Override
    protected void onPause() {
        // Stops audio and drops queued steps before marking paused.
        stopPlayback(false);
        paused = true;

        if (clickedIndex == 0) {

        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to the recognizer so it can continue or stop after the
        // user's answer.
        AudioRecognizer.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before paused is cleared, so steps it queues fire only after the flag is false; a
        // completion arriving in between is still ignored.
        playNextItem();
        paused = false;
        // A return from a page opened through onItemClick only clears the marker; otherwise the
        // resume time is stored in lastActiveTime.
        if (clickedIndex != 0) {
            clickedIndex = 0;
        } else {
            lastActiveTime = System.currentTimeMillis();
        }
    }
}
