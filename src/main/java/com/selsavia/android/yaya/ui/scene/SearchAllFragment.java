/*
 * Shows the mixed search results. Each MediaSelection's rank decides what a click does: rank 0
 * rows are section titles that switch the host SearchActivity's pager, rank 1 rows play audio in
 * place through one AudioPlayer, and ranks 2 and 3 open the video or nursery-rhyme player screens.
 * Results arrive through dispatchMessage on the home_action channel; they replace the list and
 * reset the play highlight. playingPosition and the voice delegate's selected position are kept in
 * step across clicks, track completion, pause and resume. Ids of played items are gathered in
 * three sets, which onDestroy sends on the mine_action channel.
 */
package com.selsavia.android.yaya.ui.scene;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.model.MediaSelection;
import com.selsavia.android.yaya.ui.adapter3.SearchResultAdapter;
import com.selsavia.android.yaya.ui.activity.find.TongYaoPlayActivity;
import com.selsavia.android.yaya.ui.activity.homepage.SearchActivity;
import com.selsavia.android.yaya.ui.activity.trainingcamp.VideoPlayActivity;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import com.appframe.android.core.app.ApiResponse;

/**
 * 综合搜索结果页
 */

public class SearchAllFragment extends BaseFragment {

    private RecyclerView recyclerView;

    SearchResultAdapter searchAdapter;
    /**
     * The adapter is built on this same list instance, so dispatchMessage and clearResults change
     * it in place and then notify; initData must create it before initViews runs.
     */
    List<MediaSelection> results;
    String keyword;

    SearchActivity searchActivity;

    AudioPlayer musicPlayer;
    /**
     * Adapter position of the audio row last started; -1 means none, so the next audio click
     * starts a new track.
     */
    int playingPosition = -1;

    /**
     * Ids collected per content kind for the report sent in onDestroy; being sets, repeated plays
     * of one item count once.
     */
    Set<String> playedAudioIds;
    Set<String> playedVideoIds;
    Set<String> playedTongYaoIds;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_all;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        recyclerView = findView(recyclerView, rootView, R.id.id_fragment_search_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // The cast means this fragment works only inside SearchActivity, whose keyword and
        // viewPager are used below.
        searchActivity = (SearchActivity) getBaseActivity();
        keyword = searchActivity.getKeyword();
        searchAdapter = new SearchResultAdapter(getBaseActivity(), results, keyword);
        recyclerView.setAdapter(searchAdapter);
    }

