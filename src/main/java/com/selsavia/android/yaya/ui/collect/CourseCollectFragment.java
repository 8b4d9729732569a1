/*
 * Shows the user's collected audio items in a paged list, plays them, and lets entries be removed.
 * Pages are requested as "mine_action" with code 4145, and dispatchMessage appends them the same
 * way in both collect fragments, stepping page back on failure. Tapping a row plays, pauses or
 * resumes audioPlayer, and playingPosition tracks the row. The VoiceAdapter listener removes a row
 * at once and queues its id in pendingCancelIds. onPause sends the queued ids as one comma-joined
 * string under "parent_child_action" with code 8225. cancelPosition is shared between the removal
 * path and the code 4129 branch of dispatchMessage.
 */
package com.selsavia.android.yaya.ui.collect;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.ui.adapter.item2.VoiceAdapter;
import com.selsavia.android.yaya.ui.adapter.loadmore.LoadMoreAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.ui.view.EmptyTextView;

import java.util.ArrayList;
import java.util.List;
import com.appframe.android.core.app.ApiResponse;

public class CourseCollectFragment extends BaseFragment
{
	VoiceAdapter courseAdapter;
	List<AudioItem> courses;
	int page;
    boolean loading;
    LoadMoreAdapter loadMoreAdapter;
    com.zhy.adapter.recyclerview.wrapper.EmptyWrapper headerAdapter;
    /**
     * Filled by removeCourse and emptied by submitCancelIds each time the fragment pauses.
     */
    List<String> pendingCancelIds;
	/**
	 * Set by onPlayClick before removeCourse runs, and also read by dispatchMessage for a code
	 * 4129 reply.
	 */
	int cancelPosition;

	/**
	 * Index into courses of the current track, or -1 for none. It keeps its value while paused,
	 * and only the adapter's highlight is cleared.
	 */
	int playingPosition = -1;
    AudioPlayer audioPlayer;

	private RecyclerView recyclerView;
	private EmptyTextView emptyView;
	/**
	 * Expects cancelPosition to point at the row being removed. The row leaves the list before any
	 * server call, and the id is sent later by submitCancelIds. If the last row is removed, page
	 * goes from 1 to 2 and the next page is requested.
	 */
	private void removeCourse(String id)
	{
		// The loading view is shown and then dismissed within this same call, because no reply is
		// awaited here.
		showLoading();
        pendingCancelIds.add(id);
        courses.remove(cancelPosition);
        ToastHelper.showToast(getBaseActivity(), "取消成功");
        loadMoreAdapter.notifyDataSetChanged();
        dismissDialog();
        if (courses != null && courses.size() == 0) {
            loading = true;
            loadMoreAdapter.showLoading();
            page++;
            requestCourses();
        }
	}

	private void requestCourses()
	{
		getBaseActivity().sendAction("mine_action", 4145, 0L, Integer.valueOf(page));
	}

