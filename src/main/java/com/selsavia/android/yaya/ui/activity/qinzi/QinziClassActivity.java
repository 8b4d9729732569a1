/*
 * Shows one class: a collapsing header with the class name and cover image, and a list of sentence
 * cards under a header row that shows how many sentences have been learned. The class is requested
 * with code 20529 and the id from the launch bundle. bindClassData copies the sentences into cards
 * and restores each card's saved selection from SharedPreferences. Tapping a card opens
 * QinziJuziActivity at that sentence. IndexedFlag events received over EventBus record a selection
 * for the card at currentIndex, advance currentIndex, and send request 20545 once every card has a
 * selection.
 */
package com.selsavia.android.yaya.ui.activity.qinzi;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.course2.SentenceItem;
import com.selsavia.android.yaya.domain.course2.UnitInfo;
import com.selsavia.android.yaya.domain.event.IndexedFlag;
import com.selsavia.android.yaya.domain.event.TimedFlag;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.media.IjkPlayer;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.qinzi.QinziDetailAdapter;
import com.selsavia.android.yaya.utils.SpanUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.selsavia.android.yaya.utils.SystemUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.appframe.android.core.app.ActivityLauncher;
import com.appframe.android.core.app.ApiResponse;

public class QinziClassActivity extends BaseActivity {

    private final int nextWhat = 1;
    private final String prefsName = "qinzi_class";
    /**
     * The full preference key is this prefix followed by a sentence id. The stored int is that
     * card's selected index.
     */
    private final String progressKeyPrefix = "qingzi_jz";
    FrameLayout container;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBarLayout;
    TextView titleView;
    TextView playButton;
    ImageView coverImage;
    RecyclerView recyclerView;
    TextView progressText;
    QinziDetailAdapter adapter;
    HeaderAndFooterWrapper<SentenceItem> cardAdapter;
    List<SentenceItem> cards;
    UnitInfo classData;
    String categoryId;
    /**
     * Position in cards of the sentence being worked on. It is set from the tapped row and moved
     * forward by IndexedFlag events and nextCard, and it never goes past the last card.
     */
    int currentIndex;
    /**
     * Number of cards that have a saved selection. It is counted up in bindClassData and
     * incremented when an IndexedFlag gives a card its first selection.
     */
    int learnedCount;
    ActivityHandler handler;
    /**
     * Set when an IndexedFlag changes a card, so the list is redrawn once in the next onResume.
     */
    boolean needsRefresh = false;

    private void loadData() {
        sendRequest("home_action", 20529, 0L, categoryId);
    }

