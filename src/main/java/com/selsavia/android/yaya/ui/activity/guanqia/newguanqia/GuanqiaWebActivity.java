/*
 * Shows a web lesson from the same lesson list and index format as the video screen. The lesson
 * type chooses what to load: type "12" loads the lesson's game URL, while types "2" and "8" load
 * one H5 page keyed by the lesson id. For any other type nothing is loaded. A looping GIF covers
 * the page until loading reports 100%. The page reports completion through a JavaScript bridge,
 * and goNext always hands off to startLesson.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.ui.view.CustomWebView;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

public class GuanqiaWebActivity extends GuanqiaBaseActivity {

    int episodeIndex;
    String episodeId;
    String webUrl;
    List<LessonInfo> episodes;

    CustomWebView webView;
    TextView titleView;
    ImageView backButton;
    ImageView guideButton;
    RelativeLayout loadingLayer;
    ImageView loadingImage;
    GifDrawable loadingGif;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guanqia_web;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        rootView = bindView(rootView, R.id.id_activity_guanqia_web_root);
        titleView = bindView(titleView, R.id.id_activity_guanqia_name);
        backButton = bindView(backButton, R.id.id_activity_guanqia_back);
        webView = bindView(webView, R.id.id_activity_web);
        guideButton = bindView(guideButton, R.id.id_activity_guanqia_guide);
        loadingLayer = bindView(loadingLayer, R.id.id_activity_guanqia_load);
        // initAfterCreate must already have read episodes, episodeIndex and episodeId, because the
        // URL choice below uses them.
        loadingImage = bindView(loadingImage, R.id.id_popup_load);

        // Exposes JsBridge to page scripts under the name "tipPop".
        webView.addJavascriptInterface(new JsBridge(), "tipPop");

        webView.setNoProgress(true);
        if("12".equals(episodes.get(episodeIndex).getType())){
            webUrl = episodes.get(episodeIndex).getGameUrl();
            webView.loadUrl(webUrl);
            titleView.setText("对话游戏");
        }else if("2".equals(episodes.get(episodeIndex).getType())){
            // Types "2" and "8" load the same page with the lesson id. Only the title differs, and
            // both show the guide button.
            webView.loadUrl("https://www.h5-host.example/h5/memoryShell/index.html?id="+episodeId);
            titleView.setText("说单词");
            guideButton.setVisibility(View.VISIBLE);
        }else if("8".equals(episodes.get(episodeIndex).getType())){
            webView.loadUrl("https://www.h5-host.example/h5/memoryShell/index.html?id="+episodeId);
            titleView.setText("单词记忆");
            guideButton.setVisibility(View.VISIBLE);
        }
        Logger.debug("GuanqiaWeb", "url:"+webView.getUrl());
        // loadingGif comes from initAfterCreate and stays null if decoding it failed.
        loadingImage.setImageDrawable(loadingGif);
    }

    /**
     * 启动本Activity
     * @param clas 关卡集合
     * @param clasIndex 跳转到第几个关卡
     */
    public static void start(boolean isFinish, List<LessonInfo> clas, int clasIndex) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("clas", (ArrayList<? extends Parcelable>) clas);
        bundle.putInt("clasIndex", clasIndex);
        ActivityLauncher.getInstance().startActivity(GuanqiaWebActivity.class, isFinish, bundle, new int[0]);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        episodes = bundle.getParcelableArrayList("clas");
        episodeIndex = bundle.getInt("clasIndex");
        // The id is captured once. It forms the page query for types "2" and "8" and is reported
        // by JsBridge.
        episodeId = episodes.get(episodeIndex).getId();
        SystemUtils.keepScreenOn(this);

        try {
            loadingGif = new GifDrawable(getResources(), R.drawable.ic_loading);
            // Loop count 0 makes the GIF repeat until onProgress stops it.
            loadingGif.setLoopCount(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        //引导页
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePopup(R.drawable.ic_guanqia3_5_shell_guide, 0, null);
            }
        });

        webView.setWebControlListener(new CustomWebView.WebControlListener() {
            @Override
            public void onProgress(WebView view, int progress) {
                Logger.debug("GuanqiaWeb", "progress:"+progress);
                // At 100% the GIF stops and the layer is hidden. Any lower progress restarts the
                // GIF only if it is not already playing.
                if(progress == 100){
                    loadingGif.stop();
                    loadingLayer.setVisibility(View.GONE);
                }else{
                    if(!loadingGif.isPlaying())
                        loadingGif.start();
                }
            }
        });
    }

    @Override
    protected void goNext() {
        // There is no in-place advance here: the next index is always handed to startLesson.
        startLesson(episodes, episodeIndex+1);
        super.goNext();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        // Frees the GIF's native bitmap memory; loadingGif is null if decoding failed.
        if(loadingGif != null)
            loadingGif.recycle();
        super.onDestroy();
    }

    class JsBridge {
        @JavascriptInterface
        public void showDonePop(){
            timerHandler.sendEmptyMessage(-1);
            EventBus.getDefault().post(new ItemState(episodeId, episodeIndex));
        }
    }
}
