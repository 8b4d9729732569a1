/*
 * Plays one video full screen through CommonVideoPlayer with an IjkPlayer engine and lets the user
 * cast it to a device that ProjectionManager finds. The start overloads pack the url, background,
 * title and an optional extra into a Bundle. initAfterCreate unpacks them and creates the device
 * list and the handler, and initViews reads those fields, so it relies on initAfterCreate running
 * first. Found devices, cast outcomes and delayed UI steps all travel as numbered messages through
 * VideoPlayHandler, which changes the views. On a first visit a full-screen tip comes before
 * playback, and finish and the lifecycle methods post EventBus events that carry the play state.
 */
package com.selsavia.android.yaya.ui.activity.trainingcamp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.FlagHolder;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.event.TimedFlag;
import com.selsavia.android.yaya.domain.method.media.IjkPlayer;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.activity.guanqia.GuanqiaDetailActivity;
import com.selsavia.android.yaya.ui.adapter.item.ProjectScreenAdapter;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.ui.view.videoPlay.CommonVideoPlayer;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.MediaUrlUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ixrotor.android.kit.projection.Device;
import org.ixrotor.android.kit.projection.EventListener;
import org.ixrotor.android.kit.projection.Player;
import org.ixrotor.android.kit.projection.ProjectionCallback;
import org.ixrotor.android.kit.projection.ProjectionManager;
import org.greenrobot.eventbus.EventBus;

public class VideoPlayActivity extends BaseActivity implements EventListener {
    /**
     * Set only when a device row is clicked; quitButton stops the cast through it.
     */
    Player castController;

    private RelativeLayout rootLayout;
    private CommonVideoPlayer videoPlayer;
    private RecyclerView projectList;
    private RelativeLayout blackLayer;
    private RelativeLayout loadingLayout;
    private TextView quitButton;

    ProjectScreenAdapter projectAdapter;
    HeaderAndFooterWrapper headerAdapter;
    /**
     * Created in initAfterCreate and passed to projectAdapter; message 0 clears and refills this
     * same list object rather than replacing it.
     */
    List<Device> projects;
    String url, bgUrl, title;
    /**
     * Read with a default of 0. The value -101 skips URL resolution in initViews, and -100 makes
     * onPause and onResume post FlagHolder events.
     */
    int type;
    int orientation;
    /**
     * Zero means no seek.
     */
    long seekPosition;
    VideoPlayHandler handler;
    ConfigurablePopup headTipPopup;
    /**
     * Empty unless the String overload supplies it; it is compared with GuanqiaDetailActivity's
     * simple name when user action 6 arrives.
     */
    private String className;

    /**
     * Every overload stores the url under "url", the background under "bg" and the title under
     * "title", and the others add one extra each. Keys that are not set fall back to the defaults
     * read in initAfterCreate.
     */
    public static void start(boolean anim, String url, String bgUrl, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("bg", bgUrl);
        bundle.putString("title", title);
        ActivityLauncher
                .getInstance()
                .launch(VideoPlayActivity.class, anim, bundle);

    }

    public static void start(boolean anim, String url, String bgUrl, String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("bg", bgUrl);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        ActivityLauncher
                .getInstance()
                .launch(VideoPlayActivity.class, anim, bundle);

    }

