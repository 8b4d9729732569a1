/*
 * Shows the outcome of a quiz run: the score, the wrong options passed in, and an all-correct
 * message when there are none. Tapping an item plays its recording. An item's collect toggle, or
 * the collect-all button, adds or removes ids in collectedIds. Nothing is sent while the screen is
 * open. onDestroy sends one collect request per collected id, uploads the score if it is at least
 * oldScore, and posts a ScoreEvent carrying the better of the two scores.
 */
package com.selsavia.android.yaya.ui.activity.parentchild;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.event.ScoreEvent;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.adapter.parentchild.SceneTestedAdapter;
import com.selsavia.android.yaya.ui.view.EmptyTextLayout;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SceneTestedActivity extends BaseActivity {
    TextView tvScore;
    RecyclerView rvVoices;
    TextView tvAgain;
    TextView tvDone;
    TextView tvCollectHint;
    TextView tvCollectAll;
    View dividerTop;

    SceneTestedAdapter adapter;
    EmptyTextLayout emptyLayout;
    EmptyWrapper emptyWrapper;
    String sid;
    int score;
    List<AudioItem> errorVoices;
    int oldScore;
    int type;
    /**
     * Created only when there are wrong items; otherwise it stays null and the collect controls
     * are hidden. Being a Set, it sends each id once, however often an item is toggled or
     * collect-all is pressed.
     */
    Set<String> collectedIds;
    AudioPlayer voicePlayer;

    /**
     * type takes the same values as in SceneTestActivity. errorVoices may be empty.
     */
    public static void start(boolean finishSelf, String sid, List<AudioItem> errorVoices, int score, int oldScore, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        // The cast requires errorVoices to be a Serializable list, and its AudioItem elements must
        // serialize too for the extras to be marshalled.
        bundle.putSerializable("errorVoices", (Serializable) errorVoices);
        bundle.putInt("score", score);
        bundle.putInt("oldScore", oldScore);
        bundle.putInt("type", type);
        ActivityLauncher.getInstance().start(SceneTestedActivity.class, finishSelf, bundle, new int[0]);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        tvScore = findView(tvScore, R.id.id_scene_tested_activity_score);
        tvAgain = findView(tvAgain, R.id.id_scene_tested_activity_again);
        tvDone = findView(tvDone, R.id.id_scene_tested_activity_done);
        tvCollectHint = findView(tvCollectHint, R.id.id_scene_tested_activity_jiaqian);
        tvCollectAll = findView(tvCollectAll, R.id.id_scene_tested_activity_shou);
        dividerTop = findView(dividerTop, R.id.id_scene_tested_activity_divider_top);
        rvVoices = findView(rvVoices, R.id.id_scene_tested_activity_rv);
        rvVoices.setLayoutManager(new LinearLayoutManager(this));
        // errorVoices and score come from initData, which must already have run. The EmptyWrapper
        // shows emptyLayout when the list is empty, which means a perfect score.
        adapter = new SceneTestedAdapter(this, errorVoices);
        emptyWrapper = new EmptyWrapper(adapter);
        emptyLayout = new EmptyTextLayout(this);
        emptyLayout.getNoImg().setImageResource(R.drawable.ic_test_glod);
        emptyLayout.getEmpText().setText("太厉害啦，全都答对了！\n您就是传说中的双语养育达人");
        emptyLayout.getNoImg().setPadding(0, 0, 0, DensityUtils.dp2px(this, 16));
        emptyWrapper.setEmptyView(emptyLayout);
        rvVoices.setAdapter(emptyWrapper);
        // A null or empty list means every answer was right, so the collection controls are
        // hidden. INVISIBLE views get no touches, which keeps their handlers, which use
        // collectedIds, unreachable.
        if (errorVoices != null && errorVoices.size() > 0) {
            collectedIds = new HashSet<>();
        } else {
            tvCollectHint.setVisibility(View.INVISIBLE);
            tvCollectAll.setVisibility(View.INVISIBLE);
            dividerTop.setVisibility(View.INVISIBLE);
        }

        tvScore.setText(String.valueOf(score));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        sid = bundle.getString("sid");
        score = bundle.getInt("score", 0);
        oldScore = bundle.getInt("oldScore", 0);
        type = bundle.getInt("type", 0);
        errorVoices = (List<AudioItem>) bundle.getSerializable("errorVoices");
        voicePlayer = new AudioPlayer();
        AnalyticsEvents.logSceneTestFinish(this, type);
    }

    private void collectVoices() {
        // Sends one code-4113 request per collected id. This runs only from onDestroy.
        if (collectedIds != null && collectedIds.size() > 0) {
            Iterator<String> iterator = collectedIds.iterator();
            while (iterator.hasNext()) {
                sendAction("parent_child_action", 4113, 0, iterator.next());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_tested;
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retake passes the higher score as the new oldScore. For example, scoring 60
                // after a best of 80 passes 80, so a later run uploads only at 80 or more.
                SceneTestActivity.start(true, sid, score >= oldScore ? score : oldScore, type);
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCollectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item is marked and its id added. The notify goes to emptyWrapper because
                // that is the adapter attached to the RecyclerView.
                for (AudioItem voice : errorVoices) {
                    voice.setCollected(true);
                    collectedIds.add(voice.getId());
                }
                emptyWrapper.notifyDataSetChanged();
            }
        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The current recording is stopped before the next one starts, so only one sounds.
                // The row stays highlighted until the completion callback clears it.
                if (voicePlayer.isPlaying()) {
                    voicePlayer.stop();
                }
                voicePlayer.playUrl(adapter.getDatas().get(position).getVoiceUrl(), true);
                adapter.setPlayingPosition(position);
                emptyWrapper.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        voicePlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int position) {
                adapter.setPlayingPosition(-1);
                emptyWrapper.notifyDataSetChanged();
            }
        });

        adapter.setOnCollectClickListener(new SceneTestedAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(int position) {
                // The toggle flips the item's flag and keeps collectedIds in step, so an item
                // collected and then uncollected sends nothing.
                if (adapter.getDatas().get(position).isCollected()) {
                    adapter.getDatas().get(position).setCollected(false);
                    collectedIds.remove(adapter.getDatas().get(position).getId());
                } else {
                    adapter.getDatas().get(position).setCollected(true);
                    collectedIds.add(adapter.getDatas().get(position).getId());
                }
                emptyWrapper.notifyDataSetChanged();
            }
        });

    }

    private void uploadScore() {
        // The score is uploaded only when it is not below oldScore, so an equal score is sent
        // again. Types 1 and 2 each use their own action and code; other types send nothing.
        if (score >= oldScore) {
            if (type == 1) {
                sendAction("parent_child_action", 8209, 0, sid, score);
            } else if (type == 2) {
                sendAction("home_action", 8257, 0, sid, score);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // This runs on every exit (done, back or retake), so collecting and uploading happen once
        // each time this screen is destroyed.
        collectVoices();
        uploadScore();
        // The event carries the larger of score and oldScore. For example, 60 against 80 reports
        // 80.
        EventBus.getDefault().post(new ScoreEvent("Score", sid, score >= oldScore ? score : oldScore, type));
        voicePlayer.release();
        voicePlayer = null;
        adapter.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Playback is paused whenever the screen leaves the foreground.
        voicePlayer.pause(true);
        super.onPause();
    }
}
