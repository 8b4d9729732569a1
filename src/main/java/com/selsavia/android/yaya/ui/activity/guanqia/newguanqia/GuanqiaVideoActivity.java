/*
 * Plays one video lesson from a list of lessons and can send the same clip to a screen found on
 * the network. The list and the starting index arrive in the launch bundle, and loadCurrentEpisode
 * picks the current lesson's video from them. Device-discovery events, cast callbacks and delayed
 * UI actions all go through uiHandler as numbered messages. goNext either plays the next lesson in
 * this same player, for the type codes it lists, or hands off to startLesson. screenDevices is
 * shared between the discovery callback and the device list adapter, and is refilled in place.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.media.IjkPlayer;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.ui.adapter.item.ProjectScreenAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.ui.view.videoPlay.VideoPlayerCartoon;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.MediaUrlUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.ixrotor.android.kit.projection.Device;
import org.ixrotor.android.kit.projection.EventListener;
import org.ixrotor.android.kit.projection.Player;
import org.ixrotor.android.kit.projection.ProjectionCallback;
import org.ixrotor.android.kit.projection.ProjectionManager;
import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class GuanqiaVideoActivity extends GuanqiaBaseActivity implements EventListener {

    /**
     * Position in episodes of the lesson now shown; goNext advances it and loadCurrentEpisode
     * reads it.
     */
    int episodeIndex;
    List<LessonInfo> episodes;
    VideoItem currentEpisode;
    String videoUrl, currentEpisodeId;
    ConfigurablePopup tipPopup3, loadPopup;
    GifDrawable loadingGif;

    VideoPlayerCartoon videoPlayer;
    private RelativeLayout blackLayer;
    private RelativeLayout loadingLayer;
    private TextView quitButton;
    /**
     * Set only when a device row is tapped, and used afterwards by the quit button to stop
     * casting.
     */
    Player projectionSession;
    /**
     * A single list instance is handed to the adapter, so updates must clear and refill it rather
     * than replace it.
     */
    List<Device> screenDevices;
    ProjectScreenAdapter playlistAdapter;
    RecyclerView recyclerView;
    HeaderAndFooterWrapper headerAdapter;
    WeakActivityHandler uiHandler;
    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * alive. Message codes: 0 replaces the device list, 1 hides it, 2 means casting started, 3
     * means casting failed, and 4 shows the tip once the window is ready.
     */
    static class WeakActivityHandler extends Handler{
        WeakReference<GuanqiaVideoActivity> activityRef;

        public WeakActivityHandler(GuanqiaVideoActivity activity){
            this.activityRef=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; the message is then dropped.
            GuanqiaVideoActivity mainActivity=activityRef.get();
            if(mainActivity!=null){
                if(msg.what==0){
                    mainActivity.screenDevices.clear();
                    mainActivity.screenDevices.addAll((List<Device>) msg.obj);
                    mainActivity.headerAdapter.notifyDataSetChanged();
                }else if(msg.what==1){
                    mainActivity.recyclerView.setVisibility(View.GONE);
                }else if(msg.what==2){
                    mainActivity.loadingLayer.setVisibility(View.GONE);
                    mainActivity.blackLayer.setVisibility(View.VISIBLE);
                }else if(msg.what==3){
                    mainActivity.showCastFailDialog();
                }else if(msg.what==4){
                    if(mainActivity.isWindowReady()) {
                        mainActivity.showTipPopup();
                    }else {
                        // Polls every 100 ms until isWindowReady is true, because a popup cannot
                        // be anchored before the window exists.
                        sendEmptyMessageDelayed(4, 100);
                    }
                }

            }
        }
    }

    /**
     * Reads the video and id of episodes[episodeIndex]. If the lesson has no video, it closes the
     * activity and leaves videoUrl unchanged.
     */
    private void loadCurrentEpisode(){
        currentEpisode = episodes.get(episodeIndex).getVideo();
        currentEpisodeId = episodes.get(episodeIndex).getId();
        if (currentEpisode != null) {
            videoUrl = currentEpisode.getUrl();
        }else{
            Logger.debug("video", "video is null");
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_video;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The root view anchors showTipPopup and showLoadingPopup.
        rootView = bindView(rootView, R.id.id_activity_guanqia_root);
        videoPlayer = bindView(videoPlayer, R.id.id_activity_guanqia_video);
        blackLayer = bindView(blackLayer, R.id.id_activity_videoplay_black_rv);
        loadingLayer = bindView(loadingLayer, R.id.id_activity_videoplay_loading_rv);
        quitButton = bindView(quitButton, R.id.id_activity_videoplay_quit);
        recyclerView = bindView(recyclerView, R.id.id_activity_videoplay_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares screenDevices, so initAfterCreate must have created that list before
        // this runs.
        playlistAdapter = new ProjectScreenAdapter(this, screenDevices);
        headerAdapter = new HeaderAndFooterWrapper<>(playlistAdapter);
        // The header row takes adapter position 0, which is why item clicks subtract one.
        View header = LayoutInflater.from(this).inflate(R.layout.head_projectscreen, null);
        headerAdapter.addHeaderView(header);
        recyclerView.setAdapter(headerAdapter);

        Jzvd.setMediaInterface(new IjkPlayer());
        videoPlayer.fullscreenButton.setVisibility(View.GONE);

        // playCurrentVideo does nothing if loadCurrentEpisode found no video.
        playCurrentVideo();
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The keys "clas" and "clasIndex" must match those written by start().
        episodes = bundle.getParcelableArrayList("clas");
        episodeIndex = bundle.getInt("clasIndex");
        // Registers this activity for device events (see onEvent). onDestroy removes it again.
        ProjectionManager.getInstance(this).addListener(this);
        ProjectionManager.getInstance(this).start();
        SystemUtils.keepScreenOn(this);

        screenDevices = new ArrayList<>();
        uiHandler = new WeakActivityHandler(this);
        loadCurrentEpisode();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
                videoPlayer.startButton.performClick();
            }
        });

        videoPlayer.setOnVideoListener(new VideoPlayerCartoon.CartoonVideoListener() {
            @Override
            public void onProjectionClick() {
                // Calls stop() on the projection manager, then shows the device list and hides it
                // again after 5 s (message 1) unless a device is picked first.
                ProjectionManager.getInstance(GuanqiaVideoActivity.this).stop();

                //投屏
                recyclerView.setVisibility(View.VISIBLE);
                videoPlayer.dissmissControlView();
                uiHandler.sendEmptyMessageDelayed(1, 5000);
            }

            @Override
            public void onLockClick() {
                // For type "9", the loading GIF plays and then moves on by itself through goNext.
                // Other types show the done popup. Both paths report the item with ItemState.
                if ("9".equals(episodes.get(episodeIndex).getType())) {
                    showLoadingPopup();
                }else{
                    showDonePopup();
                }
                EventBus.getDefault().post(new ItemState(currentEpisodeId, episodeIndex));
            }
        });

        playlistAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                // the header view takes position 0
                Device device = screenDevices.get(position - 1);

                projectionSession = ProjectionManager.getInstance(getApplicationContext()).getPlayer(device);
                // Casts the raw videoUrl, not the MediaUrlUtils play URL used locally. Both
                // callbacks only post messages 2 or 3, so the view changes happen in uiHandler.
                projectionSession.play(URI.create(videoUrl), new ProjectionCallback() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        Logger.debug("ProjectScreen", "success:" + s + " Object:" + o);
                        uiHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onFailure(String s, Object o) {
                        Logger.debug("ProjectScreen", "fail:" + s + " Object:" + o);
                        uiHandler.sendEmptyMessage(3);
                    }
                });
                // After handing the clip to the device, the local player is hidden and a loading
                // layer is shown until message 2 or 3 arrives.
                videoPlayer.onEvent(3);
                // An ended clip stays ended: paused, the next episode's setUp would go to a tiny window.
                if (videoPlayer.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                    cn.jzvd.JZMediaManager.pause();
                    videoPlayer.onStatePause();
                }
                videoPlayer.setVisibility(View.GONE);
                loadingLayer.setVisibility(View.VISIBLE);
                // Drops the pending 5-second hide from onProjectionClick and hides the list
                // immediately instead.
                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessage(1);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the cast session, then brings back the local player in place of the black
                // cast layer.
                projectionSession.stop(null);
                blackLayer.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void playCurrentVideo() {
        if (currentEpisode == null) {
            return;
        }
        // Plays the URL from MediaUrlUtils.getPlayUrl, not the raw videoUrl. The title comes from
        // the episode.
        videoPlayer.setUp(MediaUrlUtils.getPlayUrl(this, videoUrl), currentEpisode.getTitle(), 2);
        videoPlayer.startVideo();
    }

    /**
     * Packs the lesson list and index under the keys that initAfterCreate reads. isFinish is
     * passed through to ActivityLauncher.
     */
    public static void start(boolean isFinish, List<LessonInfo> clas, int clasIndex) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("clas", (ArrayList<? extends Parcelable>) clas);
        bundle.putInt("clasIndex", clasIndex);
        ActivityLauncher.getInstance().startActivity(GuanqiaVideoActivity.class, isFinish, bundle, new int[0]);
    }

    /**
     * Shown when casting fails. A non-blank entry is reported through sendAction, and a blank one
     * is not. Either button hides the loading layer and shows the local player again.
     */
    private void showCastFailDialog() {
        final EditText input = new EditText(this);
        input.setHint("请输入电视和手机的型号");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("投屏失败").setView(input);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!TextUtils.isEmpty(input.getText().toString().trim())) {
                    sendAction("mine_action", 65, 0L, new Object[]{"投屏失败："+input.getText().toString().trim()});
                }
                dialog.dismiss();
                loadingLayer.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadingLayer.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
            }
        });
        builder.show();
    }

    /**
     * Full-screen image tip. Tapping it resumes the video and closes it, and any dismissal records
     * is_screen_tiped=true in the VIDEO_PLAY preferences.
     */
    private void showTipPopup() {
        tipPopup3 = new ConfigurablePopup.Builder(this).setLayoutId(R.layout.popup_head_tip).setSize(-1, -1)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        ImageView guide = (ImageView) view.findViewById(R.id.id_headtip_popup_root);
                        guide.setImageResource(R.drawable.ic_playscreen_tip_2);
                        guide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                videoPlayer.startVideo();
                                tipPopup3.dismiss();
                            }
                        });
                    }
                }).setOutsideTouchable(true).setAnimationStyle(R.style.PopAnimScale).create();

        tipPopup3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SharedPreferences perfs=getSharedPreferences("VIDEO_PLAY", MODE_PRIVATE);
                SharedPreferences.Editor edit= perfs.edit();
                edit.putBoolean("is_screen_tiped",true);
                edit.apply();
            }
        });

        tipPopup3.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    /**
     * Plays the loading GIF exactly once (loop count 1) over the screen. When that single loop
     * ends (loopNumber 0), it moves to the next lesson and closes itself. Outside touches do not
     * dismiss it.
     */
    private void showLoadingPopup(){

        try {
            loadingGif = new GifDrawable(getResources(), R.drawable.ic_loading);
            loadingGif.setLoopCount(1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        loadPopup = new ConfigurablePopup.Builder(this).setLayoutId(R.layout.popup_load).setSize(-1, -1)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutResId) {
                        ImageView loading = (ImageView) view.findViewById(R.id.id_popup_load);
                        loading.setImageDrawable(loadingGif);
                    }
                }).setFocusable(false).setAnimationStyle(R.style.PopAnimScale).setOutsideTouchable(false).create();

        loadPopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
        loadingGif.start();
        loadingGif.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                if (loopNumber == 0) {
                    goNext();
                    loadPopup.dismiss();
                }
            }
        });
    }

    /**
     * Only action 1, a device discovery update, is handled. The list is forwarded as message 0 so
     * that screenDevices is changed only in the handler.
     */
    @Override
    public void onEvent(int action, int responseCode, Object data, String tag) {
        if (1 == action) {
            // the found devices are the second element of the event data
            List<Device> devices = (List<Device>) ((Object[]) data)[1];

            Message message = Message.obtain();
            message.what = 0;
            message.obj = devices;
            uiHandler.sendMessage(message);
        }
    }

    @Override
    protected void dismissPopup() {
        super.dismissPopup();
        // After the base class closes its popup, the player's start button is clicked.
        videoPlayer.startButton.performClick();
    }

    @Override
    protected void retryStage() {
        super.retryStage();
        // Replays the current clip after the base class resets the stage.
        videoPlayer.restartVideo();
    }

    @Override
    protected void goNext() {
        // Stays in this player only if a next lesson exists and its type is one of the listed
        // codes. Example: with 3 episodes and episodeIndex 2, 2 < 2 fails, so startLesson is
        // called with index 3.
        if (episodeIndex < episodes.size() - 1 && ("1".equals(episodes.get(episodeIndex+1).getType())
                || "4".equals(episodes.get(episodeIndex+1).getType())
                || "6".equals(episodes.get(episodeIndex+1).getType())
                || "7".equals(episodes.get(episodeIndex+1).getType())
                || "9".equals(episodes.get(episodeIndex+1).getType())
                || "14".equals(episodes.get(episodeIndex+1).getType())
                || "17".equals(episodes.get(episodeIndex+1).getType()))) {
            // Resets the stage state so the new clip starts fresh. The done popup and the base
            // timer's pending callbacks are cleared so they do not act on the new clip.
            completed = false;
            episodeIndex++;
            loadCurrentEpisode();
            if (currentEpisode != null) {
                videoPlayer.setUp(MediaUrlUtils.getPlayUrl(this, videoUrl), currentEpisode.getTitle(), 2);
                videoPlayer.restartVideo();
            }
            if (isDonePopupShowing()) {
                donePopup.dismiss();
            }
            timerHandler.removeCallbacksAndMessages(null);
        } else {
            startLesson(episodes, episodeIndex+1);
            super.goNext();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
        videoPlayer.startButton.performClick();
    }

    @Override
    public void onDestroy() {
        // Drops queued handler messages, including any pending message 4 retry, before the views
        // go away.
        uiHandler.removeCallbacksAndMessages(null);
        if(loadingGif != null)
            loadingGif.recycle();
        try {
            ProjectionManager.getInstance(this).removeListener(this);
            ProjectionManager.getInstance(this).destroy();
        } catch (IllegalArgumentException ingore) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops and releases every player, so a clip does not keep playing in
        // the background.
        Jzvd.releaseAllVideos();
        super.onPause();
    }
}
