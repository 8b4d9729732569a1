package com.selsavia.android.yaya.ui.view.videoPlay;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.f_2;
import b.a.i;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.EpisodeInfo;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Episode player with a two-column selection grid, a lock toggle and projection and episode
 * callbacks.
 */
public class JZVideoPlayerStandardTV extends i {
	private ImageView backButton;

	private TextView titleText;

	private ImageView lockButton;
	private TextView projectionButton;
	private TextView selectionButton;
	private RecyclerView libraryList;

	private JZVideoPlayerStandardTV.TvVideoLibraryListener videoLibraryListener;

	boolean locked;
	private VideoListAdapter adapter;
	private List<VideoItem> items;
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
	 * The base L is skipped while locked, and the lock button stays visible either way.
	 */
	@Override
	public void L() {
		if (locked) {
			lockButton.setVisibility(VISIBLE);
		} else {
			lockButton.setVisibility(VISIBLE);
			super.L();
		}
	}

	/**
	 * For n values 0 to 2 the episode grid and lock button are hidden before the base runs.
	 */
	@Override
	public void M() {
		switch (n) {
			case 0:
			case 1:
			case 2:
				libraryList.setVisibility(GONE);
				lockButton.setVisibility(GONE);
				break;
		}
		super.M();
	}

	@Override
	public void U() {
		if (m != 0 &&
				m != 7 &&
				m != 6) {
			// Same guards as the other player, and the episode grid is hidden as well.
			if (getContext() != null && getContext() instanceof android.app.Activity) {
				((android.app.Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						x.setVisibility(View.INVISIBLE);
						w.setVisibility(View.INVISIBLE);
						q.setVisibility(View.INVISIBLE);
						libraryList.setVisibility(GONE);
						lockButton.setVisibility(View.GONE);

						if (aj != null) {
							aj.dismiss();
						}

						if (n != 3) {
							W.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	@Override
	public void a(int position,long seek) {

		// position must index sources. The URL goes through MediaUrlUtils, and the time text and
		// both progress bars restart from zero.
		super.a(position,seek);
		b.a.b_2.a(MediaUrlUtils.getPlayUrl(getContext(),(String)f_2.a(A, position)));
		b.a.b_2.a().h();
		t.setText("00:00");
		r.setProgress(0);
		W.setProgress(0);
		titleText.setText(sources[position]);
	}

	/**
	 * position must be a valid index. An empty list fails at items.get(position) and sources[0].
	 */
	public void setEpisodes(List<EpisodeInfo> episodeInfoList, int position) {
        // Keyed by name, so two episodes with the same name collapse to one entry holding the
        // later URL, and map indices then drift from items.
        LinkedHashMap liniedMap = new LinkedHashMap();
        items.clear();
        // titles holds URLs and sources holds names, and the title view reads sources.
        titles = new String[episodeInfoList.size()];
        sources = new String[episodeInfoList.size()];
        for (int i = 0; i < episodeInfoList.size(); i++) {
			titles[i] = episodeInfoList.get(i).getUrl();
			sources[i] = episodeInfoList.get(i).getName();
			items.add(new VideoItem(episodeInfoList.get(i).getUrl(), episodeInfoList.get(i).getName()));
			liniedMap.put(episodeInfoList.get(i).getName(),episodeInfoList.get(i).getUrl());
		}
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		ab.setText(items.get(position).getName());
		// The last argument is always the first episode's name, whatever position is.
		a(new Object[]{liniedMap}, position, 2, sources[0]);
		titleText.setText(sources[position]);
		ae.setVisibility(View.GONE);
		ai.setVisibility(View.GONE);

	}


	@Override
	public void c(Context context) {
		super.c(context);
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
		// items is shared with the adapter. setEpisodes refills this same list and must call
		// notifyDataSetChanged.
		adapter = new VideoListAdapter(context, items);
		libraryList.setAdapter(adapter);
		adapter.a(new com.zhy.a.a.b_2.a_2() {
			@Override
			public void a(View view, RecyclerView.ViewHolder holder, int position) {
				// Grid tap: mark the selection, update the label, play from 0, then notify the
				// listener.
				T();
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
				ab.setText(items.get(position).getName());
                JZVideoPlayerStandardTV.this.a(position, 0L);
                if (videoLibraryListener != null) {
                    videoLibraryListener.onEpisodeSelected(position);
                }
				S();

			}

			@Override
			public boolean b(View view, RecyclerView.ViewHolder holder, int position) {
				// Long press is not consumed.
				return false;
			}
		});

	}
	@Override
	public void d() {
		super.d();
		// The URL is re-resolved through MediaUrlUtils after the base runs.
		b.a.b_2.a(MediaUrlUtils.getPlayUrl(getContext(),(String)b.a.b_2.b()));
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
	public void m() {
		Runtime.getRuntime().gc();
		// Example: with 5 items and 3 selected, item 4 plays next. With 4 selected, the base
		// completion runs.
		if (adapter.getSelectedPosition() < adapter.getItemCount() - 1) {
			int nextPosition = adapter.getSelectedPosition() + 1;
			adapter.setSelectedPosition(nextPosition);
			adapter.notifyDataSetChanged();
			ab.setText(items.get(nextPosition).getName());
			a(nextPosition,0L);
		}else {
			super.m();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		T();
		if (v.getId() == R.id.selection) {
			if (libraryList.getVisibility() == View.VISIBLE) {
				libraryList.setVisibility(GONE);
			} else {
				libraryList.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.lock) {
			if (locked) {
				lockButton.setImageResource(R.drawable.ic_unlock);
			} else {
				lockButton.setImageResource(R.drawable.ic_lock);
			}
			locked = !locked;
		} else if (v.getId() == R.id.projection && videoLibraryListener != null) {
			videoLibraryListener.onProjectionClick();
		}
		S();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Action 2 is MotionEvent.ACTION_MOVE, and moves are ignored while locked.
		if (2 == event.getAction() && locked) {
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