    // 句子进度存取使用SentenceID作为键
    private void bindClassData() {
        if (classData != null) {
            titleView.setText(classData.getName());
            ImageLoader.getInstance().loadImageWithFade(this, classData.getVideoBackground(), coverImage);
            if (classData.getSentences() != null && classData.getSentences().size() > 0) {
                // cards is cleared and refilled in place because QinziDetailAdapter was handed
                // this list object in initViews.
                cards.clear();
                cards.addAll(classData.getSentences());
                SharedPreferences prefs = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                int progress;
                // A missing entry reads as -1, which marks the card as not learned; any value of 0
                // or more counts toward learnedCount. Example: three sentences with saved values
                // 2, absent and 0 add 2 to learnedCount and get selections 2, -1 and 0.
                for (int i = 0; i < cards.size(); i++) {
                    progress = prefs.getInt(progressKeyPrefix + cards.get(i).getId(), -1);
                    if (progress > -1) {
                        learnedCount++;
                    }
                    cards.get(i).setSelectedIndex(progress);
                }
                String str = getResources().getString(R.string.lable_qinzi_learned_progress, learnedCount, classData.getSentences().size());
                progressText.setText(SpanUtils.setSizeAndStyle(str, 20, Typeface.BOLD, 4, str.length()));
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves to the next card but stops at the last one. With an empty list, cards.size() - 1 is
     * -1, so currentIndex stays where it is.
     */
    private void nextCard() {
        if (currentIndex < cards.size() - 1) {
            currentIndex++;
        }
    }

    /**
     * Returns true only when every card has a selection of 0 or more; an empty list also returns
     * true.
     */
    private boolean allLearned() {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getSelectedIndex() < 0) {
                return false;
            }
        }
        return true;
    }

    public static void start(boolean isFinish, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityLauncher.getInstance().launch(QinziClassActivity.class, isFinish, bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        container = findView(container, R.id.id_activity_qinzi_video_root);
        collapsingToolbar = findView(collapsingToolbar, R.id.id_activity_qinzi_video_collapsing_toolbar);
        appBarLayout = findView(appBarLayout, R.id.id_activity_qinzi_video_app_bar_layout);
        toolbar = findView(toolbar, R.id.id_activity_qinzi_video_toolbar);
        titleView = findView(titleView, R.id.id_activity_qinzi_video_title);
        playButton = findView(playButton, R.id.id_activity_qinzi_video_play);
        coverImage = findView(coverImage, R.id.id_activity_qinzi_iv_top);
        recyclerView = findView(recyclerView, R.id.id_activity_qinzi_video_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        cn.jzvd.Jzvd.setMediaInterface(new IjkPlayer());

        setupToolbar();

        adapter = new QinziDetailAdapter(this, cards);
        // HeaderAndFooterWrapper puts the progress row before the cards, and that is the row the
        // click handler skips.
        cardAdapter = new HeaderAndFooterWrapper<>(adapter);
        View view = LayoutInflater.from(this).inflate(R.layout.head_qinzi_detail, null);
        progressText = (TextView) view.findViewById(R.id.id_head_qinzi_video_jindu);
        cardAdapter.addHeaderView(view);
        recyclerView.setAdapter(cardAdapter);

        loadData();

        ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).setScrollFlags(0);
    }

    @Override
    public void onBusEvent(ApiResponse msg) {
        super.onBusEvent(msg);
        // Only a status 1 response to 20529 is bound. Otherwise classData stays as it was, and
        // bindClassData does nothing while it is null.
        if ("home_action".equals(msg.getAction()) && msg.getCode() == 20529 && msg.getStatus() == 1) {
            classData = (UnitInfo) msg.data;
            bindClassData();
        }
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        // EventBus registration here pairs with the unregister in onDestroy, so IndexedFlag and
        // TimedFlag events reach this activity for its whole lifetime, including while another
        // activity is in front.
        SystemUtils.setStatusBarTranslucent(true, this);
        Bundle bundle = getIntent().getExtras();
        categoryId = bundle.getString("id");
        cards = new ArrayList<>();
        EventBus.getDefault().register(this);
        handler = new ActivityHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paradise_class;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, RecyclerView.ViewHolder holder, int pos) {
                // position 0 is the header view
                if (pos > 0) {
                    // currentIndex is set before launching, so later IndexedFlag events apply to
                    // this card and then to the ones after it.
                    currentIndex = pos - 1;
                    // The whole cards list is passed so the sentence screen can move on past this
                    // card.
                    QinziJuziActivity.start(false, cards, currentIndex);
                }
            }

            @Override
            public boolean onItemLongClick(View parent, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
    }

    public void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);

        SystemUtils.setTranslucent(this);
        SystemUtils.fitToolbar(this, toolbar);
        appBarLayout.setEnabled(true);

    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the video player does not consume the back press itself.
        if (!cn.jzvd.Jzvd.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep it alive. A message with what 1
     * that arrives after the activity is gone is dropped.
     */
    static class ActivityHandler extends Handler {
        WeakReference<QinziClassActivity> activityRef;

        public ActivityHandler(QinziClassActivity ref) {
            activityRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QinziClassActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    activity.nextCard();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A non-negative index is saved for the card at currentIndex and becomes its selection. If the
     * card had none before, learnedCount grows and the header text is rebuilt. Example: with 5
     * sentences, 2 learned and card 3 unselected at currentIndex 3, an event with index 1 stores 1
     * under card 3's key and learnedCount becomes 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexedFlag event) {
        if (event != null) {
            if (event.getIndex() > -1) {
                SharedPreferences prefs = App.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // apply writes to disk asynchronously. The in-memory selection is updated below,
                // so the list does not wait on the write.
                editor.putInt(progressKeyPrefix + cards.get(currentIndex).getId(), event.getIndex());
                editor.apply();
                if (cards.get(currentIndex).getSelectedIndex() < 0) {
                    learnedCount++;

                    String str = getResources().getString(R.string.lable_qinzi_learned_progress, learnedCount, classData.getSentences().size());
                    progressText.setText(SpanUtils.setSizeAndStyle(str, 20, Typeface.BOLD, 4, str.length()));
                }
                cards.get(currentIndex).setSelectedIndex(event.getIndex());
                needsRefresh = true;
            }
            // isVisible advances currentIndex independently of the index, capped at the last card,
            // so the next event applies to the following sentence.
            if (event.isVisible()) {
                if (currentIndex < cards.size() - 1) {
                    currentIndex++;
                }
            }
            // allLearned is checked after every event, so once all cards have a selection, 20545
            // is sent again on each later event.
            if (allLearned()) {
                sendRequest("home_action", 20545, 0L, categoryId);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimedFlag event) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the activity leaves the foreground.
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before redrawing so the deferred refresh runs once per change batch.
        if (needsRefresh) {
            needsRefresh = false;
            cardAdapter.notifyDataSetChanged();
        }
    }
}
