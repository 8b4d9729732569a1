/*
 * Shows one scene's detail page. The page has a header with the scene image, resource and circle
 * entry points and a test score ring, a second title header, and a list of sentences that can be
 * played, favorited, translated and spoken for recognition. Data arrives asynchronously:
 * loadDetail and the button handlers call sendAction, and onActionResult matches each reply by
 * action name and what code before it updates items and views. Playback runs on playState together
 * with ResultHandler, whose delayed message 0 moves to the next sentence; the same handler also
 * brings translation, share-image and error results back to its own thread. EventBus events update
 * the score rings and the id sets that onDestroy reports, and RecogHandler turns recognizer
 * messages into row states.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appframe.android.core.app.ApiResponse;
import com.appframe.android.core.app.ActivityLauncher;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.bean.article.ArticleItem;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.domain.bean.scene.SceneResource;
import com.selsavia.android.yaya.domain.event.ContextIndex;
import com.selsavia.android.yaya.domain.event.CourseRefreshEvent;
import com.selsavia.android.yaya.domain.event.ResultEvent;
import com.selsavia.android.yaya.domain.event.ScoreEvent;
import com.selsavia.android.yaya.domain.method.ActionRecordHelper;
import com.selsavia.android.yaya.domain.method.ActionRecorder;
import com.selsavia.android.yaya.domain.method.WebUrls;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.InteractionCache;
import com.selsavia.android.yaya.domain.method.SharePopup;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.method.TranslatePopup;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.recog.AudioRecognizer;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.scene.SceneDetailAdapter;
import com.selsavia.android.yaya.ui.view.ShapeImageView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.utils.BitmapUtils;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.selsavia.android.yaya.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 场景详情
 */
public class SceneDetailActivity extends BaseActivity {
    /*控件*/
    private TextView titleLabel;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private View titleBar;
    private View detailBar;
    private ImageView shareButton;
    private RelativeLayout rootLayout;
    private ImageView rightBtnThree;
    private ImageView rightBtnTwo;

    private TextView testButton;
    private DonutProgress headProgress;
    private ShapeImageView headImage;
    private ImageView headBg;
    private TextView jingpinCountText;
    private TextView jingpinNameText;
    private TextView quanCountText;
    private TextView jingpinText;
    private TextView quanText;
    private TextView quanTitleText;
    private TextView titleTestButton;
    /**
     * Mirrors headProgress: bindSceneData and the Score event always set both rings to the same
     * value and text.
     */
    private DonutProgress titleProgress;
    /**
     * Made visible by bindSceneData only while the scene is not added yet, and hidden again when
     * the 12321 add reply succeeds.
     */
    private RelativeLayout addBar;
    private TextView addButton;

    /*数据*/
    private SceneDetailAdapter adapter;
    /**
     * Wraps adapter with two header views, so a sentence at index i in items sits at RecyclerView
     * position i + 2. playNext and RecogHandler both depend on that offset, and row refreshes are
     * passed through this wrapper so the headers keep their places.
     */
    private com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper wrapperAdapter;
    /**
     * Passed to SceneDetailAdapter in initViews and filled once by bindSceneData, which then sets
     * the adapter's count from its size.
     */
    private List<AudioItem> items;
    View headView;
    Lesson sceneInfo;
    String sceneId;
    String sceneTitle;
    String jingpinName;
    /**
     * Set from the scene image in bindSceneData and loaded as a bitmap on a background thread when
     * sharing; it keeps its initial value if the scene has no image URL.
     */
    String imageUrl;
    AudioPlayer player;
    int playMode; // 0 播放下一首 1 单曲
    /**
     * Holds one of the STATE_ constants. STATE_PENDING means a track ended and an advance is
     * scheduled, and playNext does anything only in that state.
     */
    int playState;
    ResultHandler resultHandler;
    /**
     * Index in items of the row whose favorite request is in flight; the 4113 and 4129 replies
     * update that row.
     */
    int currentIndex;
    /**
     * Rebuilt from the scene's videos, voice resources and articles, and handed to
     * SceneResActivity.
     */
    List<SceneResource> resourceList;
    ConfigurablePopup exitPopup;
    /**
     * Ids of sentences started through selectItem. Together with recogIds and otherIds, these are
     * sent with the mine_action request in onDestroy. Because it is a set, a sentence played
     * several times is counted once.
     */
    Set<String> addedIds;
    /**
     * Collects ids from ScoreEvent type 1 events that lack the Score tag.
     */
    Set<String> recogIds;
    /**
     * Collects ids from ScoreEvent type 2 events that lack the Score tag.
     */
    Set<String> otherIds;
    /**
     * Set to 1 just before this page opens another page or the share popup, so onPause pauses
     * playback; refreshPlayState resets it to 0.
     */
    int shareFlag;
    /**
     * Marks a share started from this page, so only the next ResultEvent after it can record a
     * share.
     */
    boolean shareRequested;
    /**
     * Set only when an add-favorite request is sent, so a 4113 reply marks a row collected only if
     * this page asked for it.
     */
    boolean favoriteRequested;
    /**
     * True while a translation result is shown. It stops the loading dialog's dismiss listener
     * from resuming playback; the translation popup's own dismiss listener resumes it instead.
     */
    boolean translateActive;
    /**
     * Loaded from preferences in bindSceneData; true until the first successful recognition shows
     * its tip.
     */
    boolean isFirstRecog;
    // 播放状态
    private final int STATE_NONE = 0;
    private final int STATE_ACTIVE = 1;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 2;
    /**
     * Set by the completion callback when the track was not paused, and consumed by playNext.
     */
    private final int STATE_PENDING = 3;

