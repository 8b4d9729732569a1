/*
 * Plays one audio item with a rotating cover image, a title and a play/pause button, and loops the
 * audio when it ends. With arguments from newInstance it loads the cover, shows the text and
 * starts playback as soon as the views exist; otherwise bindData and startPlayback can be called
 * later. Previous and next taps are passed to a host TongYaoDetailActivity. onPause, onResume and
 * onDestroy keep the player, the play icon and the shared cover rotation in step.
 */
package com.selsavia.android.yaya.ui.find;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.AnimationHelper;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.ui.activity.find.TongYaoDetailActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.ShapeImageView;

/**
 * @purpose 童谣详情,音频播放
 */
public class TongYaoDetailFragment extends BaseFragment {

    private String coverUrl;
    private String audioUrl;
    private String contentText;

    private ShapeImageView coverImage;
    private ImageView playButton;
    private TextView titleText;
    private ConstraintLayout bottomLayout;
    private TextView prevButton;
    private TextView nextButton;
    /**
     * Created in onCreate, so it exists when initListeners attaches its callback; set to null in
     * onDestroy.
     */
    AudioPlayer audioPlayer;
    /**
     * newInstance always sets it true; a fragment built without those arguments gets false and
     * waits for bindData.
     */
    private boolean hasResource;
    /**
     * Holds the host only when it is a TongYaoDetailActivity; when it is null, the prev and next
     * buttons do nothing.
     */
    TongYaoDetailActivity activity;

    public static TongYaoDetailFragment newInstance(String params, String params1, String params2) {
        Bundle args = new Bundle();
        args.putString("background", params);
        args.putString("url", params1);
        args.putString("content", params2);
        args.putBoolean("hasRes", true);
        TongYaoDetailFragment fragment = new TongYaoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tongyao_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

        coverImage = findView(coverImage, view, R.id.id_tongyao_fragment_iv);
        playButton = findView(playButton, view, R.id.id_tongyao_fragment_play);
        titleText = findView(titleText, view, R.id.id_tongyao_fragment_tv);
        prevButton = findView(prevButton, view, R.id.id_tongyao_fragment_last);
        nextButton = findView(nextButton, view, R.id.id_tongyao_fragment_next);
        bottomLayout = findView(bottomLayout, view, R.id.id_tongyao_fragment_bottom);

        coverImage.setShapeType(1);
        coverImage.setBorderColor(R.color.gc_white);
        coverImage.setBorderWidth(6);

        if (hasResource) {//如果是传递进来的资源则加载进入
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            // Collapses the bottom layout to zero height when the item came in through the
            // arguments.
            params.height = 0;
            // The content argument is passed as the title parameter, so it becomes the title text,
            // and null is passed as content.
            bindData(coverUrl, contentText, audioUrl, null);
        }
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon shows what the next tap will do: pause while playing and play while
                // paused, with the rotation following.
                if (!audioPlayer.isPlaying()) {
                    audioPlayer.start();
                    playButton.setImageResource(R.drawable.ic_pause);
                    AnimationHelper.resumeRotation();
                } else {
                    audioPlayer.pause(true);
                    playButton.setImageResource(R.drawable.ic_play);
                    AnimationHelper.pauseRotation();
                }
            }
        });
        //循环播放
        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int currentIndex) {
                // On completion the same audio is started again, which makes playback loop.
                audioPlayer.start();
                playButton.setImageResource(R.drawable.ic_pause);
                AnimationHelper.resumeRotation();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    // The activity picks the item from its own currentIndex; this fragment only
                    // forwards the tap.
                    activity.playNext(activity.currentIndex);
                }
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    activity.playPrev(activity.currentIndex);
                }
            }
        });
    }

    //设置标题
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void startPlayback(String data, String source) {
        if (audioPlayer != null) {
            // source is not used; the guard skips playback once onDestroy has released the player.
            audioPlayer.playUrl(data, true);
            playButton.setImageResource(R.drawable.ic_pause);
            AnimationHelper.startRotation(coverImage);
        }
    }

    public void bindData(String coverUrl, String title, String audioUrl, String content) {
        // Cover, title and audio are applied in that order, and playback begins immediately.
        ImageLoader.getInstance().loadPlaceholderImage(getBaseActivity(), coverUrl, coverImage);
        setTitle(title);

        startPlayback(audioUrl, content);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.coverUrl = arguments.getString("background");
            this.audioUrl = arguments.getString("url");
            this.contentText = arguments.getString("content");
            this.hasResource = arguments.getBoolean("hasRes", false);
        }

        // isInstance is false for a null activity, so activity stays null when the fragment is not
        // attached.
        if (TongYaoDetailActivity.class.isInstance(getActivity()))
            this.activity = (TongYaoDetailActivity) getActivity();

        audioPlayer = new AudioPlayer(null);
    }

    @Override
    public void onDestroy() {
        // Released and nulled before super, so the null checks in onPause and startPlayback see no
        // player afterwards; the rotation is stopped too.
        audioPlayer.release();
        audioPlayer = null;
        AnimationHelper.stopRotation();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            // Passes false here, while the button tap passes true; AudioPlayer handles that flag.
            audioPlayer.pause(false);
            playButton.setImageResource(R.drawable.ic_play);
            AnimationHelper.pauseRotation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon and rotation switch to playing only when resume reports that playback
        // restarted.
        if (audioPlayer.resume()) {
            playButton.setImageResource(R.drawable.ic_pause);
            AnimationHelper.resumeRotation();
        }
    }
}
