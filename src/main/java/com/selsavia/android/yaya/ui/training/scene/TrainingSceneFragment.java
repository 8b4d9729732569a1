/*
 * Shows a training or parent-child scene: a header with a sentence-by-sentence interpretation
 * audio, a banner of videos, songs and readings, and a numbered audio play queue. The scene
 * arrives through dispatchMessage, and bindScene fills the queue, header and banner from it.
 * Playback runs as a loop: startPlayItem plays an item, the audioPlayer completion callback posts
 * a delayed message, and PlayHandler calls onPlayDone, which marks the item and picks the next one
 * by play mode. playIndex, lastPlayIndex and playState are shared by every button handler and by
 * this loop. For training scenes, the set of played item indexes is kept in SharedPreferences
 * across visits, and finishing every item reports the class to the activity.
 */
package com.selsavia.android.yaya.ui.training.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.detail.Lesson;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.evaluate.LessonPackage;
import com.selsavia.android.yaya.domain.evaluate.MediaInfo;
import com.selsavia.android.yaya.domain.evaluate.VideoItem;
import com.selsavia.android.yaya.domain.event.CheckedFlag;
import com.selsavia.android.yaya.domain.event.EmptyModel;
import com.selsavia.android.yaya.domain.event.TaggedValue;
import com.selsavia.android.yaya.domain.method.AnalyticsEvents;
import com.selsavia.android.yaya.domain.method.AnimationHelper;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.domain.model.video.VideoDetail;
import com.selsavia.android.yaya.ui.banner.ClassBannerHolder;
import com.selsavia.android.yaya.ui.banner.SceneContentAdapter;
import com.selsavia.android.yaya.ui.base.BaseFragment;
import com.selsavia.android.yaya.utils.Logger;
import com.zhouwei.mzbanner.MZBannerView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.appframe.android.core.app.ApiResponse;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

// 过渡场景fragment
public class TrainingSceneFragment extends BaseFragment {

	ViewStub sceneStub;

	// 根布局
	private RelativeLayout rootView;

	// 轮播view
	private MZBannerView<MediaInfo> banner;
	SceneContentAdapter playListAdapter;
	/**
	 * 播放队列
	 */
	private RecyclerView playList;
	com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper headerAdapter;

	// 播放器按钮
	private ImageView playButton;
	private ImageView lastButton;
	private ImageView nextButton;
	private ImageView playModeButton;

	// 轮播创建器
	com.zhouwei.mzbanner.holder.MZHolderCreator<ClassBannerHolder> bannerCreator;

	List<AudioItem> items;

    AudioPlayer audioPlayer;

    AudioPlayer interpretPlayer;

    String classId;
    String trainingId;
    String unitId;
    String version;
    boolean finished;
    boolean endOfUnit;
    int sceneType;
    String audioUrl;
    /**
     * Ids of items whose audio has been started, sent with markedIds and flaggedIds to the
     * activity in onDestroy.
     */
    Set<String> startedIds;
    /**
     * Titles carried by TaggedValue events with id 1.
     */
    Set<String> markedIds;
    /**
     * Titles carried by TaggedValue events with id 4.
     */
    Set<String> flaggedIds;
    long resumeTime;
    Lesson sceneData;

    /**
     * One of STATE_PLAYING, STATE_PAUSED or STATE_WAITING; WAITING covers the 1200 ms gap between
     * an item's completion and onPlayDone.
     */
    int playState;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 2;
    private final int STATE_WAITING = 3;
    /**
     * Carries the delayed message 0 that moves the queue on after an item completes; pausePlayback
     * removes it.
     */
    PlayHandler playHandler;

	/**
	 * One-based queue position: item data sits at playIndex-1, and position 0 of the wrapped list
	 * is the header; -1 means nothing has been chosen yet.
	 */
	int playIndex=-1;
	int lastPlayIndex=-1;
	/**
	 * Cycles ORDER, LOOP, SINGLE and is read by onPlayDone to choose the next index.
	 */
	int playMode;
    boolean bannerToggled=false;
    /**
     * Zero-based item indexes, as strings, of finished items in a training scene; its size is
     * compared with the item count to detect completion.
     */
    Set<String> playedIds;