	// sends all pending ids as one comma-separated list
	private void submitCancelIds()
	{
	    // With no queued ids, nothing is sent.
	    if (pendingCancelIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String id : pendingCancelIds) {
                builder.append(id);
                builder.append(",");
            }
            // The substring drops the trailing comma: ids "12" and "34" build "12,34," and send
            // "12,34". The list is then cleared so the same ids are not sent again.
            getBaseActivity().sendAction("parent_child_action", 8225, 0L, builder.toString().substring(0, builder.toString().length() - 1));
            pendingCancelIds.clear();
        }
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_collect_article;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View view) {
		recyclerView = findView(recyclerView, view, R.id.id_activity_my_coolection_lv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		// The adapter is given the courses list, which dispatchMessage and removeCourse change
		// before notifying loadMoreAdapter.
		courseAdapter = new VoiceAdapter(getBaseActivity(), courses);
		headerAdapter = new com.zhy.adapter.recyclerview.wrapper.EmptyWrapper<>(courseAdapter);
        View view1 = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_empty, null);
        emptyView = (EmptyTextView) view1.findViewById(R.id.id_empty_item_tv);
        headerAdapter.setEmptyView(view1);
        loadMoreAdapter = new LoadMoreAdapter<>(getBaseActivity(), headerAdapter);
        loadMoreAdapter.showEnd();
        recyclerView.setAdapter(loadMoreAdapter);
        initDialog(R.style.LoadingDialog);
        showDialog(true);
		requestCourses();
	}

	@Override
	protected void initListeners(View view) {
	    super.initListeners(view);
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
            }

            @Override
            public void onLoadMore() {
                if (!loading) {
                    loading = true;
                    loadMoreAdapter.showLoading();
                    // Page advances only when rows already exist, so a first load-more on an empty
                    // list requests page 1 again.
                    if (courses.size() > 0)
                        page++;
                    requestCourses();
                } else {
                    loadMoreAdapter.showEnd();
                }
            }
        });
		courseAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
				// A different row starts its url from the beginning. The same row toggles between
				// start() and pause(true) depending on isPlaying().
				if (playingPosition != pos) {
                    audioPlayer.playUrl(courseAdapter.getDatas().get(pos).getUrl(), true);
                    playingPosition = pos;
                    courseAdapter.setPlayingPosition(playingPosition);
                } else {
                    if (!audioPlayer.isPlaying()) {
                        audioPlayer.start();
                        courseAdapter.setPlayingPosition(playingPosition);
                    } else {
                        audioPlayer.pause(true);
                        courseAdapter.setPlayingPosition(-1);
                    }
                }
                loadMoreAdapter.notifyDataSetChanged();
				// The analytics event uses getEnText() of the tapped row.
				AnalyticsEvents.logJuZi(getBaseActivity(), "收藏", courseAdapter.getDatas().get(pos).getEnText());
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
				return false;
			}
		});
		courseAdapter.setListener(new VoiceAdapter.VoicePlayListener() {
			@Override
			public void onPlayClick(int position) {
				// The listener removes the row: it records the position for removeCourse, then
				// shifts playingPosition so that it still points at the same track. With playback
				// at 5 and row 2 removed, playingPosition becomes 4. Removing the playing row sets
				// it to -1.
				cancelPosition = position;
				if (position == playingPosition) {
					playingPosition = -1;
				} else if (position < playingPosition) {
					playingPosition--;
				}
				// Playback is paused before the list shrinks, so the highlight is cleared while
				// the old indices still hold.
				if (audioPlayer.isPlaying()) {
					audioPlayer.pause(true);
					courseAdapter.setPlayingPosition(-1);
					loadMoreAdapter.notifyDataSetChanged();
				}
				// The id is read before removeCourse removes the row at cancelPosition.
				removeCourse(courses.get(cancelPosition).getId());
			}
		});
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestCourses();
            }
        });
        audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
            @Override
            public void onPlaybackCompleted(int id) {
                // Only the highlight is cleared, so tapping the same row again takes the start()
                // branch because playingPosition is unchanged.
                courseAdapter.setPlayingPosition(-1);
                loadMoreAdapter.notifyDataSetChanged();
            }
        });
	}




	@Override
	public void dispatchMessage(ApiResponse response)
	{
		super.dispatchMessage(response);
		if ("mine_action".equals(response.getAction()))
		{
			if (4145 == response.getCode())
			{
				if (1 == response.getStatus())
				{
					List<AudioItem> resCouses = (List<AudioItem>) response.data;
					// A non-empty page is appended and loading is cleared. An empty page hides the
					// footer and leaves loading set.
					if (resCouses != null && resCouses.size() > 0)
					{
						courses.addAll(resCouses);
						loading = false;
						loadMoreAdapter.showEnd();
					} else {
                        emptyView.showRefreshAction();
                        loadMoreAdapter.hideFooter();
					}
					loadMoreAdapter.notifyDataSetChanged();
                } else
                if (2 == response.getStatus()) {
                    loading = false;
                    // This undoes the page step made by onLoadMore, so the same page is retried
                    // next time.
                    if (courses.size() > 0)
                        page--;
                    emptyView.showRefreshAction();
                }
				// Dismissed for every reply to this request, whatever getStatus() is.
				dismissDialog();
			}
		} else
		if ("parent_child_action".equals(response.getAction()) && 4129 == response.getCode())
		{
			if (1 == response.getStatus()){
			    // On success, the row at the current cancelPosition is removed and the toast is
			    // shown.
			    courses.remove(cancelPosition);
                loadMoreAdapter.notifyDataSetChanged();
				ToastHelper.showToast(getBaseActivity(), "取消成功");
			}
			dismissDialog();
		}
	}

	@Override
	protected void initData() {
		// The list, page, player and id queue must exist before initViews and initListeners run,
		// since both use them directly.
		courses = new ArrayList<>();
        page = 1;
        audioPlayer = new AudioPlayer();
        pendingCancelIds = new ArrayList<>();
	}

    @Override
    public void onDestroy() {
        audioPlayer.release();
        courseAdapter.recycle();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing stops audio and clears the highlight. It also flushes queued removals, so each
        // pause sends any ids gathered since the last one.
        audioPlayer.pause(false);
        courseAdapter.setPlayingPosition(-1);
        loadMoreAdapter.notifyDataSetChanged();
        submitCancelIds();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The highlight comes back only when resume() reports true, using the playingPosition kept
        // from before the pause.
        if (audioPlayer.resume()){
            courseAdapter.setPlayingPosition(playingPosition);
            loadMoreAdapter.notifyDataSetChanged();
        }
    }
}