    /*自定义选中位置方法*/
    private void selectItem(int position) {//单击recyclerView一条数据，开始播放音频。
        // onDestroy sets player to null, so a call that arrives after teardown returns here.
        if(player == null)return;

        playState = STATE_PLAYING;
        player.playUrl(items.get(position).getAudioUrl(), true);//播放器播放
        // Counts toward the played set reported in onDestroy.
        addedIds.add(items.get(position).getId());
        items.get(position).setPlayState(1);
        // The old selection is cleared before setSelectedPosition replaces it. Running this after
        // that call would read the new position and clear the row just started.
        if (adapter.getSelectedPosition() > -1) {//selectPosition==-1时，表示没有选择
            items.get(adapter.getSelectedPosition()).setPlayState(0);
        }
        // The wrapper is passed in so the adapter can refresh rows at their shifted positions.
        adapter.setSelectedPosition(position, wrapperAdapter);
        ActionRecordHelper.recordResourcePlay(this, items.get(position).getId(), "场景", items.get(position).getEnText());//添加行为记录
        ActionRecorder.onResourceEvent(this, "场景资源_完整", sceneTitle);
    }

    private void pausePlayer(boolean pause) {
        // Cancels a scheduled advance (message 0), so a track that just finished does not roll on
        // to the next one after a pause.
        resultHandler.removeMessages(0);
        // Only a playing state becomes paused; STATE_NONE and STATE_PENDING are left as they are.
        if (playState == STATE_PLAYING) {
            playState = STATE_PAUSED;
        }
        player.pause(pause);
    }