	private final String SCENE_PREFS_NAME = "training_camp_scene";
	private final String PLAY_ITEM_KEY_PREFIX = "scene_playItem";
    private final int PLAY_MODE_ORDER = 0;
    private final int PLAY_MODE_LOOP = 1;
    private final int PLAY_MODE_SINGLE = 2;
    private final int SCENE_TYPE_TRAINING = 0;
    private final int SCENE_TYPE_PARENT_CHILD = 1;


	// 逐句解读
	private TextView interpretButton;
	private GifImageView interpretGifView;
	private TextView interpretCurrentView;
	private TextView interpretTotalView;
	GifDrawable voicePlayer;

	View headView;

	/**
	 * Builds a scene with type 1 (SCENE_TYPE_PARENT_CHILD), so initViews requests its data with
	 * action code 49 for the given tid.
	 */
	public static TrainingSceneFragment newInstance(String tid, String version) {
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putString("tid", tid);
		args.putString("version", version);
		TrainingSceneFragment fragment = new TrainingSceneFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/** A training camp class (type 0): the class, camp and unit ids and the completion flags. */
	public static TrainingSceneFragment newInstance(String classId, String tid, String unitId, boolean finish, boolean endUnitClass) {
		TrainingSceneFragment fragment = new TrainingSceneFragment();
		fragment.setArguments(campClassArgs(classId, tid, unitId, finish, endUnitClass));
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_base_training_class;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View rootView) {
		// The scene layout lives in a ViewStub, so it must be inflated before the ids below can be
		// found in rootView.
		sceneStub = findView(sceneStub, rootView, R.id.id_trainingClass_fragment_viewStub_scene);
		sceneStub.inflate();
		this.rootView = findView(this.rootView, rootView, R.id.id_scene_fragment_root);
		banner = findView(banner, rootView, R.id.id_trainingClass_fragment_banner);
		playList = findView(playList, rootView, R.id.id_scene_fragment_content_lv);
        playButton = findView(playButton, rootView, R.id.id_media_audio_play);
        lastButton = findView(lastButton, rootView, R.id.id_media_audio_last);
		nextButton = findView(nextButton, rootView, R.id.id_media_audio_next);
		playModeButton = findView(playModeButton, rootView, R.id.id_media_audio_mode);

        playList.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		    banner.setIndicatorRes(R.drawable.dot_viewpager_indicator_gray,
				R.drawable.dot_viewpager_indicator_green);
        playListAdapter = new SceneContentAdapter(getBaseActivity(),items);

		// Wrapping the adapter adds the interpretation header as position 0, which is why queue
		// positions and playIndex start at 1.
		headerAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper(playListAdapter);
        headView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.head_scene, null);
        interpretButton = (TextView)headView.findViewById(R.id.id_scene_fragment_jiedu);
        interpretCurrentView = (TextView)headView.findViewById(R.id.id_scene_fragment_jiedu_current);
        interpretTotalView = (TextView)headView.findViewById(R.id.id_scene_fragment_jiedu_total);
        interpretGifView = (GifImageView)headView.findViewById(R.id.id_scene_fragment_jiedu_iv);
		headerAdapter.addHeaderView(headView);
        playList.setAdapter(headerAdapter);

		playList.setVisibility(View.INVISIBLE);

        audioPlayer = new AudioPlayer();

		bannerCreator = new com.zhouwei.mzbanner.holder.MZHolderCreator<ClassBannerHolder>() {

			@Override
			public ClassBannerHolder createViewHolder() {
				return new ClassBannerHolder(true);
			}

			
		};

		initDialog(R.style.LoadingDialog);
		showDialog(true);

		// Depends on sceneType, which initData sets from the arguments; only parent-child scenes
		// request their data here.
		if (SCENE_TYPE_PARENT_CHILD == sceneType) {
			getBaseActivity().sendAction("parent_child_action",
					49, 0L, trainingId);
		}

        interpretPlayer = new AudioPlayer(interpretCurrentView,interpretTotalView);

        try {
            // The GIF loops forever (loop count 0); seeking to its last frame and stopping leaves
            // a still icon until interpretation audio plays.
            voicePlayer = new GifDrawable(getResources(),R.drawable.ic_voice_playing);
            voicePlayer.setLoopCount(0);
            voicePlayer.seekTo(voicePlayer.getDuration());
            voicePlayer.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }

	}

	
	@Override
	protected void initListeners(View rootView) {
		super.initListeners(rootView);
		// 列表点击
        playListAdapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int layoutPosition) {
                // The position from the click is taken as the one-based playIndex, and
                // startPlayItem reads the item at playIndex-1.
                playIndex = layoutPosition;
                playListAdapter.setSelectedPosition(playIndex);
                startPlayItem();
				headerAdapter.notifyDataSetChanged();
			}

