/*
 * Plays a picture-book scene page by page: a banner pages through the scene's items, an
 * AudioPlayer reads each page, and the PlayHandler message queue sequences the steps with delayed
 * messages (0 plays the current page, 1 turns the page, 2 ends the book). The end of a page's
 * audio schedules the next turn, and each page selection schedules the next play, so the book runs
 * on by itself. Pausing records what was interrupted in pendingExitAction, which blocks the
 * playback messages until resumeFromPause replays that step. Selecting text pauses playback and
 * sends a translation lookup through the same handler, resuming once its popup closes or the
 * lookup fails.
 */
package com.selsavia.android.yaya.ui.activity.newscene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.home.StoryBook;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.common.other.ShowWebImageActivity;
import com.selsavia.android.yaya.ui.adapter4.HuibenHolder;
import com.selsavia.android.yaya.ui.view.FreshMZBannerView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SceneHuiBenActivity extends BaseActivity {
    RelativeLayout rootLayout;
    ImageView backButton;
    TextView titleView;
    ImageView menuButton;
    FreshMZBannerView<AudioItem> bannerView;
    TextView indicatorView;
    ImageView coverImage;
    ConstraintLayout finishLayout;
    ImageView greatImage;
    TextView tipView;
    TextView replayButton;
    StoryBook scene;
    /**
     * Modes 0 and 2 auto-advance after each page's audio and replay on each page selection; mode 2
     * never starts page audio from the handler and stays on the last page at the end; mode 1
     * neither replays on selection nor turns pages itself.
     */
    int mode;
    List<AudioItem> pages;
    MZHolderCreator<HuibenHolder> pageAdapter;
    /**
     * The one holder that the adapter hands out for every page, so its listener, play state and
     * highlight apply to all pages; changes show only after notifyDataSetChanged.
     */
    HuibenHolder player;
    PlayHandler handler;
    AudioPlayer audioPlayer;
    /**
     * True while a finger is down on a page image; onPlayCompletion then clears the queue so the
     * page does not turn under the finger.
     */
    boolean touching;
    /**
     * Set when a drag paused the audio, so the audio is resumed once the scroll settles.
     */
    boolean scrollPaused;
    private final int stateIdle = 0;
    private final int statePlaying = 1;
    private final int statePaused = 2;
    private final int stateEnded = 3;
    private final int stateLoading = 4;
    private final int stateError = 5;
    private final int stateSwitching = 6;
    /**
     * stateRetry, stateFinish and stateCancelled serve as the handler's message codes for the
     * translation lookup, next to the playback codes 0 to 2.
     */
    private final int stateRetry = 7;
    private final int stateFinish = 8;
    private final int stateCancelled = 9;
    private final int stateSkipped = 10;
    /**
     * Delay before a newly shown page is played, and before the turn or finish after a page's
     * audio ends.
     */
    private final int pageDelayMillis = 1000;
    private final String placeholderAudioUrl = "http://media.example/voice/null.mp3";
    ConfigurablePopup menuPopup;
    boolean translateDone;
    /**
     * Index of the selected banner page, set only in onPageSelected; the handler plays and turns
     * pages relative to it.
     */
    int currentPage = 0;
    /**
     * What a pause interrupted: 1 audio was playing, 4 a page play was queued, 5 a page turn or
     * finish was queued, 0 nothing. While it is nonzero, PlayHandler drops playback messages 0 to
     * 2.
     */
    int pendingExitAction = 0;
    /**
     * Which queued step (1 turn, 2 finish) a touch on a page image is holding back, to be posted
     * again on release.
     */
    int pendingAction = 0;

    /**
     * The extras keys here must match the ones read in initData, where mode falls back to 0 if it
     * is absent.
     */
    public static void start(boolean animation, StoryBook scene, int mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sceneHuiBen", scene);
        bundle.putInt("mode", mode);
        ActivityLauncher.getInstance().start(SceneHuiBenActivity.class, animation, bundle, new int[0]);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_huiben;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootLayout = findView(rootLayout, R.id.id_activity_scene_huiben_root);
        backButton = findView(backButton, R.id.id_activity_scene_huiben_back);
        titleView = findView(titleView, R.id.id_activity_scene_huiben_title);
        menuButton = findView(menuButton, R.id.id_activity_scene_huiben_menu);
        bannerView = findView(bannerView, R.id.id_activity_scene_huiben_vp);
        indicatorView = findView(indicatorView, R.id.id_activity_scene_huiben_indicator);
        coverImage = findView(coverImage, R.id.id_activity_scene_huiben_iv);
        finishLayout = findView(finishLayout, R.id.id_activity_scene_huiben_cl);
        greatImage = findView(greatImage, R.id.id_activity_scene_huiben_great);
        tipView = findView(tipView, R.id.id_activity_scene_huiben_tip);
        replayButton = findView(replayButton, R.id.id_activity_scene_huiben_bt1);
        bannerView.setIndicatorVisible(false);
        // bindScene uses scene, pageAdapter and handler, which initData creates, so initData must
        // already have run.
        bindScene();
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
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pauses the audio while the drag is near halfway: offset 0.35 gives 0.15 and
                // pauses, offset 0.1 gives 0.4 and does not.
                double abs = Math.abs(positionOffset - 0.5);
                if (abs <= 0.3 && audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        Logger.d("xjxjx", "pause abs " + abs);
                        audioPlayer.pause(false);
                        scrollPaused = true;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger.d("xjxjx", "select " + position);
                currentPage = position;
                scrollPaused = false;
                // The indicator is one-based: position 2 of 5 pages is shown with 3 and 5.
                indicatorView.setText(getResources().getString(R.string.label_scene_detail_indicator, position + 1, pages.size()));
                ImageLoader.getInstance().loadRoundedImage(SceneHuiBenActivity.this, scene.getJuzis().get(currentPage).getVideoBackground(), coverImage);
                // Modes 0 and 2 drop any queued step and play the new page a second later, so a
                // turn made by the handler leads straight into the next page's audio.
                if (mode == 0 || mode == 2) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, pageDelayMillis);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && scrollPaused && audioPlayer != null) {
                    scrollPaused = false;
                    // A page selected meanwhile has its own sound coming; the old one stays paused.
                    if (!handler.hasMessages(0) && !audioPlayer.resume()) {
                        onPlayCompletion();
                    }
                }
            }
        });
        player.setListener(new HuibenHolder.HuibenActionListener() {
            @Override
            public void onPlayClick(int position, boolean playing) {
                Logger.d("xjxjx", "player start " + playing);
                // Starting clears the queue, except for a pending switch message, and plays the
                // current page after the usual delay; stopping leaves queued steps alone.
                if (playing) {
                    resetTimers();
                    handler.sendEmptyMessageDelayed(0, pageDelayMillis);
                } else {
                    audioPlayer.stop();
                }
            }

            @Override
            public void onRecordClick(int position, boolean playing) {

            }

            @Override
            public void onYiClick(ImageView img, int page) {
                img.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Holding a page image freezes an upcoming turn or finish: the queued
                        // message is removed on down and posted again 200 ms after up or cancel.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            pendingAction = 0;
                            touching = true;
                            if (handler.hasMessages(1)) {
                                pendingAction = 1;
                                handler.removeMessages(1);
                            } else if (handler.hasMessages(2)) {
                                pendingAction = 2;
                                handler.removeMessages(2);
                            }
                            player.setHighlightPosition(page);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            touching = false;
                            if (pendingAction == 1) {
                                handler.sendEmptyMessageDelayed(1, 200);
                            } else if (pendingAction == 2) {
                                handler.sendEmptyMessageDelayed(2, 200);
                            }
                            pendingAction = 0;
                            player.setHighlightPosition(-1);
                        }
                        Logger.d("xjxjx", "event " + event.getAction() + " -- " + pendingAction);
                        // Redraws the pages so the highlight set above shows; returning true keeps
                        // the image receiving the rest of the gesture.
                        bannerView.getAdapter().notifyDataSetChanged();
                        return true;
                    }
                });
            }

            @Override
            public void onSelectText(String content) {
                // The pause sets pendingExitAction when something was running, which holds back
                // page playback until the lookup's error or the popup's dismissal calls
                // resumeFromPause; the lookup message itself is handled regardless.
                pausePlayback(false);
                translateDone = false;
                showLoading(true);
                Message msg = Message.obtain();
                msg.what = stateRetry;
                Bundle data = new Bundle();
                data.putString("query", content);
                msg.setData(data);
                handler.sendMessage(msg);
                Logger.d("translat", "start " + content);

            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int type) {
                Logger.d("xjxjx", "player done");
                // The end of a page's audio is what drives the automatic turn or finish.
                onPlayCompletion();
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 swaps the finish layout back for the banner and jumps to the first page
                // so reading starts over.
                if (mode == 0) {
                    indicatorView.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.VISIBLE);
                    finishLayout.setVisibility(View.GONE);
                    bannerView.getViewPager().setCurrentItem(0);
                } else if (mode == 1) {

                }
            }
        });
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current page's background in the image viewer as a one-image list.
                String url = scene.getJuzis().get(currentPage).getVideoBackground();
                ArrayList<String> list = new ArrayList<>();
                list.add(url);
                ShowWebImageActivity.start(false, url, list);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle data = getIntent().getExtras();
        // Expects the extras written by start.
        scene = (StoryBook) data.getSerializable("sceneHuiBen");
        mode = data.getInt("mode", 0);
        player = new HuibenHolder();
        // Returns the same holder for every page rather than a new one, so the listener and state
        // wired in initListeners reach all pages.
        pageAdapter = new MZHolderCreator<HuibenHolder>() {
            @Override
            public HuibenHolder createViewHolder() {
                return player;
            }
        };
        handler = new PlayHandler(this);
        audioPlayer = new AudioPlayer();
        SystemUtils.keepScreenOn(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays whatever step onPause interrupted.
        resumeFromPause();
    }

    @Override
    protected void onPause() {
        // Records what was running and clears the queue before the activity leaves the screen.
        pausePlayback(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing queued messages first keeps the handler off the player after release; the null
        // then makes the handler's checks skip audio.
        handler.removeCallbacksAndMessages(null);
        audioPlayer.release();
        audioPlayer = null;
        super.onDestroy();
    }

    /**
     * If no case matches, pendingExitAction keeps its old value, and mode 1 never records a queued
     * step. resetAction is passed on to AudioPlayer.pause.
     */
    private void pausePlayback(boolean resetAction) {
        if (audioPlayer.isPlaying()) {
            pendingExitAction = 1;
            audioPlayer.pause(resetAction);
            // -1 marks the page as not playing in the holder.
            player.setPlayState(-1);
            bannerView.getAdapter().notifyDataSetChanged();
        } else if (mode != 1) {
            if (handler.hasMessages(1) || handler.hasMessages(2)) {
                pendingExitAction = 5;
            } else if (handler.hasMessages(0)) {
                pendingExitAction = 4;
            }
        }
        // The queue is emptied even after recording, because resumeFromPause posts the needed
        // message again.
        resetTimers();
        Logger.d("xjxjx", "exitPause " + pendingExitAction);
    }

    private void resumeFromPause() {
        Logger.d("xjxjx", "exitResume " + pendingExitAction);
        if (pendingExitAction != 0) {
            // The code is cleared before acting so the handler stops dropping playback messages.
            int action = pendingExitAction;
            pendingExitAction = 0;
            if (action == 1) {
                // If the player cannot resume, the page counts as finished and the book moves on.
                if (!audioPlayer.resume()) {
                    onPlayCompletion();
                } else {
                    player.setPlayState(0);
                    bannerView.getAdapter().notifyDataSetChanged();
                }
            } else if (action == 2) {
                handler.sendEmptyMessageDelayed(stateError, 100);
            } else if (action == 3 || action == 5) {
                // A pending turn or finish is worked out again from currentPage rather than
                // stored.
                scheduleNextPage();
            } else if (action == 4) {
                handler.sendEmptyMessageDelayed(0, pageDelayMillis);
            }
        }
    }

    /**
     * Shows the first page (index 0) and schedules its audio a second later in every mode; the
     * indicator is written as 1/N here and from the string resource afterwards.
     */
    private void bindScene() {
        titleView.setText(scene.getTitle());
        pages = scene.getJuzis();
        bannerView.setPages(pages, pageAdapter);
        indicatorView.setText(1 + "/" + pages.size());
        ImageLoader.getInstance().loadRoundedImage(this, scene.getJuzis().get(currentPage).getVideoBackground(), coverImage);
        handler.sendEmptyMessageDelayed(0, pageDelayMillis);
        AnalyticsEvents.logSceneHuiben(this, scene.getTitle());
    }

    /**
     * While the menu popup is open nothing is scheduled, since its continue button resumes
     * instead. With 5 pages, currentPage 3 posts a turn and currentPage 4 posts the finish; with
     * an empty list neither branch runs.
     */
    private void onPlayCompletion() {
        Logger.d("xjxjx", "playCompletion " + mode + " -- " + pendingExitAction);
        if (mode == 0 || mode == 2) {
            if (menuPopup == null || !menuPopup.isShowing() || menuPopup == null) {
                if (currentPage < pages.size() - 1) {
                    pendingAction = 1;
                    handler.sendEmptyMessageDelayed(1, pageDelayMillis);
                } else if (currentPage == pages.size() - 1) {
                    pendingAction = 2;
                    handler.sendEmptyMessageDelayed(2, pageDelayMillis);
                }
                // A finger on a page image wipes the queue, but the pendingAction set just above
                // lets the touch-up post the step again.
                if (touching) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        } else if (mode == 1) {
            // Mode 1 posts message 3 only when no pause is recorded.
            if (pendingExitAction == 0) {
                handler.sendEmptyMessageDelayed(3, 500);
            }
        }
    }

    /**
     * Same choice as the completion branch of modes 0 and 2, but without recording pendingAction
     * or checking the menu.
     */
    private void scheduleNextPage() {
        if (currentPage < pages.size() - 1) {
            handler.sendEmptyMessageDelayed(1, pageDelayMillis);
        } else if (currentPage == pages.size() - 1) {
            handler.sendEmptyMessageDelayed(2, pageDelayMillis);
        }
    }

    /**
     * Empties the whole queue, posting a pending stateSwitching message again after 200 ms so that
     * only it survives.
     */
    private void resetTimers() {
        boolean hasGoingBack = handler.hasMessages(4);
        boolean hasFinish = handler.hasMessages(stateSwitching);
        handler.removeCallbacksAndMessages(null);

        if (hasFinish) {
            handler.sendEmptyMessageDelayed(stateSwitching, 200);
        }
    }

    /**
     * Shows a full-screen menu that ignores outside touches, then pauses audio and clears the
     * queue; this pause does not set pendingExitAction, so the continue button is what resumes
     * reading.
     */
    private void showMenu() {
        menuPopup = new ConfigurablePopup.Builder(SceneHuiBenActivity.this)
                .setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                .setBackgroundAlpha(0.2f)
                .setLayoutId(R.layout.popup_scene_huiben_menu)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int resId) {
                        TextView goon = view.findViewById(R.id.id_read_popup_goon);
                        goon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menuPopup.dismiss();
                                // If the player cannot resume, the page counts as finished and the
                                // next step is scheduled.
                                if (!audioPlayer.resume()) {
                                    onPlayCompletion();
                                }
                            }
                        });
                    }
                }).setOutsideTouchable(false)
                .create();
        menuPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        audioPlayer.pause(false);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity weakly so delayed messages do not keep a finished activity alive; each
     * branch reads and writes the activity's fields on the handler's thread.
     */
    static class PlayHandler extends Handler {

        WeakReference<SceneHuiBenActivity> activityRef;

        public PlayHandler(SceneHuiBenActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SceneHuiBenActivity activity = activityRef.get();
            if (activity != null) {
                // While a pause is recorded, playback messages are dropped; resumeFromPause posts
                // the one needed.
                if (activity.pendingExitAction != 0) {
                } else {
                    // 0 plays the current page, 1 turns to the next page, 2 ends the book
                    if (msg.what == 0) {
                        int playerState = activity.player.getPlayState();
                        // Mode 2 never starts page audio here, and a released player is skipped.
                        if (activity.audioPlayer != null && activity.mode != 2) {
                            activity.audioPlayer.playUrl(activity.pages.get(activity.currentPage).getUrl(), true);
                        }
                    } else if (msg.what == 1) {
                        // Smooth-scrolls to the next page, which fires onPageSelected and so
                        // queues that page's audio.
                        activity.bannerView.getViewPager().setCurrentItem(activity.currentPage + 1, true);
                    } else if (msg.what == 2) {
                        // Modes 0 and 1 replace the banner with the finish layout, and mode 0 also
                        // hides the menu and shows the replay label, tip and finish image; mode 2
                        // stays on the last page with the holder marked not playing.
                        if (activity.mode != 2) {
                            activity.indicatorView.setVisibility(View.GONE);
                            activity.finishLayout.setVisibility(View.VISIBLE);
                            activity.bannerView.setVisibility(View.GONE);
                            if (activity.mode == 0) {
                                activity.menuButton.setVisibility(View.GONE);
                                activity.replayButton.setText("重播");
                                activity.tipView.setVisibility(View.VISIBLE);
                                activity.greatImage.setImageResource(R.drawable.ic_read_finish);
                            }
                        } else {
                            activity.player.setPlayState(-1);
                            activity.bannerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
                // Translation messages are handled whatever pendingExitAction holds.
                if (msg.what == activity.stateRetry) {
                    Bundle bundle = msg.getData();
                    String query = bundle.getString("query");
                    Logger.d("translat", "ing  " + query);
                    Translator translator = Translator.getInstance(TranslatePopup.buildTranslateParameters());
                    // The lookup's outcome comes back as messages to this handler, so the popup
                    // and toast are shown from its thread.
                    translator.lookup(query, "requestId", new TranslateListener() {
                        @Override
                        public void onError(TranslateErrorCode error, String requestId) {
                            Logger.d("Translator", "error:" + error.getCode() + "," + error.toString());
                            activity.translateDone = false;
                            activity.hideLoading();
                            // Failure shows a toast through stateCancelled and resumes the
                            // interrupted step at once.
                            sendEmptyMessage(activity.stateCancelled);
                            if (activity.audioPlayer != null) {
                                activity.resumeFromPause();
                            }
                        }

                        @Override
                        public void onResult(Translate result, String requestId, String source) {
                            activity.translateDone = true;
                            activity.hideLoading();
                            Bundle data = new Bundle();
                            // The Translate result travels in the message bundle as a
                            // Serializable.
                            data.putSerializable("result", result);
                            Message message = Message.obtain();
                            message.what = activity.stateFinish;
                            message.setData(data);
                            sendMessage(message);
                            Logger.d("translat", "result  " + result);
                        }

                        @Override
                        public void onResult(List<Translate> results, List<String> requestIds, List<TranslateErrorCode> errorCodes, String source) {

                        }
                    });
                } else if (msg.what == activity.stateFinish) {
                    Bundle data = msg.getData();
                    // Resuming waits until the user closes the translation popup.
                    TranslatePopup.showTranslateResult(activity, activity.rootLayout, (Translate) data.getSerializable("result"));
                    ConfigurablePopup popup = TranslatePopup.getPopup();
                    if (popup != null) {
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                activity.resumeFromPause();
                            }
                        });
                    }
                } else if (msg.what == activity.stateCancelled) {
                    ToastHelper.showToast(activity, "查询失败,请稍后再试");
                }
            }
        }

    }

}
