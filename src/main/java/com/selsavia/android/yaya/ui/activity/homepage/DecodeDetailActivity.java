/*
 * Shows a web page from the "url" extra in a CustomWebView, with an embedded video player that
 * appears once the page reports a video. Web view and projection callbacks are turned into Message
 * codes and sent to ActivityHandler, which holds only a weak reference to the activity and runs
 * each code's UI work on the handler's thread. The title extra appears in the title bar after the
 * page is scrolled past 200 px, and pull-to-refresh is enabled only at the top of the page. The
 * player can open fullscreen in VideoPlayActivity at its current position, and pausing the
 * activity releases all Jzvd videos.
 */
package com.selsavia.android.yaya.ui.activity.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.media.IjkPlayer;
import com.selsavia.android.yaya.ui.activity.common.TitleBarActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.ui.view.videoPlay.CommonVideoPlayer;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.ixrotor.android.kit.projection.EventListener;

public class DecodeDetailActivity extends TitleBarActivity implements EventListener {

    private LinearLayout rootLayout;
    private CustomWebView webView;
    private CommonVideoPlayer videoPlayer;
    private SwipeRefreshLayout refreshLayout;

    ActivityHandler handler;

    String url;
    String title;

    String videoUrl;
    String coverUrl;

    /**
     * Asks the user for the TV and phone models after a failed projection; only non-blank input,
     * trimmed and prefixed, is sent as request 65 under "mine_action". Message code 3 opens it.
     */
    private void showProjectionFailDialog() {
        final EditText input = new EditText(this);
        input.setHint("请输入电视和手机的型号");

        final AlertDialog.Builder dialog = new AlertDialog.Builder(
                this);
        dialog.setTitle("投屏失败").setView(input);
        // 设置对话框的"确认"按钮
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(!TextUtils.isEmpty(input.getText().toString().trim())) {
                            sendRequest("mine_action", 65, 0L, new Object[]{"投屏失败：" + input.getText().toString().trim()});
                        }
                        dialog.dismiss();

                    }
                });
        // 设置对话框的"取消"按钮
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores url and title under the keys initAfterCreate reads back.
     */
    public static void start(boolean finished, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().launchWithBundle(DecodeDetailActivity.class, finished, bundle);
    }

    /**
     * For status 1 the data is an Object[] whose element 1 is the device list; it is sent to the
     * handler as message code 0.
     */
    @Override
    public void onEvent(int status, int progress, Object data, String error) {
        switch (status) {
            case 1:
                List devices = (List) ((Object[]) data)[1];

                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = devices;
                handler.sendMessage(msg);

                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // The title starts empty and is filled in by onScrollChanged; the page is loaded from url,
        // so this relies on initAfterCreate having set url first.
        setTitle("");
        setTitleGravity(Gravity.CENTER);
        setTitleColor("#3e2502");
        setTitleBarBackgroundColor("#FDFBF2");
        setDividerVisibility(View.GONE);

        rootLayout = findView(rootLayout, R.id.id_activity_decode_root);
        webView = findView(webView, R.id.id_activity_web);
        videoPlayer = findView(videoPlayer, R.id.id_activity_decode_video);
        refreshLayout = findView(refreshLayout, R.id.id_activity_srl);

        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        MediaUrlUtils.loadPage(DecodeDetailActivity.this, webView, url);

        // Sets Jzvd's media implementation before the player is given a video by message 5.
        Jzvd.setMediaInterface(new IjkPlayer());

        // Hides the player's top bar, back button and projection button.
        videoPlayer.topContainer.setVisibility(View.GONE);
        videoPlayer.topContainer.setBackgroundResource(R.color.gc_transpare);
        videoPlayer.backButton.setVisibility(View.INVISIBLE);
        videoPlayer.projectionButton.setVisibility(View.GONE);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);

        Bundle bd = getIntent().getExtras();
        url = bd.getString("url");
        title = bd.getString("title");

        Logger.log("xjxjx", "url: " + url);

        // Created after the extras are read; every callback below posts to it.
        handler = new ActivityHandler(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        webView.setWebListener(new CustomWebView.WebListener() {
            @Override
            public void onUrlLoaded(String url) {

            }

            @Override
            public void onProjectionExit() {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadEnd() {

            }

            @Override
            public void onVideoFound(String videoUrl, String coverUrl) {
                // The URLs are stored before message 5 is sent because the handler reads them from
                // these fields.
                DecodeDetailActivity.this.videoUrl = videoUrl;
                DecodeDetailActivity.this.coverUrl = coverUrl;
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Pull-to-refresh is allowed only when the page is at the top, so a downward drag
                // inside the page scrolls it instead of refreshing.
                if (scrollY == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                //上滑
                if (scrollY - oldScrollY > 0) {
                    if (scrollY >= 200) {
                        setTitle(title);
                    }
                } else {
                    if (scrollY < 200) {
                        setTitle("");
                    }
                }
            }
        });
        videoPlayer.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens fullscreen playback at the player's current position so the video
                // continues from the same point.
                VideoPlayActivity.start(false, videoUrl, coverUrl, "",
                        videoPlayer.getCurrentPositionWhenPlaying());
            }
        });

        videoPlayer.setOnVideoLibrary(new CommonVideoPlayer.CommonVideoListener() {
            @Override
            public void onStartClick() {

            }

            @Override
            public void onProjectionClick() {
                webView.startProjection();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the page and stops the refresh spinner at once rather than waiting for
                // the load to finish.
                webView.refresh();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the back press itself; only
        // otherwise does the activity handle it.
        if (!Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Releases every Jzvd video before the activity pauses.
        Jzvd.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_decode_detail;
    }


    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep a
     * finished activity alive; messages that arrive after the activity is collected are dropped.
     */
    static class ActivityHandler extends Handler {

        WeakReference<DecodeDetailActivity> activityRef;

        public ActivityHandler(DecodeDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DecodeDetailActivity activity = activityRef.get();
            // Codes 1 to 5 map to: hide the player controls, projection success, projection
            // failure dialog, projection exit toast, and set up the found video.
            if (activity != null && msg.what != 0) {
                if (msg.what == 1) {
                    activity.videoPlayer.dissmissControlView();
                } else if (msg.what == 2) {
                    activity.webView.onProjectionSuccess();
                    ToastHelper.showToast(activity, "投屏成功！");
                } else if (msg.what == 3) {
                    activity.showProjectionFailDialog();
                } else if (msg.what == 4) {
                    ToastHelper.showToast(activity, "退出投屏~");
                } else if (msg.what == 5) {
                    // Shows the player, loads the cover into its thumbnail, sets it up with the
                    // resolved video URL, then hides the top bar again.
                    activity.videoPlayer.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadPlaceholderImage(activity, activity.coverUrl, activity.videoPlayer.thumbImageView);
                    activity.videoPlayer.setUp(MediaUrlUtils.resolveVideoUrl(activity, activity.videoUrl), "", 1);
                    activity.videoPlayer.topContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