			@Override
			public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int layoutPosition) {
				return false;
			}

		});

		audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
			@Override
			public void onPlaybackCompleted(int rId) {
				// 播放完成
				Logger.debug("xjxjx","Completion "+playIndex+" playState:"+ playState);
				// Unless the user paused, waits 1200 ms in STATE_WAITING before onPlayDone
				// advances; if paused, the index moves on so the next play press starts the
				// following item.
				if (playState != STATE_PAUSED) {
					playState = STATE_WAITING;
                    playHandler.sendEmptyMessageDelayed(0, 1200);
				} else {
					playIndex++;
				}

			}
		});

		/**
		 * 控件点击
		 */
		// 播放按钮
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				Logger.debug("xjxjx","playItem:"+playIndex+" playState:"+ playState+" isPlaying "+audioPlayer.isPlaying());
                // An out-of-range index is reset to the first item, e.g. -1 before anything has
                // played becomes 1.
                if (playIndex < 1 ||playIndex > playListAdapter.getItemCount()) {
                    playIndex = 1;
				}
				if (!audioPlayer.isPlaying() && playState != STATE_WAITING) {
                    playListAdapter.setSelectedPosition(playIndex);
					scrollToCurrent();
					startPlayItem();
					headerAdapter.notifyDataSetChanged();
				} else {
					// A press during the wait cancels the pending advance, so the index is moved
					// on by hand: waiting at 3 becomes 4, and the next play press starts 4.
					if (playState == STATE_WAITING) {
						// 等待自动播放时 在队列中手动播放 直接下一个
                        playIndex++;
                    }
					pausePlayback(true);
				}
			}
		});

		// 上一首播放
		lastButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playIndex>1) {
					// In WAITING or PAUSED the index may already point past the item heard, so it
					// is lowered twice: playing at 3 gives 2, waiting or paused at 3 gives 1.
					if (playState ==STATE_WAITING || playState ==STATE_PAUSED) {
                        playIndex--;
                    }
                    playIndex--;
					Logger.debug("xjxjx","mLast "+playIndex+" playState:"+ playState);
                    playListAdapter.setSelectedPosition(playIndex);
					scrollToCurrent();
					startPlayItem();
					headerAdapter.notifyDataSetChanged();
				}
			}
		});

		// 下一首
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (playIndex < playListAdapter.getItemCount()) {
                    if (playIndex < 1) {
                        playIndex = 0;
                    }
                    // In WAITING or PAUSED the index is not raised; startPlayItem then resumes it
                    // if it equals lastPlayIndex, otherwise it loads its url.
                    if (playState != STATE_WAITING && playState != STATE_PAUSED)
                        playIndex++;
					Logger.debug("xjxjx","mNext "+playIndex+" playState:"+ playState);
                    playListAdapter.setSelectedPosition(playIndex);
					scrollToCurrent();
					startPlayItem();
					headerAdapter.notifyDataSetChanged();
				}
			}
		});
		// 播放模式切换
		playModeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (playMode == PLAY_MODE_ORDER) {
					// 顺序播放
                    playMode = PLAY_MODE_LOOP;
					playModeButton.setImageResource(R.drawable.ic_play_cycle_gray);
					ToastHelper.showToast(getBaseActivity(), "循环播放");
                } else if (playMode == PLAY_MODE_LOOP) {
					// 循环播放
                    playMode = PLAY_MODE_SINGLE;
					playModeButton.setImageResource(R.drawable.ic_play_one_gray);
					ToastHelper.showToast(getBaseActivity(), "单句循环");
                } else if (playMode == PLAY_MODE_SINGLE) {
					// 单句循环
                    playMode = PLAY_MODE_ORDER;
					playModeButton.setImageResource(R.drawable.ic_play_order_gray);
					ToastHelper.showToast(getBaseActivity(), "顺序播放");
				}
			}
		});

		interpretButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting interpretation pauses the queue and resets lastPlayIndex, so resuming
				// later makes startPlayItem load the current item's url again instead of resuming
				// it.
				if (!interpretPlayer.isPlaying() && !TextUtils.isEmpty(audioUrl)) {
					pausePlayback(true);
					lastPlayIndex = -1;
					interpretPlayer.start();
					if (voicePlayer != null) {
						voicePlayer.start();
					}
				} else {
					interpretPlayer.stop();
					if (voicePlayer != null) {
						voicePlayer.stop();
					}
					// Stopping interpretation by tap starts the queue item at playIndex again, if
					// one had been chosen.
					resumeCurrentItem();
				}

			}
		});

		interpretPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
			@Override
			public void onPlaybackCompleted(int position) {
				// Seeking to the last frame before stopping leaves the icon on its final frame
				// rather than mid-animation.
				if (voicePlayer != null) {
					// 音频播放完毕，停止播放语音图标动画
					voicePlayer.seekTo(voicePlayer.getDuration());
					voicePlayer.stop();
				}
			}
		});

	}


	@Override
    public void dispatchMessage(ApiResponse btMessage) {
        super.dispatchMessage(btMessage);
		// Both branches pass a Lesson to bindScene: code 65 wraps it in a LessonPackage, code 49
		// sends it directly; a status other than 1 leaves the scene unbound.
		if ("training_camp_action".equals(btMessage.getAction())) {
            if (65 == btMessage.getCode()) {
                if (1 == btMessage.getStatus()) {
					LessonPackage response = (LessonPackage) btMessage.data;
					bindScene(response.getScene());
				}
			}
		} else if ("parent_child_action".equals(btMessage.getAction())) {
			if (49 == btMessage.getCode()) {
				if (1 == btMessage.getStatus()) {
					Lesson response = (Lesson) btMessage.data;
					bindScene(response);
				}
			}
		}
		// The loading dialog shown in initViews is dismissed after any message, matched or not.
		dismissDialog();
	}
	
	
	@Override
	protected void initData() {
		Bundle arguments = getArguments();
		sceneType = arguments.getInt("type");
        classId = arguments.getString("classid");
		trainingId = arguments.getString("tid");
        unitId = arguments.getString("unitId");
		// Defaults to finished, so without the flag completing every item sends no action 81.
		finished = arguments.getBoolean("finish", true);
        endOfUnit = arguments.getBoolean("endUnitClass", false);
		version = arguments.getString("version", "1");
		items = new ArrayList<>();
        playMode = PLAY_MODE_ORDER;
		EventBus.getDefault().register(this);

        if (sceneType == SCENE_TYPE_TRAINING) {
            SharedPreferences preferences =
                    App.getInstance().getSharedPreferences(SCENE_PREFS_NAME, Context.MODE_PRIVATE);
            // The key joins trainingId, unitId and classId, so each class keeps its own played
            // set; with no stored set, playedIds stays null until bindScene creates it.
            playedIds = preferences.getStringSet(PLAY_ITEM_KEY_PREFIX+trainingId+unitId+classId,playedIds);
        }

        playHandler = new PlayHandler(this);

        startedIds = new HashSet<>();
        markedIds = new HashSet<>();
        flaggedIds = new HashSet<>();

	}

    @Override
    public void onDestroy() {
        // Both players and the GIF are released here, and the three id sets go to the activity
        // with action code 4129.
        audioPlayer.release();
        interpretPlayer.release();
		if (voicePlayer != null) {
			voicePlayer.recycle();
		}
        EventBus.getDefault().unregister(this);
        getBaseActivity().sendAction("mine_action",
                4129,
                0L,startedIds,markedIds,flaggedIds);
        super.onDestroy();
    }

	
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EmptyModel event) {
        // Toggles the banner only when it has pages: the first event calls showBanner, the next
        // hideBanner, and so on.
        if(banner.getViewPager().getAdapter().getCount()>0) {
			if (!bannerToggled) {
				showBanner();
			} else {
				hideBanner();
			}
            bannerToggled = !bannerToggled;
        }
		
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(TaggedValue value) {
		if (value != null) {
			if (value.getId() == 1) {
				markedIds.add(value.getTitle());
			} else if (value.getId() == 4) {
				flaggedIds.add(value.getTitle());
			}
		}

	}

	@Override
	public void onPause() {
        // Pauses with isUser false, unlike the button, which passes true.
        pausePlayback(false);
        stopInterpretation(false);
        banner.pause();
        if (sceneType == SCENE_TYPE_TRAINING) {
            // Time since onResume, in milliseconds, cast to int for the analytics call.
            long duration = System.currentTimeMillis()-resumeTime;
            AnalyticsEvents.logDuration(getBaseActivity(), "6", (int) duration);
        }
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
        resumeTime = System.currentTimeMillis();

        // The pause icon is shown only if the player reports that it resumed playback.
        if (audioPlayer.resume()) {
			playButton.setImageResource(R.drawable.ic_pause_fang);
		}

		if (voicePlayer != null) {
			if (interpretPlayer.resume()) {
				voicePlayer.start();
			}
		}

		banner.start();
	}

    @Override
    public void onStop() {
        if (sceneType == SCENE_TYPE_TRAINING) {
            // Saves only a non-empty set; an emptied set leaves the stored entry as it was, and
            // onPlayDone removes that entry itself when it clears the set.
            if (playedIds!=null&&playedIds.size() > 0) {
                SharedPreferences preferences = App.getInstance().getSharedPreferences(SCENE_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putStringSet(PLAY_ITEM_KEY_PREFIX+ trainingId+unitId+classId,playedIds);
                editor.apply();
            }
        }
        super.onStop();
    }

	private void bindScene(Lesson scene) {
		if (scene == null) {
			playList.setVisibility(View.GONE);
		} else {
            sceneData = scene;

			// Version "1" prefers subresources when present and non-empty; other versions always
			// use resources. The items are appended to the existing list.
			if (version.equals("1")) {
				if (scene.getSubresources() != null && scene.getSubresources().size() > 0) {
					items.addAll(scene.getSubresources());
				} else {
					items.addAll(scene.getResources());
				}
			} else {
				items.addAll(scene.getResources());
			}

			if (items != null && items.size() > 0) {
                if (playedIds!=null&&playedIds.size()>0) {
                    // Restores the selected flag of every stored zero-based index, e.g. "0" marks
                    // the first item.
                    for (String p : playedIds) {
                        items.get(Integer.parseInt(p)).setSelected(true);
                    }
                } else if (sceneType == SCENE_TYPE_TRAINING) {
                    playedIds = new HashSet<>();
                }
                headerAdapter.notifyDataSetChanged();
				playList.setVisibility(View.VISIBLE);
			} else {
				playList.setVisibility(View.GONE);
			}

            if (scene.getJiedu() != null && !TextUtils.isEmpty(scene.getJiedu().getUrl())) {
                audioUrl = scene.getJiedu().getUrl();

                interpretPlayer.playUrl(audioUrl,false);
				interpretGifView.setImageDrawable(voicePlayer);
                headView.setVisibility(View.VISIBLE);
            } else {
                // Without an interpretation url the header stays in the list but takes no height.
                headView.getLayoutParams().height = 0;
            }

			// Banner pages are built from videos first, then songs, then readings, each turned
			// into MediaInfo through a different constructor.
			List<MediaInfo> prevues = new ArrayList<>();
			if (scene.getVideos() != null) {
				for (VideoItem video : scene.getVideos()) {
					prevues.add(new MediaInfo(video.getId(),video.getVideoBackground(),
							video.getUrl(), video.getTitle(), "6"));
				}
			}
			if (scene.getSongs() != null) {
				for (AudioItem audio : scene.getSongs()) {
					prevues.add(new MediaInfo(audio.getId(),audio.getVideoBackground(),
							audio.getUrl(), audio.getEnText(), audio.getTranslation(), true));
				}
			}
			if (scene.getReadings() != null && scene.getReadings().size() > 0) {
				for (VideoDetail detail : scene.getReadings()) {
					prevues.add(new MediaInfo(detail.getId(),detail.getInsertDate(),detail.getBackground(), detail.getTitle(),
							detail.getContent(), 1001));
				}
			}

            if (prevues.size() > 0) {
				banner.setPages(prevues, bannerCreator);
                banner.setVisibility(View.VISIBLE);
                banner.start();
            } else {
                banner.setVisibility(View.GONE);
            }

            // Posted after every bind with a non-null scene.
            EventBus.getDefault().post(new CheckedFlag(true));

		}

	}

    private void pausePlayback(boolean isUser) {
		Logger.debug("xjxjx", "pause " + playIndex);
        // Drops any pending advance, so a pause during WAITING stops the queue from moving on.
        playHandler.removeMessages(0);
        playState = STATE_PAUSED;
        audioPlayer.pause(isUser);
		playButton.setImageResource(R.drawable.ic_play_fang);
	}

	private void stopInterpretation(boolean isUser) {
        interpretPlayer.pause(isUser);
		// The GIF is stopped only while animating; isUser is passed straight to the interpretation
		// player.
		if (voicePlayer != null&&voicePlayer.isPlaying()) {
			voicePlayer.stop();
		}
	}

    private void resumeCurrentItem() {
        if (playIndex >= 0) {
            // An index past the end goes back to the first item; -1 (nothing chosen) starts
            // nothing.
            if (playIndex > playListAdapter.getItemCount()) {
                playIndex = 1;
            }
            if (!audioPlayer.isPlaying()) {
                playListAdapter.setSelectedPosition(playIndex);
                scrollToCurrent();
                startPlayItem();
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void startPlayItem() {
        // Plays only for 1 <= playIndex <= item count; otherwise nothing happens and playState
        // stays as it was.
        if (playListAdapter.getItemCount() > 0 && playIndex>0 && playIndex<=playListAdapter.getItemCount()) {
			playState = STATE_PLAYING;
            stopInterpretation(true);
            // A new index loads its url, records its id and logs it, the log skipped in single
            // mode; the same index only calls start on the player.
            if (lastPlayIndex != playIndex) {
				Logger.debug("xjxjx", "start " + playIndex);
                audioPlayer.playUrl(playListAdapter.getDatas().get(playIndex-1).getUrl(),true);
                startedIds.add(playListAdapter.getDatas().get(playIndex-1).getId());
                lastPlayIndex = playIndex;
                if (playMode != PLAY_MODE_SINGLE) {
                    AnalyticsEvents.recordVideoSource(getBaseActivity(),"场景",
                            playListAdapter.getDatas().get(playIndex-1).getId(), playListAdapter.getDatas().get(playIndex-1).getEnText());
                }
			} else {
                Logger.debug("xjxjx","restart "+playIndex);
                audioPlayer.start();
            }
            playButton.setImageResource(R.drawable.ic_pause_fang);
		}
	}

    private void onPlayDone() {
		Logger.debug("xjxjx","playDone "+playIndex);
        if (playIndex != -1) {
            // Marks the finished item (index playIndex-1) once and, in training scenes, stores
            // that zero-based index.
            if (playIndex >=0 && playListAdapter.getItemCount() > 0 && playIndex <= playListAdapter.getItemCount() && !playListAdapter.getDatas().get(playIndex-1).isSelected()) {
                playListAdapter.getDatas().get(playIndex-1).setSelected(true);
                if (sceneType == SCENE_TYPE_TRAINING) {
                    playedIds.add(String.valueOf(playIndex-1));
                }
            }
            // Single mode keeps the index, so the same item plays again through audioPlayer.start;
            // LOOP wraps past the end: with 5 items, 5 becomes 6 and then 1, while ORDER stops at
            // 6.
            if (playMode != PLAY_MODE_SINGLE) {
                playIndex++;
            }
            if (playMode ==PLAY_MODE_LOOP && playIndex > playListAdapter.getItemCount()) {
                playIndex = 1;
            }
            playListAdapter.setSelectedPosition(playIndex);
            // Goes on only if the new index is in range and the player is not paused; otherwise
            // the queue ends in STATE_PAUSED with the play icon.
            if (playIndex <= playListAdapter.getItemCount() &&!audioPlayer.isPaused()) {
                scrollToCurrent();
                startPlayItem();
            } else {
                playButton.setImageResource(R.drawable.ic_play_fang);
				playState = STATE_PAUSED;
            }
            headerAdapter.notifyDataSetChanged();
            if (sceneType == SCENE_TYPE_TRAINING && playedIds != null&&playedIds.size()>0) {
                // When every item has been played once, the stored set is removed and cleared, and
                // an unfinished class sends action 81 with endOfUnit as 1 or 0.
                if (playedIds.size() == playListAdapter.getItemCount()) {
                    SharedPreferences preferences = App.getInstance().getSharedPreferences(SCENE_PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove(PLAY_ITEM_KEY_PREFIX + trainingId + unitId + classId);
                    editor.apply();
					playedIds.clear();
					if (!finished) {
                        getBaseActivity().sendAction("training_camp_action",
                                81, 0L, classId, trainingId
										, unitId, endOfUnit ? 1 : 0);
                    }
                }
            }
        }
    }

    private void scrollToCurrent() {
		Logger.debug("xjxjx","scrollTORV " + playIndex);
		// Posted so the scroll runs on a later pass of the message queue; position playIndex in
		// the wrapped list is the item after the header.
		playList.post(new Runnable() {
			@Override
			public void run() {
				playList.smoothScrollToPosition(playIndex);
            }
        });
    }

	// 显示轮播
	private void showBanner() {
		// Calls AnimationHelper.collapse on the banner within rootView; hideBanner below calls
		// expand.
		AnimationHelper.collapse(banner, rootView);
	}

	private void hideBanner() {
		AnimationHelper.expand(banner, rootView);
	}


	// 延时消息 0：当前条目播放结束后继续下一条
	static class PlayHandler extends Handler {
		/**
		 * A weak reference lets a pending delayed message run without keeping the fragment alive;
		 * once it is collected, the message does nothing.
		 */
		WeakReference<TrainingSceneFragment> ownerRef;
		public PlayHandler(TrainingSceneFragment owner) {
			ownerRef = new WeakReference<TrainingSceneFragment>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TrainingSceneFragment fragment = ownerRef.get();
			if (fragment != null) {
				// Only message 0 is handled; it runs onPlayDone, which advances the queue.
				if (msg.what == 0) {
                    fragment.onPlayDone();
				}
			}

		}
	}


}