    /**
     * A stateOrientation of 1 forces landscape; any other value lets the screen rotate.
     */
    public static void start(boolean anim, String url, String bgUrl, String title, int type, int stateOrientation) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("bg", bgUrl);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        bundle.putInt("stateOrientation", stateOrientation);
        ActivityLauncher
                .getInstance()
                .launch(VideoPlayActivity.class, anim, bundle);

    }

    /**
     * Stored under "seekToPosition"; a nonzero value becomes the player's seekToInAdvance.
     */
    public static void start(boolean anim, String url, String bgUrl, String title, long seekPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("bg", bgUrl);
        bundle.putString("title", title);
        bundle.putLong("seekToPosition", seekPosition);
        ActivityLauncher
                .getInstance()
                .launch(VideoPlayActivity.class, anim, bundle);

    }

    public static void start(boolean anim, String url, String bgUrl, String title, String className) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("bg", bgUrl);
        bundle.putString("title", title);
        bundle.putString("className", className);
        ActivityLauncher
                .getInstance()
                .launch(VideoPlayActivity.class, anim, bundle);

    }

    /**
     * Only event 1 is handled. Its data is an array whose second element is the device list, and
     * the list is forwarded as message 0 so that it and the adapter are changed inside the
     * handler.
     */
    @Override
    public void onEvent(int event, int code, Object data, String message) {
        if (1 == event) {
            Object[] objs = (Object[]) data;
            List<Device> ps = (List<Device>) objs[1];
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = ps;
            handler.sendMessage(msg);

        }
    }

    /**
     * Holds the activity weakly so that queued or delayed messages do not keep it alive, and drops
     * messages once it is gone. Message 0 refreshes the device list, 1 hides it, 2 follows a
     * successful cast, 3 a failed one, and 4 shows the first-visit tip.
     */
    static class VideoPlayHandler extends Handler {
        WeakReference<VideoPlayActivity> activityRef;

        public VideoPlayHandler(VideoPlayActivity activity) {
            this.activityRef = new WeakReference<VideoPlayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayActivity activity = activityRef.get();
            if (null != activity) {
                if (msg.what == 0) {
                    activity.projects.clear();
                    activity.projects.addAll((Collection<? extends Device>) msg.obj);
                    // The wrapper is notified because its row count includes the header.
                    activity.headerAdapter.notifyDataSetChanged();
                } else if (msg.what == 1) {
                    activity.projectList.setVisibility(View.GONE);
                } else if (msg.what == 2) {
                    activity.loadingLayout.setVisibility(View.GONE);
                    activity.blackLayer.setVisibility(View.VISIBLE);
                } else if (msg.what == 3) {
                    // No dialog is shown once the activity is finishing.
                    if (!activity.isFinishing()) {
                        activity.showProjectFailDialog();
                    }
                } else if (msg.what == 4) {
                    // Polls every 100 ms until isWindowReady() is true, then shows the tip;
                    // removeCallbacksAndMessages in onDestroy ends the polling.
                    if (activity.isWindowReady()) {
                        activity.showScreenTip();
                    } else {
                        sendEmptyMessageDelayed(4, 100);
                    }
                }
            }
        }
    }

    /**
     * Asks the user to type the device models after a failed cast. Trimmed text that is not empty
     * goes through sendAction with code 65 and a prefixed message. Either button dismisses the
     * dialog, hides loadingLayout and shows the local player again.
     */
    private void showProjectFailDialog() {
        final EditText input = new EditText(this);
        input.setHint("请输入电视和手机的型号");
        new AlertDialog.Builder(this).setTitle("投屏失败")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(input.getText().toString().trim())) {
                            sendAction("mine_action", 65, 0, new Object[]{"投屏失败：" + input.getText()
                                    .toString()
                                    .trim()});
                        }
                        dialog.dismiss();
                        loadingLayout.setVisibility(View.GONE);
                        videoPlayer.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadingLayout.setVisibility(View.GONE);
                        videoPlayer.setVisibility(View.VISIBLE);
                    }
                })
                .show();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // orientation is 1 unless the six-argument start passed another value, so every other
        // overload locks the screen to landscape.
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //横竖屏旋转切换
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        rootLayout = findView(rootLayout, R.id.id_activity_videoplay_root);
        videoPlayer = findView(videoPlayer, R.id.id_activity_videoplay_video);
        blackLayer = findView(blackLayer, R.id.id_activity_videoplay_black_rv);
        loadingLayout = findView(loadingLayout, R.id.id_activity_videoplay_loading_rv);
        quitButton = findView(quitButton, R.id.id_activity_videoplay_quit);
        projectList = findView(projectList, R.id.id_activity_videoplay_rv);
        projectList.setLayoutManager(new LinearLayoutManager(this));

        projectAdapter = new ProjectScreenAdapter(this, projects);
        headerAdapter = new HeaderAndFooterWrapper(projectAdapter);
        // The header row takes wrapper position 0, which is why item clicks subtract one.
        View headView = LayoutInflater
                .from(this)
                .inflate(R.layout.head_projectscreen, null);
        headerAdapter.addHeaderView(headView);

        projectList.setAdapter(headerAdapter);

        // The engine is set statically on Jzvd before setUp, so this player uses IjkPlayer.
        Jzvd.setMediaInterface(new IjkPlayer());
        // A type of -101 plays url exactly as given; any other value, including the default 0,
        // goes through MediaUrlUtils.resolveUrl first.
        if (type != -101) {
            videoPlayer.setUp(MediaUrlUtils.resolveUrl(this, url), title, 2);
        } else {
            videoPlayer.setUp(url, title, 2);
        }
        videoPlayer.fullscreenButton.setVisibility(View.GONE);

        videoPlayer.backButton.setScaleType(ImageView.ScaleType.CENTER);
        videoPlayer.backButton.setImageResource(R.drawable.ic_back_white);
        ((RelativeLayout.LayoutParams) videoPlayer.backButton.getLayoutParams()).width = DensityUtils.dpToPx(this, 50);
        // Makes the new 50 dp width of the back button take effect.
        videoPlayer.backButton.requestLayout();
        // The tip shows until it has been dismissed once, which stores is_screen_tiped = true in
        // "VIDEO_PLAY". Until then videoPlayer.startVideo() waits for the tip to be dismissed.
        if (!getSharedPreferences("VIDEO_PLAY", 0).getBoolean("is_screen_tiped", false)) {
            handler.sendEmptyMessageDelayed(4, 500);
        } else {
            videoPlayer.startVideo();
        }
        // Only the long start overload supplies a nonzero position.
        if (seekPosition != 0) {
            videoPlayer.seekToInAdvance = seekPosition;
        }
    }

    /**
     * Builds a popup whose image closes it on tap; setOutsideTouchable lets a touch outside the
     * popup close it too.
     */
    private void showScreenTip() {
        headTipPopup = new ConfigurablePopup.Builder(this).setLayoutId(R.layout.popup_head_tip)
                .setSize(-1, -1)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View view, int layoutId) {
                        ImageView tipRoot = (ImageView) view.findViewById(R.id.id_headtip_popup_root);
                        tipRoot.setImageResource(R.drawable.ic_playscreen_tip_2);
                        tipRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                headTipPopup.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Fires on any dismissal. An outside touch also stores the flag and calls
        // videoPlayer.startVideo().
        headTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SharedPreferences sp = getSharedPreferences("VIDEO_PLAY", 0);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("is_screen_tiped", true);
                edit.apply();
                videoPlayer.startVideo();
            }
        });
        headTipPopup.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        SystemUtils.setEnabled(true, this);
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        bgUrl = bundle.getString("bg");
        title = bundle.getString("title");
        // getInt returns 0 when "type" is absent.
        type = bundle.getInt("type");
        seekPosition = bundle.getLong("seekToPosition", 0);
        orientation = bundle.getInt("stateOrientation", 1);
        className = bundle.getString("className", "");
        // The saved url fills in only when the intent carried none.
        if (savedInstanceState != null) {
            if (null == url) {
                url = savedInstanceState.getString("url");
            }
        }

        // projects and handler are created before the null-url check, so they exist even when this
        // method finishes early.
        projects = new ArrayList<Device>();

        handler = new VideoPlayHandler(this);

        if (null == url) {
            // Without a url the activity closes, and the projection listener below is never
            // registered.
            Toast.makeText(getApplicationContext(), "Paly url is null", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Registers this activity for device events and then starts ProjectionManager; onDestroy
        // removes the listener and destroys the manager.
        ProjectionManager.getInstance(this)
                .addListener(this);
        ProjectionManager.getInstance(this)
                .start();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_jz_video_play;
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Android requires requestWindowFeature before the content view is set, so this hook has
        // to run before the layout from getLayoutId is applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The user-action hook is static on CommonVideoPlayer, so onDestroy resets it to null.
        // Only type 6 acts: it posts ItemState(true) when className is GuanqiaDetailActivity's
        // simple name, and it always finishes.
        CommonVideoPlayer.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                Logger.log(VideoPlayActivity.class.getSimpleName(), "type " + type + " url " + url + " screen " + screen);
                if (6 == type) {
                    if (GuanqiaDetailActivity.class.getSimpleName()
                            .equals(className)) {
                        EventBus
                                .getDefault()
                                .post(new ItemState(true));
                    }
                    finish();
                }
            }
        });
        videoPlayer.setOnVideoLibrary(new CommonVideoPlayer.CommonVideoListener() {
            @Override
            public void onProjectionClick() {
                // Stops ProjectionManager and shows the device list over the player; message 1
                // hides the list again after 5 s unless a device is picked first.
                ProjectionManager.getInstance(VideoPlayActivity.this)
                        .stop();
                projectList.setVisibility(View.VISIBLE);
                videoPlayer.dissmissControlView();
                handler.sendEmptyMessageDelayed(1, 5000);
            }

            @Override
            public void onStartClick() {

            }
        });

        projectAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                // The position counts the header row, so position 1 maps to projects.get(0).
                Device device = projects.get(position - 1);
                castController = ProjectionManager.getInstance(getApplicationContext())
                        .getPlayer(device);
                // URI.create throws IllegalArgumentException for a url that is not a valid URI.
                // The outcome returns through the handler: onSuccess sends 2 and onFailure sends
                // 3.
                castController.play(URI.create(url),
                        new ProjectionCallback() {
                            @Override
                            public void onSuccess(String callbackTag, Object obj) {
                                Logger.log("ProjectScreen", "success:" + callbackTag + " Object:" + obj);
                                handler.sendEmptyMessage(2);
                            }

                            @Override
                            public void onFailure(String callbackTag, Object obj) {
                                Logger.log("ProjectScreen", "fail:" + callbackTag + " Object:" + obj);
                                handler.sendEmptyMessage(3);
                            }
                        });
                // Local playback is paused and hidden while the cast is attempted, and
                // loadingLayout shows until message 2 or 3 arrives.
                videoPlayer.onEvent(JZUserAction.ON_CLICK_PAUSE);
                JZMediaManager.pause();
                videoPlayer.onStatePause();
                videoPlayer.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                // Cancels the 5 s hide queued by onProjectionClick and hides the list at once.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the cast on the chosen device and swaps the black layer back for the local
                // player.
                castController.stop(null);
                blackLayer.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * A TimedFlag is posted after every finish once the player is bound, including the back icon
     * and user action 6.
     */
    @Override
    public void finish() {
        super.finish();
        if (videoPlayer != null) {
            EventBus
                    .getDefault()
                    .post(new TimedFlag(videoPlayer.isCurrentJZVD(), videoPlayer.getCurrentPositionWhenPlaying()));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Teardown errors are swallowed so that the handler and the static hook are still cleared
        // and super.onDestroy still runs.
        try {
            ProjectionManager.getInstance(this)
                    .removeListener(this);
            ProjectionManager.getInstance(this)
                    .destroy();
        } catch (Exception ignored) {

        }
        // Drops pending messages, including the tip polling and the delayed list hide.
        handler.removeCallbacksAndMessages(null);
        CommonVideoPlayer.setJzUserAction(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // With a type of -100, FlagHolder(true) is posted on pause and FlagHolder(false) on
        // resume.
        if (-100 == type) {
            EventBus
                    .getDefault()
                    .post(new FlagHolder(true));
        }
        // Releases every Jzvd player whenever the activity pauses.
        Jzvd.releaseAllVideos();
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (-100 == type) {
            EventBus
                    .getDefault()
                    .post(new FlagHolder(false));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initAfterCreate reads this back only when the intent has no url.
        outState.putString("url", url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied on API 19 and above each time the window gains focus.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(5894);
        }
    }
}
