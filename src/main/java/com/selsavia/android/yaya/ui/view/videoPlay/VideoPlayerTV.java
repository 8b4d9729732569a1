package com.selsavia.android.yaya.ui.view.videoPlay;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdStd;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

/**
 * Player view with a two-column library grid plus lock, projection, selection, back and title
 * controls. The fullscreen flag, set in setUpPlaylist(List, ...), switches between showing and
 * hiding these controls.
 */
public class VideoPlayerTV extends JzvdStd{

    private TextView titleView;
    private ImageView lockButton;
    private ImageView backButton;
    private TextView projectionButton;
    private TextView selectionButton;
    private RecyclerView libraryList;
    boolean locked;
    boolean fullscreen;
    private TvVideoListener videoListener;
    private List<VideoEntry> videoItems;
    private VideoLibraryAdapter libAdapter;
    private String[] titles;
    private String[] urls;

    public VideoPlayerTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerTV(Context context) {
        super(context);
    }

    /**
     * defStyleAttr is ignored; this does the same as the two-argument constructor.
     */
    public VideoPlayerTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_tv;
    }

    /**
     * Depends on the fullscreen field, not on currentScreen. When fullscreen is false, the lock
     * button shows and the superclass runs only while unlocked.
     */
    @Override
    public void changeUiToPlayingShow() {
        if(!fullscreen){
            lockButton.setVisibility(View.VISIBLE);
            if (!locked){
                super.changeUiToPlayingShow();
            }
        }else {
            super.changeUiToPlayingShow();
        }
    }

    /**
     * For currentScreen of 0, 1 or 2 both the library list and the lock button are hidden.
     */
    @Override
    public void changeUiToPlayingClear() {
        switch (currentScreen) {
            case 0:
            case 1:
            case 2:
                libraryList.setVisibility(View.GONE);
                lockButton.setVisibility(View.GONE);
                break;
        }
        super.changeUiToPlayingClear();
    }

    /**
     * The adapter holds the same videoItems list that setUpPlaylist(List, ...) clears and refills,
     * so it sees every refill. Tapping a grid item switches to that position.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        lockButton = (ImageView) findViewById(R.id.lock);
        projectionButton = (TextView) findViewById(R.id.projection);
        selectionButton = (TextView) findViewById(R.id.selection);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        libraryList = (RecyclerView) findViewById(R.id.library);

        backButton.setOnClickListener(this);
        selectionButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        projectionButton.setOnClickListener(this);
        libraryList.setLayoutManager(new GridLayoutManager(context, 2));
        videoItems = new ArrayList<VideoEntry>();
        libAdapter = new VideoLibraryAdapter(context, videoItems);
        libraryList.setAdapter(libAdapter);
        libAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                cancelDismissControlViewTimer();
                setCurrentIndex(position);
                startDismissControlViewTimer();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fullscreen) {
            // In embedded mode, fullscreen opens a separate player activity
            if(this.fullscreen && currentScreen != 2){
                long currentPosition = getCurrentPositionWhenPlaying();
                VideoPlayActivity.start(false,(String)jzDataSource.getCurrentUrl(),"",jzDataSource.title, currentPosition);
                return;
            }
        }else if(v.getId() == R.id.start && videoListener != null){
            // currentState is read before super.onClick, so the flag reflects the state before this
            // click: true whenever currentState was not 3.
            videoListener.onFullscreenToggle(currentState != 3);
        }
        super.onClick(v);
        cancelDismissControlViewTimer();
        // Selection toggles the library list between VISIBLE and GONE.
        if (v.getId() == R.id.selection) {
            if (libraryList.getVisibility() == View.VISIBLE){
                libraryList.setVisibility(View.GONE);
            }else {
                libraryList.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.lock) {
            if (locked) {
                lockButton.setImageResource(R.drawable.ic_unlock);
            } else {
                lockButton.setImageResource(R.drawable.ic_lock);
                dissmissControlView();
            }
            locked = !locked;
        } else if (v.getId() == R.id.projection) {
            if (videoListener != null) {
                videoListener.onProjectionClick();
            }
        }
        startDismissControlViewTimer();
    }

    /**
     * After completion it advances when a later entry exists. With 5 items, index 3 moves to 4 and
     * calls X(), while index 4 stops.
     */
    @Override
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        Log.i("JZVD", "onAutoCompletion  [" + hashCode() + "] ");
        onEvent(6);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();
        if (currentScreen == 3) {
            backPress();
        }
        JZMediaManager.instance().releaseMediaPlayer();
        cn.jzvd.JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0L);
        // Continue with the next entry of the library, if any
        if (libAdapter.getSelectedIndex() < libAdapter.getItemCount() - 1){
            setCurrentIndex(libAdapter.getSelectedIndex() + 1);
            X();
        }
    }

    /**
     * clarity is hidden after every superclass setup.
     */
    @Override
    public void setUp(cn.jzvd.JZDataSource urlsMap, int screen) {
        super.setUp(urlsMap, screen);
        if (clarity.getVisibility() == View.VISIBLE) {
            clarity.setVisibility(View.GONE);
        }
    }

    /**
     * position must be within videoItems, or get throws IndexOutOfBoundsException. The selection,
     * titleTextView text and changeUrl(position, 0L) are updated before the listener hears of the
     * change.
     */
    private void setCurrentIndex(int position){
        libAdapter.setSelectedIndex(position);
        libAdapter.notifyDataSetChanged();
        titleTextView.setText(videoItems.get(position).getTitle());
        changeUrl(position, 0L);
        if(videoListener != null){
            videoListener.onItemSelected(position);
        }
    }

    /**
     * Replaces DISMISS_CONTROL_VIEW_TIMER and mDismissControlViewTimerTask and schedules a new
     * DismissControlViewTimerTask to run once after 100 ms. cancelDismissControlViewTimer() runs
     * first.
     */
    public void X() {
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 100L);
    }

    /**
     * True only when currentState is 3 or 1.
     */
    public boolean isPlayingOrPreparing() {
        if (currentState == 3
                || currentState == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The listener gets slug unless currentState is 5 and slug is non-zero. In fullscreen,
     * topContainer is hidden after the superclass has run.
     */
    @Override
    public void setAllControlsVisiblity(int slug, int screen, int normalWidth, int normalHeight, int currentWidth, int currentHeight, int duration) {
        super.setAllControlsVisiblity(slug, screen, normalWidth, normalHeight, currentWidth, currentHeight, duration);
        if(fullscreen){
            topContainer.setVisibility(View.GONE);
        }
        if(videoListener != null && (currentState != 5 || slug == 0)){
            videoListener.onBackPressed(slug);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A move is dropped while locked; other actions still reach the superclass.
        if (MotionEvent.ACTION_MOVE == event.getAction()){
            if (locked){
                return false;
            }
        }
        return super.onTouch(v, event);
    }

    /**
     * currentLevel indexes urls, so it must be below the size of the list last passed to
     * setUpPlaylist(List, ...). The time text and both progress bars restart from zero.
     */
    @Override
    public void changeUrl(int currentLevel, long slug) {
        super.changeUrl(currentLevel, slug);
        JZMediaManager.setDataSource(jzDataSource);
        JZMediaManager.instance().prepare();
        currentTimeTextView.setText("00:00");
        progressBar.setProgress(0);
        bottomProgressBar.setProgress(0);
        // urls was filled from VideoItem.getTitle(), so this shows the item's title.
        titleView.setText(urls[currentLevel]);
    }

    /**
     * The list must be non-empty and currentIndex must be in range, or get and urls[0] throw. map
     * is keyed by position, so items that share a title keep separate entries.
     */
    public void setUpPlaylist(List<VideoItem> controllerCmdList, int currentIndex, int screen, boolean fullscreen){
        this.fullscreen = fullscreen;
        LinkedHashMap map = new LinkedHashMap();
        videoItems.clear();
        titles = new String[controllerCmdList.size()];
        urls = new String[controllerCmdList.size()];
        for (int i = 0; i < controllerCmdList.size(); i++) {
            titles[i] = controllerCmdList.get(i).getUrl();
            urls[i] = controllerCmdList.get(i).getTitle();
            // The URL is stored as the entry's id.
            videoItems.add(new VideoEntry(controllerCmdList.get(i).getUrl(), controllerCmdList.get(i).getTitle()));
            map.put(String.valueOf(i), controllerCmdList.get(i).getUrl());
        }

        libAdapter.setSelectedIndex(currentIndex);
        libAdapter.notifyDataSetChanged();
        titleTextView.setText(videoItems.get(currentIndex).getTitle());
        cn.jzvd.JZDataSource uriMap = new cn.jzvd.JZDataSource(map, urls[0]);
        uriMap.currentUrlIndex = currentIndex;
        setUp(uriMap, screen);
        titleView.setText(urls[currentIndex]);
        batteryTimeLayout.setVisibility(View.GONE);
        clarity.setVisibility(GONE);
        // Fullscreen hides the six controls; otherwise they are all shown again.
        if(fullscreen){
            hideAllViews();
        }else {
            lockButton.setVisibility(View.VISIBLE);
            projectionButton.setVisibility(View.VISIBLE);
            selectionButton.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            topContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides the common hiding, this also hides the library list and reports 8 to onBackPressed
     * unless currentState is 5. The runnable reads currentState when it runs, not when
     * dissmissControlView() was called.
     */
    @Override
    public void dissmissControlView() {
        if (currentState != 0
            && currentState != 7
            && currentState != 6) {
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.setVisibility(View.INVISIBLE);
                        topContainer.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.INVISIBLE);
                        libraryList.setVisibility(View.GONE);
                        lockButton.setVisibility(View.GONE);
                        if (clarityPopWindow != null) {
                            clarityPopWindow.dismiss();
                        }
                        if (currentScreen != 3) {
                            bottomProgressBar.setVisibility(View.VISIBLE);
                        }
                        if(videoListener != null && currentState != 5){
                            videoListener.onBackPressed(8);
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides exactly the six controls that the embedded branch of setUpPlaylist(List, ...) shows.
     */
    private void hideAllViews(){
        lockButton.setVisibility(View.GONE);
        projectionButton.setVisibility(View.GONE);
        selectionButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
    }

    public void setOnVideoListener(TvVideoListener videoListener){
        this.videoListener = videoListener;
    }

    public TvVideoListener getOnVideoListener(){
        return this.videoListener;
    }

    /**
     * onFullscreenToggle gets true when currentState was not 3 at the click. onBackPressed receives
     * either the slug from setAllControlsVisiblity(int, ...) or 8 from dissmissControlView().
     */
    public interface TvVideoListener{
        void onProjectionClick();
        void onItemSelected(int index);
        void onFullscreenToggle(boolean paused);
        void onBackPressed(int currentState);
    }

    public VideoLibraryAdapter getLibAdapter(){
        return libAdapter;
    }

    public void setVideoList(List<VideoItem> videoList, int currentIndex, int screen, boolean fullscreen) {
        setUpPlaylist(videoList, currentIndex, screen, fullscreen);
    }

    public void playVideoAt(int index, long seekTo) {
        changeUrl(index, seekTo);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (videoListener instanceof VideoPlayerListener) {
            ((VideoPlayerListener) videoListener).onVideoPrepared();
        }
    }

    /**
     * TvVideoListener under the names the scene video screen uses; onVideoPrepared runs when a
     * video is ready to play.
     */
    public abstract static class VideoPlayerListener implements TvVideoListener {
        public abstract void onVideoPrepared();

        public abstract void onVideoChanged(int index);

        public abstract void onFullscreenChanged(boolean fullscreen);

        public abstract void onControlsVisibilityChanged(int visibility);

        @Override
        public void onProjectionClick() {
        }

        @Override
        public void onItemSelected(int index) {
            onVideoChanged(index);
        }

        @Override
        public void onFullscreenToggle(boolean fullscreen) {
            onFullscreenChanged(fullscreen);
        }

        @Override
        public void onBackPressed(int visibility) {
            onControlsVisibilityChanged(visibility);
        }
    }
}