    @Override
    protected void initListeners(View rootView) {
        super.initListeners(rootView);

        searchAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                MediaSelection item = searchAdapter.getDatas().get(position);
                // A rank outside 0 to 3 makes the click do nothing.
                if (item.getRank() == 0) {
                    // 分类标题：跳转到对应的标签页
                    if ("音频".equals(item.getName())) {
                        // The title text picks the tab: 音频 goes to page 1, 童谣 to page 2 and 视频 to
                        // page 3; any other title does nothing.
                        searchActivity.viewPager.setCurrentItem(1);
                    } else if ("童谣".equals(item.getName())) {
                        searchActivity.viewPager.setCurrentItem(2);
                    } else if ("视频".equals(item.getName())) {
                        searchActivity.viewPager.setCurrentItem(3);
                    }
                } else if (item.getRank() == 1) {
                    // Three-way toggle. Example: clicking row 4 plays it and sets playingPosition
                    // to 4; clicking 4 again while it plays pauses it and clears the highlight; a
                    // third click starts it again and restores the highlight.
                    if (playingPosition != position) {
                        musicPlayer.playUrl(item.getVoice().getUrl(),true);
                        playedAudioIds.add(item.getVoice().getId());
                        playingPosition = position;
                        Logger.log("xjxjx", "new:" + playingPosition);
                        searchAdapter.getVoiceDelegate().setSelectedPosition(playingPosition);

                    } else if(!musicPlayer.isPlaying()) {
                        musicPlayer.start();
                        searchAdapter.getVoiceDelegate().setSelectedPosition(playingPosition);
                        Logger.log("xjxjx", "restart:" + playingPosition);
                    }else{
                        musicPlayer.pause(true);
                        // The highlight is cleared with -1 but playingPosition stays, so the next
                        // click on this row resumes rather than restarts.
                        searchAdapter.getVoiceDelegate().setSelectedPosition(-1);
                        Logger.log("xjxjx", "pause:" + playingPosition);
                    }
                    // One full refresh redraws both the previously highlighted row and the new
                    // one.
                    searchAdapter.notifyDataSetChanged();
                    AnalyticsEvents.logJuZi(getBaseActivity(), "搜索", item.getVoice().getEnText());
                } else if (item.getRank() == 2) {
                    VideoPlayActivity.start(false,item.getVideo().getUrl(),item.getVideo().getVideoBackground(),item.getVideo().getTitle());
                    playedVideoIds.add(item.getVideo().getId());
                    AnalyticsEvents.logShiPin(getBaseActivity(), "搜索", item.getVideo().getTitle());
                } else if (item.getRank() == 3) {
                    TongYaoPlayActivity.start(false,item.getTongyao().getVideoBackground(),"搜索童谣",item.getTongyao().getTranslation(),item.getTongyao().getUrl(),item.getTongyao().getId(),item.getTongyao().getEnText());
                    playedTongYaoIds.add(item.getTongyao().getId());
                    AnalyticsEvents.logTongYao(getBaseActivity(), "搜索", item.getTongyao().getEnText());
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // When a track ends, only the highlight is cleared; playingPosition is kept, so clicking
        // the same row calls start instead of playUrl.
        musicPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int position) {
                searchAdapter.getVoiceDelegate().setSelectedPosition(-1);
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void dispatchMessage(ApiResponse event) {
        super.dispatchMessage(event);
        // Only a status 1 reply with code 4145 is handled; any other status leaves the list as it
        // was.
        if ("home_action".equals(event.getAction())) {
            switch (event.getCode()) {
                case 4145:
                    if (1 == event.getStatus()) {
                        // The list is replaced, not appended, because this page has no paging; old
                        // positions no longer match the new rows, hence playingPosition goes back
                        // to -1.
                        results.clear();
                        results.addAll((List<MediaSelection>) event.data);
                        playingPosition = -1;
                        searchAdapter.getVoiceDelegate().setSelectedPosition(-1);
                        keyword = searchActivity.getKeyword();
                        searchAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        results = new ArrayList<>();

        musicPlayer = new AudioPlayer();
        playedAudioIds = new HashSet<>();
        playedVideoIds = new HashSet<>();
        playedTongYaoIds = new HashSet<>();
    }

    /**
     * Does nothing when results is null or already empty, so no refresh is made in that case.
     */
    public void clearResults() {
        if (results != null && results.size() > 0) {
            results.clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The report is sent only if something was played, carrying audio, video and nursery-rhyme
        // ids in that slot order.
        musicPlayer.release();
        searchAdapter.getVoiceDelegate().resetGif();
        if(playedAudioIds.size() > 0 || playedVideoIds.size() > 0 || playedTongYaoIds.size() > 0) {
            getBaseActivity().sendEvent("mine_action", 4129, 0L, playedAudioIds,playedVideoIds,playedTongYaoIds);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the page pauses audio and drops the highlight; playingPosition is kept so
        // onResume can restore it.
        musicPlayer.pause(false);
        searchAdapter.getVoiceDelegate().setSelectedPosition(-1);
        searchAdapter.notifyDataSetChanged();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The highlight returns only when resume reports that playback started again.
        if(musicPlayer.resume()){
            searchAdapter.getVoiceDelegate().setSelectedPosition(playingPosition);
            searchAdapter.notifyDataSetChanged();
        }
    }
}