    /**
     * Puts the scene id and title under the keys sid and title, which initData reads back;
     * isFinish is passed to ActivityLauncher unchanged.
     */
    public static void start(boolean isFinish, String sceneId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sceneId);
        bundle.putString("title", title);
        ActivityLauncher.getInstance().startActivity(SceneDetailActivity.class, isFinish, bundle);
    }

    /**
     * Binds the views, builds the list with its two headers and starts loading the scene. It reads
     * sceneTitle and items, which initData assigns, so both must be set before this runs or the
     * title is blank and the adapter gets no list.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        titleLabel = bindView(titleLabel, R.id.id_activity_base_title_label_tv);
        backButton = bindView(backButton, R.id.id_activity_base_title_left_btn);
        recyclerView = bindView(recyclerView, R.id.id_activity_scene_detail_list);
        titleBar = bindView(titleBar, R.id.id_activity_base_title_bar);
        detailBar = bindView(detailBar, R.id.id_activity_scene_detail_bar);
        shareButton = bindView(shareButton, R.id.id_activity_base_title_right_btn);
        rootLayout = bindView(rootLayout, R.id.id_activity_scene_detail_root);
        rightBtnThree = bindView(rightBtnThree, R.id.id_activity_base_title_right_btn_three);
        rightBtnTwo = bindView(rightBtnTwo, R.id.id_activity_base_title_right_btn_two);
        // 显示测试按钮
        testButton = bindView(testButton, R.id.id_scene_head_btn);
        headProgress = bindView(headProgress, R.id.id_scene_head_progress);
        addBar = bindView(addBar, R.id.id_activity_scene_detail_rl);
        addButton = bindView(addButton, R.id.id_activity_scene_detail_add);

        titleLabel.setText(sceneTitle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SceneDetailAdapter(this, items);
        // Inflated without a parent and added as the first header, position 0, so the scroll
        // listener can measure how far it has moved out of view.
        headView = LayoutInflater.from(this).inflate(R.layout.head_scene_detail_res, null);
        headImage = (ShapeImageView) headView.findViewById(R.id.id_scene_head_iv);
        headBg = (ImageView) headView.findViewById(R.id.id_scene_head_bg);
        jingpinCountText = (TextView) headView.findViewById(R.id.id_scene_head_jinpin_tv);
        jingpinNameText = (TextView) headView.findViewById(R.id.id_scene_head_jinpin_t);
        jingpinText = (TextView) headView.findViewById(R.id.id_scene_head_jinpin);
        quanCountText = (TextView) headView.findViewById(R.id.id_scene_head_quan_tv);
        quanText = (TextView) headView.findViewById(R.id.id_scene_head_quan);
        quanTitleText = (TextView) headView.findViewById(R.id.id_scene_head_quan_t);

        wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(adapter);
        // Header order fixes positions: headView is position 0, titleHeadView is position 1, and
        // sentences start at 2.
        wrapperAdapter.addHeaderView(headView);

        View titleHeadView = LayoutInflater.from(this).inflate(R.layout.head_scene_detail_title, null);
        titleTestButton = (TextView) titleHeadView.findViewById(R.id.id_scene_head_btn);
        titleProgress = (DonutProgress) titleHeadView.findViewById(R.id.id_scene_head_progress);
        wrapperAdapter.addHeaderView(titleHeadView);

        recyclerView.setAdapter(wrapperAdapter);
        // 加载数据
        setLoadingStyle(R.style.LoadingDialog);
        // The dialog stays up until the 49 reply reaches onActionResult, which dismisses it after
        // any parent_child_action reply.
        showLoadingDialog(true);
        loadDetail();
    }

    /**
     * Routes replies by action and what code. Under parent_child_action, 49 carries the scene
     * detail, and 4113 and 4129 carry the favorite add and remove for the row at currentIndex;
     * under home_action, 12321 is the add-to-mine result. A result of 1 means success in each
     * branch; on failure only the loading dialog is dismissed.
     */
    @Override
    public void onActionResult(ApiResponse message) {
        if ("parent_child_action".equals(message.getAction())) {
            if (49 == message.getWhat()) {
                if (1 == message.getResult()) {
                    // bindSceneData returns without changes when this data is null.
                    sceneInfo = (Lesson) message.data;
                    // 绑定场景数据
                    bindSceneData();
                }
            } else if (4113 == message.getWhat()) {
                // 加入收藏
                if (1 == message.getResult() && favoriteRequested) {
                    // 加入收藏成功
                    items.get(currentIndex).setCollected(true);
                    wrapperAdapter.notifyDataSetChanged();
                    ToastHelper.show(this, "收藏成功");
                }
                // Cleared after every 4113 reply, success or not, so a later 4113 reply without a
                // new request cannot mark a row collected.
                favoriteRequested = false;
            } else if (4129 == message.getWhat()) {
                // 取消收藏
                if (1 == message.getResult()) {
                    items.get(currentIndex).setCollected(false);
                    wrapperAdapter.notifyDataSetChanged();
                    ToastHelper.show(this, "取消成功");
                }
            }
            // Dismissing fires the loading dialog's dismiss listener, which resumes playback
            // unless a translation result is being shown.
            dismissLoading();
        } else if ("home_action".equals(message.getAction())) {
            if (12321 == message.getWhat()) {//添加场景到我的
                dismissLoading();
                if (1 == message.getResult()) {//添加我的场景成功
                    // The adapter and sceneInfo both learn the new state, so rows and the
                    // entry-point guards open up without reloading.
                    sceneInfo.setAdded(true);
                    adapter.setAdded(true);
                    addBar.setVisibility(View.GONE);
                    // Other subscribers are told that courses and scores changed.
                    EventBus.getDefault().post(new CourseRefreshEvent(true));
                    EventBus.getDefault().post(new ScoreEvent(true));
                }
            }
        }
        super.onActionResult(message);
    }

    /**
     * Reads the launch bundle, then creates the player, the handler, the lists and the id sets,
     * registers on EventBus and sets up the recognizer with a RecogHandler. getExtras is used
     * without a null check, so launching goes through start, which always supplies the bundle.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        sceneId = bundle.getString("sid");
        sceneTitle = bundle.getString("title");

        items = new ArrayList<>();
        player = new AudioPlayer();
        resultHandler = new ResultHandler(this);
        resourceList = new ArrayList<>();

        // 注册订阅对象到总线
        EventBus.getDefault().register(this);
        addedIds = new HashSet<>();
        recogIds = new HashSet<>();
        otherIds = new HashSet<>();
        ActionRecordHelper.recordSceneView(this, sceneId, sceneTitle);
        ActionRecorder.onSceneView(this, sceneTitle);
        AudioRecognizer.init(this, new RecogHandler(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_detail;
    }

    /**
     * Wires the click, scroll, player and adapter callbacks, using the views and adapter built in
     * initViews and the player made in initData.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation only while audio is playing; otherwise the page
                // closes at once.
                if (player.isPlaying()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });

        // 列表滚动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last seen height and top of a list child, stored in itemHeights by adapter position.
            class ItemSize {

                int height = 0;

                int top = 0;

            }

            private SparseArray itemHeights = new SparseArray(0);

            // Distance of 50 dp before the end of the first header at which the detail bar and the
            // extra title buttons switch.
            int threshold = DensityUtils.dp2px(SceneDetailActivity.this, 50.0f);

            // Estimates the scroll distance as the summed recorded heights of the positions above
            // the given one, minus that item's top. For position 0 the loop adds nothing, so a top
            // of -120 gives 120. A position never recorded counts as height 0.
            private int getScrollOffset(int position) {
                int scrollY = 0;
                for(int i = 0; i < position; i++) {
                    ItemSize size = (ItemSize)itemHeights.get(i);
                    if(size != null) {
                        scrollY += size.height;
                    }
                }
                ItemSize firstSize = (ItemSize) this.itemHeights.get(position);
                if (firstSize == null) {
                    firstSize = new ItemSize();
                }

                scrollY -= firstSize.top;
                return scrollY;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                View firstVisibleItem = recyclerView.getChildAt(0);
                if (firstVisibleItem != null) {
                    // The first visible child's size is refreshed on every scroll event, so
                    // getScrollOffset always uses its current top.
                    ItemSize size = (ItemSize) itemHeights.get(layoutManager.findFirstVisibleItemPosition());
                    if(size == null) size = new ItemSize();
                    size.height = firstVisibleItem.getHeight();
                    size.top = firstVisibleItem.getTop();
                    itemHeights.append(layoutManager.findFirstVisibleItemPosition(), size);
                    int scrollOffset = getScrollOffset(layoutManager.findFirstVisibleItemPosition());

                    // The bar reacts only while the first header is still the first visible item;
                    // once it has scrolled fully away, the last state is kept.
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        // 上顶
                        if (dy > 0) {
                            // Example: with a 600 px header and a 100 px threshold at density 2,
                            // the detail bar appears once the offset passes 500. Below that,
                            // passing half of the head image's top turns the title bar white.
                            if (scrollOffset > headView.getHeight() - threshold) {
                                detailBar.setVisibility(View.VISIBLE);
                                rightBtnThree.setVisibility(View.VISIBLE);
                                rightBtnTwo.setVisibility(View.VISIBLE);
                            } else if(scrollOffset > headImage.getTop() / 2){
                                // 标题栏白色
                                setTitleBarWhite();
                            }
                        // 下沉
                        } else if (dy < 0) {
                            // Scrolling back reverses this: above half the image top the bar goes
                            // transparent, and otherwise, below the threshold line, the detail bar
                            // and extra buttons hide.
                            if (scrollOffset < headImage.getTop() / 2) {
                                setTitleBarTransparent();
                            } else if(scrollOffset < headView.getHeight() - threshold){
                                detailBar.setVisibility(View.GONE);
                                rightBtnThree.setVisibility(View.GONE);
                                rightBtnTwo.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

        // 播放器回调
        player.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            // A completion while paused does nothing. Otherwise the state becomes pending and
            // message 0 is scheduled; pausePlayer can still cancel it before it fires.
            @Override
            public void onPlaybackCompleted(int playTime) {
                if (playState != STATE_PAUSED) {
                    playState = STATE_PENDING;
                    // 延迟 1.2s 播放下一首
                    resultHandler.sendEmptyMessageDelayed(0, 1200);
                }
            }
        });

        // 列表项点击
        //适配器的监听方法
        adapter.setOnItemActionListener(new SceneDetailAdapter.OnItemActionListener() {
            // Tapping the selected row while it is stopped restarts it, tapping another row
            // switches to it, and tapping the row already playing leaves playback alone. Any tap
            // also ends an active recognition by forcing recog state 6, the same state
            // RecogHandler returns to after each result.
            @Override
            public void onItemClick(int position) {//语音播放监听器
                if(!player.isPlaying() && adapter.getSelectedPosition() == position) {//没有播放,切换到正在播放状态
                    playState = STATE_PLAYING;
                    player.start();//开始播放语音
                    adapter.setPlaying(true, wrapperAdapter);//默认进入播放状态
                } else if(adapter.getSelectedPosition() != position) {
                    selectItem(position);
                }
                if (adapter.getRecogState() != 6) {
                    adapter.setRecogState(6);
                    adapter.updateRecogState(6, wrapperAdapter);
                    AudioRecognizer.stop();
                }
            }

            @Override
            public void onPlayClick(int positon, boolean isPlay) {//播放按钮监听器
                if(!isPlay) {//暂停播放
                    pausePlayer(true);
                } else {
                    if (adapter.getSelectedPosition() != positon) {//不是当前项则切换播放，否则继续播放
                        selectItem(positon);
                    } else {
                        playState = STATE_PLAYING;
                        player.start();//继续播放当前正在播放的对象
                    }
                }
            }

            @Override
            public void onHeadClick(String headUrl) {//头像监听器
                // Tapping a head stops advancing and pauses the current sentence.
                pausePlayer(false);
            }

            @Override
            public void onCollectClick(int position, boolean isCollected) {//收藏按钮监听器
                // currentIndex is saved for the reply, and favoriteRequested is raised only for
                // the add path that its 4113 reply checks.
                showLoading();
                currentIndex = position;
                String resid = items.get(position).getId();
                if(isCollected) {//true 取消收藏，false 加入收藏
                    sendAction("parent_child_action", 4129, 0, resid);
                } else {
                    favoriteRequested = true;
                    sendAction("parent_child_action", 4113, 0, resid);
                }
            }

            @Override
            public void onTranslate(String sentence) {//翻译功能监听器
                translateActive = false;
                showLoading();
                Message message = Message.obtain();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("query", sentence);
                message.setData(bundle);
                resultHandler.sendMessage(message);
            }

        });

        // 精品资源
        jingpinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry point to resources, UserQuanActivity and the test needs sceneInfo
                // loaded and added; otherwise only a toast appears.
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                // With shareFlag set, onPause pauses the player while the next page is shown, and
                // onResume clears the flag and resumes.
                shareFlag = 1;
                SceneResActivity.start(false, resourceList, jingpinName);
            }
        });
        jingpinNameText.setOnClickListener(new View.OnClickListener() {
            // Same guard and action as the resource label above.
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                shareFlag = 1;
                SceneResActivity.start(false, resourceList, jingpinName);
            }
        });
        jingpinCountText.setOnClickListener(new View.OnClickListener() {
            // Same guard and action as the resource label above.
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                shareFlag = 1;
                SceneResActivity.start(false, resourceList, jingpinName);
            }
        });
        rightBtnThree.setOnClickListener(new View.OnClickListener() {
            // Title-bar shortcut with the same guard and action as the resource labels.
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                shareFlag = 1;
                SceneResActivity.start(false, resourceList, jingpinName);
            }
        });

        // 晒晒圈
        quanCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                // Opens UserQuanActivity with the scene name under the same guard and pause rule.
                shareFlag = 1;
                UserQuanActivity.start(false, jingpinName);
            }
        });
        quanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                shareFlag = 1;
                UserQuanActivity.start(false, jingpinName);
            }
        });
        quanTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                shareFlag = 1;
                UserQuanActivity.start(false, jingpinName);
            }
        });
        rightBtnTwo.setOnClickListener(new View.OnClickListener() {
            // Title-bar shortcut with the same guard and action as the quan labels.
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                shareFlag = 1;
                UserQuanActivity.start(false, jingpinName);
            }
        });

        // 分享
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFlag = 1;
                // Lets the ResultEvent handler record the share only when it was started here.
                shareRequested = true;
                pausePlayer(false);
                showLoadingDialog(true);
                // 创建线程加载分享图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", BitmapUtils.loadBitmap(imageUrl));
                        Message message = Message.obtain();
                        message.what = 3;
                        message.setData(bundle);
                        resultHandler.sendMessage(message);
                    }
                }).start();
            }
        });

        // 加载框关闭后（翻译成功时除外）恢复播放
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every loading dismissal, such as after favorite, add or share, resumes playback
                // through refreshPlayState, except while a translation result is shown.
                if(!translateActive)refreshPlayState();
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                shareFlag = 1;
                // The ring's current progress is passed on as an int, dropping any fraction.
                SceneTestActivity.start(false, sceneId, (int)headProgress.getProgress(), 1);
            }
        });

        titleTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sceneInfo == null || !sceneInfo.isAdded()) {
                    ToastHelper.show(SceneDetailActivity.this, "请添加~");
                    return;
                }
                shareFlag = 1;
                // Same as the head test button, also reading headProgress, which always holds the
                // same value as titleProgress.
                SceneTestActivity.start(false, sceneId, (int)headProgress.getProgress(), 1);
            }
        });

        // 添加到我的场景
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(true);
                // Reply handled as home_action 12321 in onActionResult.
                sendAction("home_action", 12321, 0, sceneId);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same confirmation rule as the title-bar back button.
        if (player.isPlaying()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Releases the player and sets it to null, which the null checks in selectItem and
     * refreshPlayState rely on. Then it reports the three id sets with mine_action 4129,
     * unregisters from EventBus, releases the recognizer and uploads its records for the items
     * before the base teardown.
     */
    @Override
    protected void onDestroy() {
        player.release();
        player = null;

        adapter.release();
        sendAction("mine_action", 4129, 0, addedIds, recogIds, otherIds);
        // 取消订阅对象
        EventBus.getDefault().unregister(this);
        AudioRecognizer.release();
        AudioRecognizer.uploadRecords(this, "WZ", sceneId, items);
        super.onDestroy();
    }

    /**
     * Called on resume, when the loading dialog or the translation popup is dismissed, and on a
     * matching ContextIndex event. An unfinished track resumes, and the state becomes playing only
     * if resume reports success. A completed track schedules message 0 after 800 ms, which
     * advances only if playState is still pending.
     */
    private void refreshPlayState() {
        shareFlag = 0;
        if (player != null) {
            if(player.getState() != AudioPlayer.PLAYER_STATE_COMPLETED) {
                if (player.resume()) {
                    playState = STATE_PLAYING;
                }
            } else {
                resultHandler.sendEmptyMessageDelayed(0, 800);
            }
        }
    }

    /**
     * In mode 0 it advances to the next sentence and wraps to the first after the last; in mode 1
     * it replays the current sentence.
     */
    private void playNext() {
        if (playState == STATE_PENDING) {
            if (playMode == 0) {
                if (adapter.getSelectedPosition() < items.size() - 1) {
                    // Example: with sentence 3 of 5 selected, next is 4 and the list scrolls to
                    // position 6.
                    final int next = adapter.getSelectedPosition() + 1;
                    selectItem(next);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("xjxjx", "ScrollTo:" + next);
                            // 列表前有两个头部
                            recyclerView.smoothScrollToPosition(next + 2);
                        }
                    });
                } else {
                    // After the last sentence, play wraps to index 0, and the scroll target 1 is
                    // the second header, just above it.
                    selectItem(0);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(1);
                        }
                    });
                }
            } else if (playMode == 1) {
                // Single mode restarts the same track without changing the selection.
                playState = STATE_PLAYING;
                player.start();
            }
        }
    }

    private void loadDetail() {
        // The reply comes back as parent_child_action 49 and is bound in bindSceneData.
        sendAction("parent_child_action", 49, 0, sceneId);
    }

    /**
     * Fills everything that depends on the loaded scene: added state, images, the sentence list,
     * the resource list and name, score rings and the first-recognition flag. It then caches the
     * interaction data and posts a refresh. Sentences are appended, so running it twice for the
     * same data would list them twice.
     */
    private void bindSceneData() {
        if(sceneInfo != null) {
            sceneInfo.setViewed(true);
            adapter.setAdded(sceneInfo.isAdded());
            // 未添加
            if(!sceneInfo.isAdded()) {
                addBar.setVisibility(View.VISIBLE);
            }
            // 绑定头像
            if(!TextUtils.isEmpty(sceneInfo.getImageUrl())) {
                imageUrl = sceneInfo.getImageUrl();
                // Shape type 1 is applied before the image loads; the background gets a blurred
                // copy of the same image.
                headImage.setShapeType(1);
                ImageLoader.getInstance().loadImage(this, sceneInfo.getImageUrl(), headImage);
                // 模糊
                ImageLoader.getInstance().loadBlurImage(this, sceneInfo.getImageUrl(), headBg, 18, 5);
            }

            // 绑定列表
            items.addAll(sceneInfo.getVoices());
            // The count comes from items after appending, because the adapter was built before any
            // data arrived.
            adapter.setCount(items.size());
            wrapperAdapter.notifyDataSetChanged();

            // 绑定精品
            if(sceneInfo.getVideos() != null) {
                for(VideoItem item : sceneInfo.getVideos()) {
                    resourceList.add(new SceneResource(item));
                }
            }
            if(sceneInfo.getVoiceResources() != null) {
                for(AudioItem item : sceneInfo.getVoiceResources()) {
                    resourceList.add(new SceneResource(item));
                }
            }
            if(sceneInfo.getArticles() != null) {
                for(ArticleItem item : sceneInfo.getArticles()) {
                    resourceList.add(new SceneResource(item));
                }
            }
            jingpinCountText.setText(String.valueOf(resourceList.size()));
            jingpinName = sceneInfo.getName();
            jingpinNameText.setText(getResources().getString(R.string.label_scene_detail_jingpin, jingpinName));

            // 测试
            if(sceneInfo.getScore() >= 0) {
                headProgress.setProgress(sceneInfo.getScore());
                headProgress.setText(String.valueOf(sceneInfo.getScore()));

                titleProgress.setProgress(sceneInfo.getScore());
                titleProgress.setText(String.valueOf(sceneInfo.getScore()));
            } else {
                headProgress.setProgress(0);
                headProgress.setText("未测试");

                titleProgress.setProgress(0);
                titleProgress.setText("未测试");
            }
            // Defaults to true, so a user with no stored value gets the first-recognition tip.
            isFirstRecog = getSharedPreferences("YUYIN", 0).getBoolean("isFirstRecog", true);
            // 缓存互动数据
            InteractionCache.save(InteractionCache.create(sceneInfo));
            InteractionCache.sync();
            // 通知刷新
            EventBus.getDefault().post(new CourseRefreshEvent(true));
        }
    }

    private void setTitleBarTransparent() {
        // Used while the header is in view: transparent bar with white text and icons.
        titleBar.setBackgroundResource(R.color.gc_transpare);
        titleLabel.setTextColor(getResources().getColor(R.color.gc_white));
        backButton.setImageResource(R.drawable.ic_back_white);
        shareButton.setImageResource(R.drawable.ic_share_white);
    }

    private void setTitleBarWhite() {
        // Used once the header has mostly scrolled away: solid bar with dark text and icons.
        titleBar.setBackgroundResource(R.color.gc_base_white_bg);
        titleLabel.setTextColor(getResources().getColor(R.color.gc_base_text_title));
        backButton.setImageResource(R.drawable.ic_back_gray);
        shareButton.setImageResource(R.drawable.ic_share_black);
    }

    /**
     * Builds a new popup on each call and keeps it in exitPopup so the button listeners can
     * dismiss it. Cancel only closes the popup; exit closes it and then finishes the activity.
     */
    private void showExitDialog() {
        exitPopup = new ConfigurablePopup.Builder(this)
                .setLayout(R.layout.popup_text_dialog)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.2f)
                .setViewCallback(new ConfigurablePopup.ListPopupCallback() {
                    @Override
                    public void onCreateView(View contentViews, int layoutResId) {
                        TextView titleTV = (TextView) contentViews.findViewById(R.id.id_text_popup_tv);
                        TextView no = (TextView) contentViews.findViewById(R.id.id_text_popup_enter);
                        TextView yes = (TextView) contentViews.findViewById(R.id.id_text_popup_cancel);
                        titleTV.setText("确定退出？");
                        no.setText("取消");
                        yes.setText("退出");
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitPopup.dismiss();
                            }
                        });
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitPopup.dismiss();
                                finish();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        exitPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * A Score-tagged type 1 event updates both rings. An event with no tag or another tag adds its
     * id to recogIds for type 1 or to otherIds for type 2. A Score-tagged event of any other type
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScoreEvent event) {
        if(event != null) {
            if(event.getTag() != null && event.getTag() instanceof String && "Score".equals(event.getTag()) && event.getType() == 1) {
                headProgress.setProgress(event.getScore());
                headProgress.setText(String.valueOf(event.getScore()));
                titleProgress.setProgress(event.getScore());
                titleProgress.setText(String.valueOf(event.getScore()));
            } else if(event.getTag() == null || !"Score".equals(event.getTag())){
                if(event.getType() == 1) {
                    recogIds.add(event.getId());
                } else if(event.getType() == 2) {
                    otherIds.add(event.getId());
                }
            }
        }
    }

    /**
     * Resumes playback only for an event that names this activity and index 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContextIndex event) {
        if (event != null) {
            if (event.getContext() == this && event.getIndex() == 0) {
                // 恢复播放
                refreshPlayState();
            }
        }
    }

    /**
     * A code of 0 records the share only if this page started it; the flag is cleared after any
     * event, so one share is recorded at most once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultEvent event) {
        if (event != null) {
            if(shareRequested && event.getCode() == 0) {
                ActionRecordHelper.recordSceneShare(this, sceneId, sceneTitle);
                ActionRecorder.onSceneShare(this, sceneTitle);
            }
            shareRequested = false;
        }
    }

    /**
     * Pauses only when this page started the navigation or the share; other pauses leave playback
     * running.
     */
    @Override
    protected void onPause() {
        // 跳转到其他页面时暂停播放器
        if(shareFlag == 1) {
            pausePlayer(false);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded so the recognizer can react to a granted or denied
        // microphone request.
        AudioRecognizer.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Also clears shareFlag through refreshPlayState, so a later plain pause does not stop
     * playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPlayState();
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive and
     * are dropped once it is gone. The what codes are: 0 play next, 1 start a translation lookup,
     * 2 show a translation result, 3 show the share popup with a loaded bitmap, 4 show a lookup
     * failure toast.
     */
    static class ResultHandler extends Handler {

        WeakReference<SceneDetailActivity> activityRef;


        /**
         * The no-argument Handler binds to the looper of the thread that creates it, which is
         * initData's thread.
         */
        public ResultHandler(SceneDetailActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SceneDetailActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 0) {//播放下一首
                    activity.playNext();
                } else if(msg.what == 1) {//翻译
                    final String query = msg.getData().getString("query");
                    // 使用有道翻译
                    Translator instance = Translator.getInstance(TranslatePopup.buildTranslateParameters());
                    // The lookup's results go back through this handler as message 2 or 4, so the
                    // popup and toast are shown from handleMessage. translateActive is set before
                    // the dialog is dismissed, so the dismiss listener sees the new value.
                    instance.lookup(query, "requestId", new TranslateListener() {
                        @Override
                        public void onError(TranslateErrorCode error, String requestId) {
                            Logger.debug("Translator", "error:" + error.getCode()+","+error.toString());
                            activity.translateActive = false;
                            activity.dismissLoading();
                            Bundle bundle = new Bundle();
                            bundle.putString("error", error.toString());
                            Message message = Message.obtain();
                            message.what = 4;
                            message.setData(bundle);
                            ResultHandler.this.sendMessage(message);
                        }

                        @Override
                        public void onResult(Translate result, String requestId, String error) {
                            // Marking the translation active stops the loading dismissal from
                            // resuming playback while the result popup is open.
                            activity.translateActive = true;
                            activity.dismissLoading();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("result", result);
                            Message message = Message.obtain();
                            message.what = 2;
                            message.setData(bundle);
                            ResultHandler.this.sendMessage(message);
                        }

                        @Override
                        public void onResult(List<Translate> results, List<String> inputs, List<TranslateErrorCode> errors, String requestId) {
                        }
                    });
                } else if(msg.what == 2) {
                    Bundle bundle = msg.getData();
                    TranslatePopup.showTranslateResult(activity, activity.rootLayout, (Translate)bundle.getSerializable("result"));
                    // The popup's dismiss listener is the resume path after a successful
                    // translation.
                    ConfigurablePopup popup = TranslatePopup.getPopup();
                    if(popup != null) {
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                activity.refreshPlayState();
                            }
                        });
                    }
                } else if(msg.what == 3) {
                    // The bitmap travels in the message bundle from the loading thread to here.
                    Bitmap bitmap = msg.getData().getParcelable("bitmap");
                    String url = WebUrls.getSceneUrl(activity.sceneId);
                    SharePopup.share(activity, activity.rootLayout, url, activity.sceneId, activity.sceneTitle, bitmap);
                    activity.dismissLoading();
                } else if(msg.what == 4) {
                    String error = msg.getData().getString("error");
                    ToastHelper.show(activity, "查询失败,请稍后再试");
                }
            }
        }

    }

    /**
     * Turns recognizer messages into row states. After a result, no result or the idle message,
     * the row's recog state goes back to 6.
     */
    static class RecogHandler extends Handler {

        WeakReference<SceneDetailActivity> activityRef;

        public RecogHandler(SceneDetailActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.debug("RecogHandler", msg.what+" "+msg.getData());
            SceneDetailActivity activity = activityRef.get();
            if (activity != null) {
                if(msg.what == AudioRecognizer.MSG_SPEAKING) {
                    // The message code itself is passed on as the new recog state.
                    activity.adapter.updateRecogState(msg.what, activity.wrapperAdapter);
                } else if(msg.what == AudioRecognizer.MSG_RESULT) {
                    String word = msg.getData().getString("word");
                    if(!TextUtils.isEmpty(word)) {
                        Logger.debug("RecogHandler", "word： "+word);
                        // The recognized row's list position minus the two headers gives the
                        // sentence index; for example, position 5 maps to items index 3.
                        AudioItem voice = activity.items.get(activity.adapter.getRecogPosition()-2);
                        voice.setRecogWord(word);
                        // The match result is computed against the sentence's English text and
                        // stored on the item for the adapter to show.
                        voice.setMatchResult(voice.getMatchResult(voice.getEnText()));

                        // The tip is shown once, and the flag is saved as false so later sessions
                        // skip it.
                        if (activity.isFirstRecog) {
                            AudioRecognizer.showFirstTip(activity, activity.rootLayout, activity.items.get(activity.adapter.getRecogPosition()-2));
                            activity.isFirstRecog = false;
                            SharedPreferences.Editor editor = activity.getSharedPreferences("YUYIN", 0).edit();
                            editor.putBoolean("isFirstRecog", activity.isFirstRecog);
                            editor.apply();
                        }
                    }
                    activity.adapter.updateRecogState(6, activity.wrapperAdapter);
                } else if(msg.what == AudioRecognizer.MSG_NO_RESULT) {
                    ToastHelper.show(activity, "未识别到语音，请重新再说");
                    activity.adapter.updateRecogState(6, activity.wrapperAdapter);
                    // Clears the recognizing flag so a new recognition can start.
                    AudioRecognizer.setRecognizing(false);
                } else if(msg.what == AudioRecognizer.MSG_IDLE) {
                    // The idle message resets the row only if it is not already in state 6, which
                    // avoids an extra refresh.
                    AudioRecognizer.setRecognizing(false);
                    if(activity.adapter.getRecogState() != 6) {
                        activity.adapter.updateRecogState(6, activity.wrapperAdapter);
                    }
                }
            }
        }
    }

}
