/*
 * Plays a series of episodes with a two-column episode grid that the selection button toggles, a
 * lock button that blocks drag gestures, and a projection button reported to a listener.
 * `setEpisodes` fills the shared items list, the name and URL arrays and a position-keyed URL map,
 * then sets up the player at the chosen index. The adapter's selected index tracks the current
 * episode: grid taps and auto-completion both move it and call `changeUrl`, which resolves the URL
 * through MediaUrlUtils, prepares the media and resets the clock and progress bars. `setEpisodes`
 * needs the adapter and items that `init` creates.
 */
package com.selsavia.android.yaya.ui.view.videoPlay;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdStd;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.EpisodeInfo;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class JZVideoPlayerStandardTV extends JzvdStd {
	private ImageView backButton;

	private TextView titleText;

	private ImageView lockButton;
	private TextView projectionButton;
	private TextView selectionButton;
	private RecyclerView libraryList;

	private JZVideoPlayerStandardTV.TvVideoLibraryListener videoLibraryListener;

	/**
	 * Flipped by the lock button; while true, `onTouch` drops move events and
	 * `changeUiToPlayingShow` skips the base show.
	 */
	boolean locked;
	private VideoLibraryAdapter adapter;
	/**
	 * Shared with the adapter built in `init`, so `setEpisodes` refills it in place rather than
	 * replacing it.
	 */
	private List<VideoEntry> items;
	/**
	 * Both are indexed by episode position: `titles` holds each URL and `sources` each name, and
	 * the name is what `titleText` displays.
	 */
	private String[] titles;
	private String[] sources;

	public JZVideoPlayerStandardTV(Context context) {
		super(context);
	}

	public JZVideoPlayerStandardTV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JZVideoPlayerStandardTV(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
	}

	/**
	 * The base changeUiToPlayingShow is skipped while locked, and the lock button stays visible
	 * either way.
	 */
	@Override
	public void changeUiToPlayingShow() {
		if (locked) {
			lockButton.setVisibility(VISIBLE);
		} else {
			lockButton.setVisibility(VISIBLE);
			super.changeUiToPlayingShow();
		}
	}

	/**
	 * For currentScreen values 0 to 2 the episode grid and lock button are hidden before the base
	 * runs.
	 */
	@Override
	public void changeUiToPlayingClear() {
		switch (currentScreen) {
			case 0:
			case 1:
			case 2:
				libraryList.setVisibility(GONE);
				lockButton.setVisibility(GONE);
				break;
		}
		super.changeUiToPlayingClear();
	}

	@Override
	public void dissmissControlView() {
		// Controls are left alone in states 0, 7 and 6; otherwise hiding runs on the UI thread,
		// and only when the context is an Activity.
		if (currentState != 0 &&
				currentState != 7 &&
				currentState != 6) {
			if (getContext() != null && getContext() instanceof android.app.Activity) {
				((android.app.Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bottomContainer.setVisibility(View.INVISIBLE);
						topContainer.setVisibility(View.INVISIBLE);
						startButton.setVisibility(View.INVISIBLE);
						libraryList.setVisibility(GONE);
						lockButton.setVisibility(View.GONE);

						if (clarityPopWindow != null) {
							clarityPopWindow.dismiss();
						}

						if (currentScreen != 3) {
							bottomProgressBar.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	@Override
	public void changeUrl(int position,long seek) {

		super.changeUrl(position,seek);
		// After the base switch, the data source is replaced with one holding the
		// MediaUrlUtils-resolved URL; `position` indexes the map built in `setEpisodes`, whose
		// insertion order matches `items`. `prepare()` then reloads the media, and the clock and
		// both progress bars restart from zero.
		JZMediaManager.setDataSource(new JZDataSource(MediaUrlUtils.getPlayUrl(getContext(),(String)jzDataSource.getValueFromLinkedMap(position))));
		JZMediaManager.instance().prepare();
		currentTimeTextView.setText("00:00");
		progressBar.setProgress(0);
		bottomProgressBar.setProgress(0);
		titleText.setText(sources[position]);
	}

	/**
	 * Expects a non-empty list and 0 <= position < size, since `items.get(position)` and
	 * `sources[0]` throw otherwise. Example: three episodes with position 1 give keys "0", "1" and
	 * "2", the grid highlights the second cell, and playback starts at the second URL.
	 */
	public void setEpisodes(List<EpisodeInfo> episodeInfoList, int position) {
        // Keyed by position, so episodes that share a name keep separate entries and map
        // indices match items.
        LinkedHashMap liniedMap = new LinkedHashMap();
        items.clear();
        titles = new String[episodeInfoList.size()];
        sources = new String[episodeInfoList.size()];
        for (int i = 0; i < episodeInfoList.size(); i++) {
			titles[i] = episodeInfoList.get(i).getUrl();
			sources[i] = episodeInfoList.get(i).getName();
			items.add(new VideoEntry(episodeInfoList.get(i).getUrl(), episodeInfoList.get(i).getName()));
			liniedMap.put(String.valueOf(i),episodeInfoList.get(i).getUrl());
		}
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
		titleTextView.setText(items.get(position).getTitle());
		// The data source title is always the first episode's name, while `titleText` shows the
		// name at `position`.
		JZDataSource episodes = new JZDataSource(liniedMap, sources[0]);
		episodes.currentUrlIndex = position;
		setUp(episodes, 2);
		titleText.setText(sources[position]);
		batteryTimeLayout.setVisibility(View.GONE);
		clarity.setVisibility(View.GONE);

	}


	@Override
	public void init(Context context) {
		super.init(context);
		lockButton = (ImageView) findViewById(R.id.lock);
		projectionButton = (TextView) findViewById(R.id.projection);
		selectionButton = (TextView) findViewById(R.id.selection);

		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		libraryList = (RecyclerView) findViewById(R.id.library);
		backButton.setOnClickListener(this);
		selectionButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		projectionButton.setOnClickListener(this);

		libraryList.setLayoutManager(new GridLayoutManager(context, 2));
		items = new ArrayList<>();
		adapter = new VideoLibraryAdapter(context, items);
		libraryList.setAdapter(adapter);
		// A tap highlights the cell, switches playback from the start through `changeUrl` and
		// notifies the listener; the dismiss timer is paused during the switch and restarted
		// afterwards.
		adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				cancelDismissControlViewTimer();
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
				titleTextView.setText(items.get(position).getTitle());
                JZVideoPlayerStandardTV.this.changeUrl(position, 0L);
                if (videoLibraryListener != null) {
                    videoLibraryListener.onEpisodeSelected(position);
                }
				startDismissControlViewTimer();

			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});

	}
	@Override
	public void startVideo() {
		super.startVideo();
		// Runs after the base start, so the resolved URL replaces whatever data source the base
		// handed to the media manager.
		JZMediaManager.setDataSource(new JZDataSource(MediaUrlUtils.getPlayUrl(getContext(),(String)JZMediaManager.getCurrentUrl())));
	}
	@Override
	public int getLayoutId() {
		return R.layout.layout_video_tv;
	}

	public JZVideoPlayerStandardTV.TvVideoLibraryListener getOnVideoLibrary() {
		return videoLibraryListener;
	}

	/**
	 * 播放完毕后自动播放下一集
	 */
	@Override
	public void onAutoCompletion() {
		Runtime.getRuntime().gc();
		// Advances while a later episode exists. With 5 episodes and index 2 selected, 2 < 4, so
		// index 3 plays and the listener receives 3; at index 4 the test fails and the base
		// completion handling runs.
		if (adapter.getSelectedIndex() < adapter.getItemCount() - 1) {
			int nextPosition = adapter.getSelectedIndex() + 1;
			adapter.setSelectedIndex(nextPosition);
			adapter.notifyDataSetChanged();
			titleTextView.setText(items.get(nextPosition).getTitle());
			changeUrl(nextPosition,0L);
			if (videoLibraryListener != null) {
				videoLibraryListener.onEpisodeSelected(nextPosition);
			}
		}else {
			super.onAutoCompletion();
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first for every click, and the dismiss timer is cancelled here and
		// restarted after the click is handled.
		super.onClick(v);
		cancelDismissControlViewTimer();
		if (v.getId() == R.id.selection) {
			if (libraryList.getVisibility() == View.VISIBLE) {
				libraryList.setVisibility(GONE);
			} else {
				libraryList.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.lock) {
			// Lock only swaps the icon and flips the flag; it does not hide the controls itself.
			if (locked) {
				lockButton.setImageResource(R.drawable.ic_unlock);
			} else {
				lockButton.setImageResource(R.drawable.ic_lock);
			}
			locked = !locked;
		} else if (v.getId() == R.id.projection && videoLibraryListener != null) {
			videoLibraryListener.onProjectionClick();
		}
		startDismissControlViewTimer();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Moves are ignored while locked.
		if (MotionEvent.ACTION_MOVE == event.getAction() && locked) {
			return false;
		} else {
			return super.onTouch(v, event);
		}
	}

	public void setOnVideoLibrary(JZVideoPlayerStandardTV.TvVideoLibraryListener videoLibraryListener) {
		this.videoLibraryListener = videoLibraryListener;
	}

	public interface TvVideoLibraryListener {

		void onProjectionClick();

		void onEpisodeSelected(int number);
	}

}
