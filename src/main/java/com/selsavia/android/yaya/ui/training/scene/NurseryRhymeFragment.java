/*
 * Plays one nursery rhyme: styled lyrics in a scrolling text, the rhyme's audio through an
 * AudioPlayer tied to a seek bar, and a banner of related videos. Data arrives either as
 * find_action 113 (type 1, requested by tid in initViews) or as the rhyme inside a LessonPackage
 * from training_camp_action 65; dispatchMessage stores it in detail and showDetail renders it. The
 * play and mode buttons drive the player. When playback completes, onPlaybackFinished restarts it
 * after 500 ms in loop mode and, for type 0, reports the class done with action 81. onPause pauses
 * the audio and logs viewing time; onDestroy cancels pending restarts and releases the player.
 */
package com.selsavia.android.yaya.ui.training.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.ChapterInfo;
import com.selsavia.android.yaya.domain.evaluate.LessonPackage;
import com.selsavia.android.yaya.domain.evaluate.MediaInfo;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.event.CheckedFlag;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.ui.banner.ClassBannerHolder;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class NurseryRhymeFragment extends BaseFragment {
    ViewStub viewStub;
    // 横幅
    private MZBannerView<MediaInfo> banner;
    // 播放器界面
    private RelativeLayout lyricsRoot;
    // 歌词
    private TextView lyricsText;
    // 进度条
    private SeekBar seekBar;
    // 播放按钮
    private ImageView playButton;
    // 播放模式按钮
    private ImageView modeButton;
    /**
     * Created in initViews and set to null in onDestroy; initListeners, onPause and onResume use
     * it without a null check, so they depend on initViews having run first.
     */
    AudioPlayer audioPlayer;
    // 横幅适配器
    MZHolderCreator<ClassBannerHolder> bannerAdapter;
    // 查看类别
    int type;
    // 播放模式，0为顺序播放，1为单曲循环
    int playMode;
    private final int modeOrder = 0;
    private final int modeLoop = 1;
    private final int stateStopped = 0;
    private final int statePlaying = 1;
    // 详细信息
    ChapterInfo detail;
    // 课程id
    String classId;
    // 扩展id
    String tid;
    // 事件开始时间
    long startTime;

    /**
     * Starts from the "finish" argument; onPlaybackFinished sets it before sending action 81, so
     * one fragment reports its class at most once.
     */
    boolean finish;

    // 所属Id
    String unitId;

    /**
     * Sent with action 81 as 1 when true and 0 when false.
     */
    boolean endUnitClass;

    /**
     * Standalone lookup: only type and tid are set, so classId and unitId read as null and both
     * flags as false in initData.
     */
    public static NurseryRhymeFragment newInstance(String tid) {
        Bundle args = new Bundle();
        args.putInt("type", 1);
        args.putString("tid", tid);
        NurseryRhymeFragment fragment = new NurseryRhymeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** A training camp class (type 0): the class, camp and unit ids and the completion flags. */
    public static NurseryRhymeFragment newInstance(String classId, String tid, String unitId, boolean finish, boolean endUnitClass) {
        NurseryRhymeFragment fragment = new NurseryRhymeFragment();
        fragment.setArguments(campClassArgs(classId, tid, unitId, finish, endUnitClass));
        return fragment;
    }

    // 延迟重新开始播放
    Handler handler = new Handler() {
        // Any message restarts the player. Only onPlaybackFinished sends one, and only in loop
        // mode, so this runs only in loop mode. The no-argument Handler is bound to the looper of
        // the thread that constructs the fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            audioPlayer.start();
        }
    };

    /**
     * Matches one character from U+4E00 to U+9FA5; insertLineBreaks appends lineSeparator to it to
     * find lines that end right after such a character.
     */
    String chineseRegex = "[\\u4e00-\\u9fa5]";

    String lineSeparator = "\r\n";

    /**
     * Doubles each "\r\n" that directly follows a character matched by chineseRegex, so every such
     * line is followed by an empty one. Example: "春眠\r\n不觉\r\n" matches with ends 4 and 8;
     * inserting at 4 + 0 and 8 + 2 gives "春眠\r\n\r\n不觉\r\n\r\n". A bare "\n", or a break after any
     * other character, is left alone; description must not be null.
     */
    private String insertLineBreaks(String description) {
        Pattern pattern = Pattern.compile(chineseRegex + lineSeparator);
        Matcher matcher = pattern.matcher(description);

        // 使用StringBuilder来插入换行符
        StringBuilder stringBuilder = new StringBuilder(description);

        // 遍历匹配的位置
        List<Integer> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.end());
        }

        for (int i = 0; i < list.size(); i++) {
            // Each earlier insertion adds lineSeparator.length() characters (2), so the i-th
            // recorded position has shifted right by 2 * i.
            stringBuilder.insert(list.get(i) + lineSeparator.length() * i, lineSeparator);
        }
        return stringBuilder.toString();
    }

    /**
     * 播放结束处理方法
     */
    private void onPlaybackFinished() {
        // 顺序播放模式时不需要处理，单曲播放需要就重头开始播放
        if (playMode == modeLoop) {
            // 延迟500ms再播放
            handler.sendEmptyMessageDelayed(0, 500L);
        } else {
            // 更改播放按钮状态
            playButton.setImageResource(R.drawable.ic_voice_play);
        }

        // 标识课程为已完成
        if (type == 0 && !finish) {
            // finish is set before the request goes out. This also runs on the first completion in
            // loop mode, so the class counts as done after one full play whatever the mode.
            finish = true;
            this.getBaseActivity().sendAction("training_camp_action", 81, 0L, classId, tid, unitId,
                    endUnitClass ? 1 : 0);
        }
    }

    /**
     * 显示课程详细信息
     */
    private void showDetail() {
        // expend sits between title and lyrics: a line break, a blank line, the verses label and a
        // new line. Its length sets where the second pair of spans ends.
        String expend = "\r\n\n" + getString(R.string.label_trainingCampClass_verses) + "\n";
        // detail must be non-null here; the title's length marks where the title spans end and
        // expend begins.
        String content = detail.getTitle() + expend + insertLineBreaks(detail.getDescription());
        SpannableString ss = new SpannableString(content);
        // Spans are applied only for a non-empty title. Example: a three-character title gets the
        // title color at 20sp over 0 to 3, and the define color and size over 3 to 3 +
        // expend.length(); the lyrics after that keep the TextView's own style.
        if (!TextUtils.isEmpty(detail.getTitle())) {
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gc_text_title)), 0, detail.getTitle()
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getBaseActivity(), 20.0F)), 0, detail.getTitle()
                    .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gc_text_define)), detail
                    .getTitle().length(), detail.getTitle().length() + expend.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.size_text_define)), detail
                    .getTitle().length(), detail.getTitle().length() + expend.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        lyricsText.setText(ss);

        // 加载音频
        if (detail.getVoice() != null) {
            // The URL is handed to the player only when the rhyme has a voice; without one, the
            // play button's check never calls start.
            audioPlayer.playUrl(detail.getVoice().getAudioUrl(), false);
        }

        List<MediaInfo> videoList = new ArrayList<>();
        // Each video becomes a banner page in category "2", the same string onPause logs under.
        // With no videos, a single MediaInfo(0) page is set instead, so the banner always gets at
        // least one page.
        if (detail.getVideos() != null) {
            for (VideoItem icon : detail.getVideos()) {
                videoList.add(new MediaInfo(icon.getId(), icon.getVideoBackground(), icon.getUrl(),
                        icon.getTitle(), "2"));
            }
        }

        // 横幅信息
        if (videoList.size() > 0) {
            banner.setPages(videoList, bannerAdapter);
        } else {
            videoList.add(new MediaInfo(0));
            banner.setPages(videoList, bannerAdapter);
        }
        // 见面课信息加载完成，通知加载结束
        EventBus.getDefault().post(new CheckedFlag(true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_training_class;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

        // Inflate runs before the lookups below, so views from the stub's layout can be found in
        // the tree.
        viewStub = this.findView(viewStub, view, R.id.id_trainingClass_fragment_viewStub_tongyao);
        viewStub.inflate();

        lyricsRoot = findView(lyricsRoot, view, R.id.id_nursery_rhyme_fragment_lyrics_root);
        banner = findView(banner, view, R.id.id_trainingClass_fragment_banner);
        lyricsText = findView(lyricsText, view, R.id.id_nursery_rhyme_fragment_lyrics_tv);
        playButton = findView(playButton, view, R.id.id_media_audio_play);
        modeButton = findView(modeButton, view, R.id.id_media_audio_mode);
        seekBar = findView(seekBar, view, R.id.id_media_audio_sb);
        lyricsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 音频播放器
        audioPlayer = new AudioPlayer(seekBar);

        // 横幅适配器
        bannerAdapter = new MZHolderCreator<ClassBannerHolder>() {
            @Override
            public MZViewHolder createViewHolder() {
                return createHolder();
            }

            public ClassBannerHolder createHolder() {
                return new ClassBannerHolder();
            }
        };

        // 初始化对话框
        initDialog(R.style.LoadingDialog);
        // The loading dialog stays up until dispatchMessage handles a reply and dismisses it.
        showLoading();
        // 查看童谣
        if (1 == type) {
            // type comes from initData, which must have run first; type 0 requests nothing here
            // and gets its rhyme from the camp package reply.
            this.getBaseActivity().sendAction("find_action", 113, 0L, tid);
        }
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
        // Starts only when a voice URL exists and nothing is playing. Every other tap, including
        // one with no audio loaded, calls pause(false) and shows the play icon.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail != null && detail.getVoice() != null && detail.getVoice().getAudioUrl() != null
                        && !audioPlayer.isPlaying()) {
                    audioPlayer.start();
                    //开始按钮显示暂停
                    playButton.setImageResource(R.drawable.ic_voice_pause);
                } else {
                    audioPlayer.pause(false);
                    //开始按钮显示继续播放
                    playButton.setImageResource(R.drawable.ic_voice_play);
                }
            }
        });

        // 播放结束监听器
        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            // The completion state passed in is ignored; every completion goes to
            // onPlaybackFinished.
            @Override
            public void onPlaybackCompleted(int state) {
                onPlaybackFinished();
            }
        });

        // 播放模式按钮
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the two modes; the toast names the new mode, and
                // onPlaybackFinished reads playMode at the next completion.
                if (playMode == modeOrder) {
                    playMode = modeLoop;
                    modeButton.setImageResource(R.drawable.ic_play_cycle);
                    ToastHelper.showToast(NurseryRhymeFragment.this.getBaseActivity(), "循环播放");
                } else if (playMode == modeLoop) {
                    playMode = modeOrder;
                    modeButton.setImageResource(R.drawable.ic_play_order);
                    ToastHelper.showToast(NurseryRhymeFragment.this.getBaseActivity(), "顺序播放");
                }
            }
        });
    }

    @Override
    public void dispatchMessage(ApiResponse message) {
        super.dispatchMessage(message);
        // Either successful reply stores its rhyme in detail before showDetail, because the play
        // button reads detail later. A status other than 1 leaves detail unchanged, yet the dialog
        // is still dismissed.
        if ("training_camp_action".equals(message.getAction())) {
            if (65 == message.getActionId() && 1 == message.getStatus()) {
                LessonPackage classInfoDetail = (LessonPackage) message.data;
                detail = classInfoDetail.getTongyao();
                showDetail();
            }
        } else if ("find_action".equals(message.getAction())) {
            if (113 == message.getActionId() && 1 == message.getStatus()) {
                detail = (ChapterInfo) message.data;
                showDetail();
            }
        }
        dismissDialog();
    }


    @Override
    protected void initData() {
        // No EventBus registration is made here; completion is detected from playback rather than
        // from StateFlag events, and posting CheckedFlag needs no registration.
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        classId = bundle.getString("classid");
        tid = bundle.getString("tid");
        unitId = bundle.getString("unitId");
        finish = bundle.getBoolean("finish");
        endUnitClass = bundle.getBoolean("endUnitClass");
        // Playback starts in order mode, so a finished rhyme stops until the mode button switches
        // to loop.
        playMode = modeOrder;
    }

    @Override
    public void onDestroy() {
        // Pending restart messages are removed first; one firing after the next two lines would
        // call start on a null player.
        handler.removeCallbacksAndMessages(null);
        audioPlayer.release();
        audioPlayer = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The player is paused whenever the fragment pauses, and the icon is reset to play to
        // match.
        audioPlayer.pause(true);
        playButton.setImageResource(R.drawable.ic_voice_play);
        long times = System.currentTimeMillis() - startTime;//时长
        // Milliseconds since the last onResume, logged under category "2" after an int cast.
        AnalyticsEvents.logDuration(getBaseActivity(), "2", (int) times);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        // resume() returning true switches the icon to pause, undoing the play icon onPause set.
        if (audioPlayer.resume()) {
            playButton.setImageResource(R.drawable.ic_voice_pause);
        }
    }
}
