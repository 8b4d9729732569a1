/*
 * Runs a spoken-word test over the words of one lesson. An intro video plays first. Then, for each
 * word, the reference audio plays, a speech evaluation records for up to five seconds, and the
 * result is scored before the next word is shown. Timing runs through MessageHandler, whose codes
 * 100 to 108 chain the steps with delays, so listeners and helpers mostly post codes instead of
 * calling each other. The shared state is wordIndex, which walks the words list, and rawScore,
 * which sums accuracy scores and is scaled into score for the result and report popups. After the
 * last word a result animation plays, then a report popup offers a share screen or finishing.
 */
package com.selsavia.android.yaya.ui.activity.guanqia.newguanqia;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.course.LessonInfo;
import com.selsavia.android.yaya.domain.course.ReportItem;
import com.selsavia.android.yaya.domain.evaluate.AudioItem;
import com.selsavia.android.yaya.domain.event.ItemState;
import com.selsavia.android.yaya.domain.method.ImageLoader;
import com.selsavia.android.yaya.domain.method.AudioPlayer;
import com.selsavia.android.yaya.domain.method.media.AndroidPlayer;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.ui.adapter.guanqia.ReportAdapter;
import com.selsavia.android.yaya.ui.view.DiffuseView;
import com.selsavia.android.yaya.ui.view.popup.ConfigurablePopup;
import com.selsavia.android.yaya.ui.view.videoPlay.VideoPlayerCartoon;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import com.appframe.android.core.app.ActivityLauncher;
import com.appframe.android.core.app.ApiResponse;

/**
 * 口语练习
 */
public class GuanqiaTestActivity extends GuanqiaBaseActivity {

	/**
	 * Created in initAfterCreate; initViews and initListeners post to it, so it must exist before
	 * they run.
	 */
	MessageHandler handler;
	/**
	 * Plays each word's reference audio; released and set to null in onDestroy, after pending
	 * messages are cleared.
	 */
	AudioPlayer audioPlayer;

	/**
	 * Sum of accuracy scores from accepted evaluations; reset to 0 by restart, and divided by the
	 * word count to get score.
	 */
	double rawScore = 0.0;
	/**
	 * Index into words of the word being tested; advance moves it one past the last word to end
	 * the test, and only retryStage resets it to 0.
	 */
	int wordIndex;

	/**
	 * Set in showResultPopup as rawScore * 20 / words.size(), truncated; it drives the animation,
	 * report beans, evaluation text, share call and stat grade.
	 */
	int score;

	/**
	 * Lessons from the launch bundle; only the entry at classIndex is read.
	 */
	List<LessonInfo> classes;
	List<AudioItem> words;
	int classIndex;
	/**
	 * Taken from the lesson's getClassId and sent as the label in sendStat.
	 */
	String classTitle;
	/**
	 * Taken from the lesson's getId and posted with ItemState when the last word is scored.
	 */
	String classCode;

	ImageView backButton;
	TextView nameText;
	TextView indicatorText;
	DiffuseView speechView;
	ImageView playButton;
	TextView contentText;
	ImageView contentImage;
	RelativeLayout douLayout;
	ImageView douOne;
	ImageView douTwo;
	ImageView douThree;
	ConstraintLayout contentLayout;
	TextView speechingText;

	/**
	 * Character animation in the result popup; which GIF it holds depends on score, and message
	 * 105 may replace it.
	 */
	GifDrawable yayaGif;
	GifDrawable lightBgGif;
	ImageView yayaView;

	ConfigurablePopup videoPopup;
	ConfigurablePopup resultPopup;
	ConfigurablePopup reportPopup;

	/**
	 * Message codes: 100 plays the current word's audio, 101 starts evaluation, 102 shows the next
	 * word, 103 closes the result and shows the report, 104 starts the result GIFs, 105 swaps in a
	 * looping character GIF, 106 shows the result popup, 107 shows the intro video, and 108 is the
	 * recording countdown.
	 */
	static class MessageHandler extends TimerHandler {
		public MessageHandler(GuanqiaTestActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity reference no longer resolves, the message is dropped without effect.
			GuanqiaTestActivity activity = (GuanqiaTestActivity) activityRef.get();
			if (null != activity) {
				// The base activity may consume a message first, in which case none of the codes
				// below run.
				if (activity.interceptMessage(msg, this))
					return;
				super.handleMessage(msg);
				// 103 and 106 are handled before the wordIndex check. After the last word,
				// wordIndex equals words.size(), and they must still run then. Every code below
				// that check, except 104 and 105, is ignored once the last word is done.
				if (msg.what == 103) {
				    // Closing the result popup fires its dismiss listener, which clears every
				    // queued message, so a pending 103 or 105 cannot run after the report appears.
				    if(activity.resultPopup != null && activity.resultPopup.isShowing()) {
                        activity.resultPopup.dismiss();
                    }
					activity.showReport();
				} else if (msg.what == 106) {
					activity.showResultPopup();
				}
				if (activity.wordIndex < activity.words.size() || msg.what == 104 || msg.what == 105) {
					if (msg.what == 100) {
						// Playback starts only when no evaluation is running, so reference audio
						// never overlaps a recording.
						if (null != activity.audioPlayer) {
							if (!SpeechEvaluatorManager.getInstance().isSpeaking()) {
								if (activity.wordIndex < activity.words.size()) {
									activity.audioPlayer.playUrl(activity.words.get(
											activity.wordIndex).getUrl(), true);
									activity.playButton
											.setImageResource(R.drawable.ic_guanqia3_5_test_pause);
								}
							}
						}
					} else if (msg.what == 101) {
						activity.playWordAudio();
					} else if (msg.what == 102) {
						activity.showWord(1000);
					} else if (msg.what == 104) {
						activity.yayaGif.start();
						// Only the top-score GIF plays once (loop count 1); when it ends, 105
						// replaces it with one that loops.
						if (activity.score >= 90) {
							sendEmptyMessageDelayed(105, activity.yayaGif.getDuration());
						}
						activity.lightBgGif.start();
					} else if (msg.what == 105) {
						try {
							// The old GIF is recycled before the replacement is decoded, to free
							// its frame memory.
							activity.yayaGif.recycle();
							activity.yayaGif = null;
							activity.yayaGif = new GifDrawable(
									activity.getResources(),
									R.drawable.ic_guanqia_test_yaya1_3);
							activity.yayaGif.setLoopCount(0);
							activity.yayaView.setImageDrawable(activity.yayaGif);
							activity.yayaGif.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (msg.what == 107) {
						activity.showVideoPopup();
					} else if (msg.what == 108) {
						// arg1 carries the seconds left; each tick shows it and posts the next
						// value one second later. From startRecording the display reads 5, 4, 3,
						// 2, 1, and at 0 the evaluation is stopped, about five seconds in all.
						if (msg.arg1 != 0) {
							activity.speechingText.setText(activity.getString(R.string.label_guanqia3_record_countdown, msg.arg1));
							sendMessageDelayed(activity.createMessage(msg.what, msg.arg1 - 1), 1000);
							// Reference audio started during recording is stopped on every tick,
							// so it cannot play over the microphone.
							if (activity.audioPlayer.isPlaying()) {
								activity.audioPlayer.stop();
								activity.playButton.setImageResource(R.drawable.ic_guanqia3_5_test_play);
							}
						} else {
							activity.stopWordSpeech();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Full-screen intro video; closing it by any route runs the dismiss listener, and that is what
	 * starts the test.
	 */
	private void showVideoPopup() {
        videoPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_video)
                .setSize(-1, -1)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View v, int layoutResId) {
                        ImageView closeView = (ImageView) v.findViewById(R.id.id_popup_video_close);
                        VideoPlayerCartoon video = (VideoPlayerCartoon) v.findViewById(R.id.id_popup_video);
                        try {
                            // The clip is read from the app's assets; if it cannot be opened, the
                            // error is printed and startVideo still runs on the unconfigured
                            // player.
                            cn.jzvd.JZDataSource mediaSource = new cn.jzvd.JZDataSource(getAssets().openFd("vd_guanqia_bb_test.mp4"));
                            video.setUp(mediaSource, 3);
                            cn.jzvd.Jzvd.setMediaInterface(new AndroidPlayer(mediaSource));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        video.tinyBackImageView.setVisibility(View.INVISIBLE);
                        video.startVideo();

                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismissing here triggers the dismiss listener below, which
                                // releases the player and starts the test.
                                videoPopup.dismiss();
                            }
                        });
                        video.setOnVideoListener(new VideoPlayerCartoon.CartoonVideoListener() {
                            @Override
                            public void onProjectionClick() {

                            }

                            @Override
                            public void onLockClick() {
                                videoPopup.dismiss();
                            }
                        });
                    }
                })
                .setAnimationStyle(R.style.PopAnimScale)
                .setOutsideTouchable(true)
                .create();
        videoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // All video players are released before restart, so the clip stops before word
                // audio begins.
                cn.jzvd.Jzvd.releaseAllVideos();
                restart();
            }
        });
        videoPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
	
	/**
	 * Hides the test views, computes score, chooses the character GIF and sound by score band, and
	 * opens the result popup. It then schedules 104 to start the animations and 103 to move on to
	 * the report.
	 */
	private void showResultPopup() {
        contentLayout.setVisibility(View.GONE);
        speechView.setVisibility(View.GONE);
        douLayout.setVisibility(View.GONE);
        indicatorText.setVisibility(View.GONE);

        // Example: three words with accepted accuracies 4.5, 4 and 5 give rawScore 13.5, and 13.5
        // * 20 / 3 = 90, which lands in the top band.
        score = (int) (rawScore * 20 / words.size());
        try {
            // Bands: below 80, 80 to 89, and 90 or more; showReport and sendStat use the same cut
            // points.
            if (score < 80) {
                yayaGif = new GifDrawable(getResources(),
                        R.drawable.ic_guanqia_test_yaya3);
                yayaGif.setLoopCount(0);
                soundHelper.play(GuanqiaTestActivity.this, R.raw.very_good);
            } else if (score >= 80 && score < 90) {
                yayaGif = new GifDrawable(getResources(),
                        R.drawable.ic_guanqia_test_yaya2);
                yayaGif.setLoopCount(0);
                soundHelper.play(GuanqiaTestActivity.this, R.raw.excellent);
            } else {
                yayaGif = new GifDrawable(getResources(),
                        R.drawable.ic_guanqia_test_yaya1_2);
                // This is the only band whose GIF plays once, which is why message 104 schedules
                // the looping swap only when score is 90 or more.
                yayaGif.setLoopCount(1);
                soundHelper.play(GuanqiaTestActivity.this, R.raw.amazing);
            }
            Logger.debug("xjxjx", "time: " + yayaGif.getDuration());
            lightBgGif = new GifDrawable(getResources(),
                    R.drawable.ic_guanqia_test_light_bg);
            lightBgGif.setLoopCount(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Not focusable and not outside-touchable, so the popup closes only by tapping the
        // character or through the 5-second 103 message.
        resultPopup = new ConfigurablePopup.Builder(this)
                .setLayoutId(R.layout.popup_guanqia_test_anima)
                .setSize(-1, -1)
                .setBackgroundAlpha(0.8f)
                .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                    @Override
                    public void onViewReady(View v, int layoutResId) {
                        ImageView bgView = (ImageView) v.findViewById(R.id.id_popup_test_bg);
                        // Stored in a field so that message 105 can put the looping GIF into this
                        // view later.
                        yayaView = (ImageView) v.findViewById(R.id.id_popup_test_yaya);
                        bgView.setImageDrawable(lightBgGif);
                        yayaView.setImageDrawable(yayaGif);
                        yayaView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.sendEmptyMessage(103);
                            }
                        });
                    }
                })
                .setAnimationStyle(R.style.PopAnimScale)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .create();
        resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears every pending message, including the 5-second 103 when the character was
                // tapped first, so the report is not built twice.
                handler.removeCallbacksAndMessages(null);
            }
        });
        resultPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // The GIFs start only after the popup has had 500 ms to appear.
        handler.sendEmptyMessageDelayed(104, 500);
        handler.sendEmptyMessageDelayed(103, 5000);
    }
	
	/**
	 * Shows the word at wordIndex (counter, background image, scrolling single-line text) and
	 * schedules message 100 after delay ms to play its audio. It does nothing when words is null,
	 * and it needs wordIndex to be below words.size().
	 */
	private void showWord(int delay) {
		if (words != null) {
			indicatorText.setText(getResources().getString(R.string.label_guanqia3_indicator,
					wordIndex + 1, words.size()));
			// The bean row from the previous word stays hidden until advance scores this one.
			douLayout.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().loadImageWithFade(this, words.get(wordIndex).getVideoBackground(), contentImage);
			contentText.setText(words.get(wordIndex).getEnText());
			contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			contentText.setSingleLine(true);
			// Selection and focusability together let the MARQUEE ellipsize scroll long words.
			contentText.setSelected(true);
			contentText.setFocusable(true);
			contentText.setFocusableInTouchMode(true);
			handler.sendEmptyMessageDelayed(100, delay);
		}
	}

	/**
	 * Does not reset wordIndex, so after the intro video it begins at index 0 only because that is
	 * its initial value; retryStage resets the index itself.
	 */
	private void restart() {
		indicatorText.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		speechView.setVisibility(View.VISIBLE);
		rawScore = 0;
		showWord(800);
	}
	
	/**
	 * Called after each evaluation result. An evaluated word gets one bean below 40, two from 40
	 * to 59, and three at 60 or more (for example, 55 gives two), plus a sound and a tip. Then the
	 * index moves on. A word that was not evaluated is retried by posting 101 after one second.
	 */
	private void advance() {
		// Recording stops first so the countdown cannot fire stopWordSpeech after the result has
		// been handled.
		stopRecording();
		if (words.get(wordIndex).isEvaluated()) {
			//得到豆豆分数
			douLayout.setVisibility(View.VISIBLE);
			if (words.get(wordIndex).getScore() < 40) {
				douOne.setImageResource(R.drawable.ic_yadou_light);
				douTwo.setImageResource(R.drawable.ic_yadou_gray);
				douThree.setImageResource(R.drawable.ic_yadou_gray);
				soundHelper.play(this, R.raw.nice_try);
				showTipPopup(R.drawable.ic_guanqia_nice_try);
			} else if (words.get(wordIndex).getScore() >= 40 && words.get(wordIndex).getScore() < 60) {
				douOne.setImageResource(R.drawable.ic_yadou_light);
				douTwo.setImageResource(R.drawable.ic_yadou_light);
				douThree.setImageResource(R.drawable.ic_yadou_gray);
				soundHelper.play(this, R.raw.great);
				showTipPopup(R.drawable.ic_guanqia_great);
			} else {
				douOne.setImageResource(R.drawable.ic_yadou_light);
				douTwo.setImageResource(R.drawable.ic_yadou_light);
				douThree.setImageResource(R.drawable.ic_yadou_light);
				soundHelper.play(this, R.raw.perfect);
				showTipPopup(R.drawable.ic_guanqia_perfect);
			}
			
			//进入下一关
			wordIndex++;
			if (wordIndex < words.size()) {
				// Another word remains, so it is shown two seconds later, leaving the beans and
				// tip visible in the meantime.
				handler.sendEmptyMessageDelayed(102, 2000);
			} else {
				handler.sendEmptyMessageDelayed(106, 2000);
				
				// Posted as soon as the last word is scored, before the result popup appears.
				EventBus.getDefault().post(
						new ItemState(classCode, classIndex));
			}
		} else {
			handler.sendEmptyMessageDelayed(101, 1000);
		}
	}

	/**
	 * Builds and shows the report once; the guard skips the work while a report is already
	 * showing. Items are a header, then the lesson's comma-separated keywords, a second header
	 * with its newline-separated key sentences, and a third header with a sentence picked by score
	 * band.
	 */
	private void showReport() {
	    if(reportPopup == null || !reportPopup.isShowing()) {
            // Inherited flag from the base activity, set once the report has been reached.
            completed = true;

            List<ReportItem> items = new ArrayList<>();
            items.add(new ReportItem("重点词汇", 0, 0));
            if (!TextUtils.isEmpty(classes.get(classIndex).getKeywords())) {
                String[] keywords = classes.get(classIndex).getKeywords().split(",");
                for (int i = 0; i < keywords.length; i++) {
                    // Only the first three keywords get 2 as the second ReportItem argument; all
                    // later keywords get 1.
                    if (i < 3)
                        items.add(new ReportItem(keywords[i], 2, 1));
                    else
                        items.add(new ReportItem(keywords[i], 1, 1));
                }
            }
            items.add(new ReportItem("重点句子", 0, 0));
            if (!TextUtils.isEmpty(classes.get(classIndex).getKeySentence())) {
                String[] keysentences = classes.get(classIndex).getKeySentence().split("\n");
                for (int i = 0; i < keysentences.length; i++) {
                    items.add(new ReportItem(keysentences[i], 0, 1));
                }
            }
            items.add(new ReportItem("评价", 0, 0));
            String evaluate;

            if (score < 80) {
                evaluate = "敏而好学，坚持学习你会更优秀。";
            } else if (score >= 80 && score < 90) {
                evaluate = "天资聪颖，你就是明日的英语之星。";
            } else {
                evaluate = "不可思议，你就是传说中的天才宝贝么？";
            }
            items.add(new ReportItem(evaluate, 0, 1));
            ReportAdapter adapter = new ReportAdapter(this, items);

            reportPopup = new ConfigurablePopup.Builder(this)
                    .setLayoutId(R.layout.popup_test_report)
                    .setSize(-1, -1)
                    .setBackgroundAlpha(0.2f)
                    .setViewCallback(new ConfigurablePopup.PopupViewCallback() {
                        @Override
                        public void onViewReady(View v, int layoutResId) {
                            ImageView douOne = (ImageView) v.findViewById(R.id.id_popup_report_dou_1);
                            ImageView douTwo = (ImageView) v.findViewById(R.id.id_popup_report_dou_2);
                            ImageView douThree = (ImageView) v.findViewById(R.id.id_popup_report_dou_3);
                            TextView zhengqueScore = (TextView) v.findViewById(R.id.id_popup_report_score_zhengque);
                            TextView liuliScore = (TextView) v.findViewById(R.id.id_popup_report_score_liuli);
                            TextView wanzhengScore = (TextView) v.findViewById(R.id.id_popup_report_score_wanzheng);
                            TextView liuliText = (TextView) v.findViewById(R.id.id_popup_report_liuli);
                            TextView wanzhengText = (TextView) v.findViewById(R.id.id_popup_report_wanzheng);
                            RecyclerView reportRv = (RecyclerView) v.findViewById(R.id.id_popup_report_rv);
                            TextView againButton = (TextView) v.findViewById(R.id.id_popup_report_again);
                            TextView nextButton = (TextView) v.findViewById(R.id.id_popup_report_next);
                            TextView reportText = (TextView) v.findViewById(R.id.id_popup_report_text);
                            reportRv.setLayoutManager(new GridLayoutManager(GuanqiaTestActivity.this, 6));
                            // Recomputed with the same formula as score, so it shows the same
                            // number.
                            zhengqueScore.setText(String.valueOf((int) (rawScore * 20 / words.size())));
                            liuliScore.setVisibility(View.INVISIBLE);
                            wanzhengScore.setVisibility(View.INVISIBLE);
                            liuliText.setVisibility(View.INVISIBLE);
                            wanzhengText.setVisibility(View.INVISIBLE);

                            // A zero score shows all grey beans, one more case than the result
                            // popup's bands have.
                            if (score == 0) {
                                douOne.setImageResource(R.drawable.ic_yadou_gray);
                                douTwo.setImageResource(R.drawable.ic_yadou_gray);
                                douThree.setImageResource(R.drawable.ic_yadou_gray);
                                reportText.setText("Very good");
                            } else if (score < 80) {
                                douOne.setImageResource(R.drawable.ic_yadou_light);
                                douTwo.setImageResource(R.drawable.ic_yadou_gray);
                                douThree.setImageResource(R.drawable.ic_yadou_gray);
                                reportText.setText("Very good");
                            } else if (score >= 80 && score < 90) {
                                douOne.setImageResource(R.drawable.ic_yadou_light);
                                douTwo.setImageResource(R.drawable.ic_yadou_light);
                                douThree.setImageResource(R.drawable.ic_yadou_gray);
                                reportText.setText("Excellent");
                            } else {
                                douOne.setImageResource(R.drawable.ic_yadou_light);
                                douTwo.setImageResource(R.drawable.ic_yadou_light);
                                douThree.setImageResource(R.drawable.ic_yadou_light);
                                reportText.setText("Amazing");
                            }
                            reportRv.setAdapter(adapter);

                            againButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens GuanqiaShareActivity with the final score; the report
                                    // stays open behind it.
                                    GuanqiaShareActivity.start(false, 0, score);
                                }
                            });
                            nextButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goNext();
                                }
                            });
                        }
                    })
                    .setAnimationStyle(R.style.PopAnimScale)
                    .setFocusable(false)
                    .setOutsideTouchable(false)
                    .create();
            reportPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            // Sent once per report, since the guard above keeps the body from running while a
            // report is showing.
            sendStat();
        }
    }

	/**
	 * Sends the test grade only for lessons whose type is "13". The grade matches the report's
	 * bean count: 0 for score 0, 1 below 80, 2 from 80 to 89, 3 otherwise. onBusEvent handles the
	 * reply under the same action and code.
	 */
	private void sendStat() {
	    if ("13".equals(classes.get(classIndex).getType())) {
            int grade;
            if (score == 0)
                grade = 0;
            else if (score < 80) {
                grade = 1;
            } else if (score >= 80 && score < 90) {
                grade = 2;
            } else {
                grade = 3;
            }
            requestAction("home_action", 13377, 0L, classTitle, grade);
        }
    }

	/**
	 * Starts evaluating the current word and the recording countdown unless an evaluation is
	 * already running. Either way it stops any reference audio so the microphone does not pick it
	 * up.
	 */
	private void playWordAudio() {
		SpeechEvaluatorManager.getInstance().ensureEvaluator(this);
		if (!SpeechEvaluatorManager.getInstance().isSpeaking()) {
			// Clamps an index that advance has moved past the end, for example a tap on the speech
			// button after the last word, so get() stays in range; the last word is then evaluated
			// again.
			if (wordIndex >= words.size()) {
				wordIndex = words.size() - 1;
			}
			SpeechEvaluatorManager.getInstance().start(this,
					"[word]\n" + words.get(wordIndex).getEnText(), "read_word");
			startRecording();
		}
		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
			playButton.setImageResource(R.drawable.ic_guanqia3_5_test_play);
		}
	}
	
	/**
	 * Ends a running evaluation with stop(), unlike pauseSpeech, which uses cancel(); both then
	 * end the recording UI and countdown.
	 */
	private void stopWordSpeech() {
		if (SpeechEvaluatorManager.getInstance().isSpeaking()) {
			SpeechEvaluatorManager.getInstance().stop();
		}
		stopRecording();
	}

	/**
	 * Used when the user starts reference audio by hand, so recording and playback do not overlap.
	 */
	private void pauseSpeech() {
		if (SpeechEvaluatorManager.getInstance().isSpeaking()) {
			SpeechEvaluatorManager.getInstance().cancel();
		}
		stopRecording();
	}

	private void stopRecording() {
		// Removing the countdown first means a later tick cannot call stopWordSpeech for a
		// recording that is already over.
		handler.removeMessages(108);
		if (speechView.isDiffusing()) {
			speechView.stop();
			speechingText.setVisibility(View.GONE);
		}
	}

	private void startRecording() {
		// The isDiffusing check keeps a second call from starting a second countdown chain.
		if (!speechView.isDiffusing()) {
			speechView.start();
			speechingText.setVisibility(View.VISIBLE);
			speechingText.setText(getResources().getString(R.string.label_guanqia3_record_countdown, 5));
			// The label shows 5 at once, so the first queued tick carries 4; see message 108 for
			// the full sequence.
			handler.sendMessageDelayed(createMessage(108, 4), 1000);
		}
	}

	/**
	 * Launches the test for the lesson at classIndex; the bundle keys must match those read in
	 * initAfterCreate. The list is cast to ArrayList, so it must be one.
	 */
	public static void start(boolean startNew, List<LessonInfo> classes, int classIndex) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("clas", (ArrayList) classes);
		bundle.putInt("clasIndex", classIndex);
		ActivityLauncher.getInstance().launch(GuanqiaTestActivity.class,
				startNew,
				bundle, new int[0]);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		rootView = findView(rootView, R.id.id_activity_guanqia_test_root);
		backButton = findView(backButton, R.id.id_activity_guanqia_back);
		nameText = findView(nameText, R.id.id_activity_guanqia_name);
		indicatorText = findView(indicatorText, R.id.id_activity_guanqia_indicat);
		speechView = findView(speechView, R.id.id_activity_guanqia_test_speech);
		playButton = findView(playButton, R.id.id_activity_guanqia_test_play);
		contentText = findView(contentText, R.id.id_activity_guanqia_test_tv);
		contentImage = findView(contentImage, R.id.id_activity_guanqia_test_iv);
		douLayout = findView(douLayout, R.id.id_activity_guanqia_test_dou_rl);
		douOne = findView(douOne, R.id.id_activity_guanqia_test_dou_1);
		douTwo = findView(douTwo, R.id.id_activity_guanqia_test_dou_2);
		douThree = findView(douThree, R.id.id_activity_guanqia_test_dou_3);
		contentLayout = findView(contentLayout, R.id.id_activity_guanqia_test_cl);
		speechingText = findView(speechingText, R.id.id_activity_guanqia_test_speeching);

		nameText.setText("口语练习");

		// The intro video opens 300 ms after the views are bound; the whole test chain starts from
		// this message.
		handler.sendEmptyMessageDelayed(107, 300);
	}

    @Override
    public void onBusEvent(ApiResponse event) {
        super.onBusEvent(event);
        // Reply to the stat sent by sendStat; a status of 1 is passed on as an ItemState event.
        if ("home_action".equals(event.getAction())) {
            switch (event.getCode()) {
                case 13377:
                    if (1 == event.getStatus()) {
                        EventBus.getDefault().post(new ItemState(true));
                    }
                    break;
            }
        }
    }

    @Override
	protected void initAfterCreate(Bundle savedInstanceState) {
		super.initAfterCreate(savedInstanceState);
		// The extras must hold both keys written by start(); a missing list would throw on the
		// get() below.
		Bundle bundle = getIntent().getExtras();
        classes = bundle.getParcelableArrayList("clas");
		classIndex = bundle.getInt("clasIndex");
		words = classes.get(classIndex).getResources();
		classTitle = classes.get(classIndex).getClassId();
		classCode = classes.get(classIndex).getId();
		// The evaluator is set up here, and playWordAudio makes sure it exists again before each
		// use.
		SpeechEvaluatorManager.getInstance().initEvaluator(this);

		SystemUtils.keepScreenOn(this);
		audioPlayer = new AudioPlayer();
		// Created last, but before initViews and initListeners post to it.
		handler = new MessageHandler(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guanqia_test;
	}

	@Override
	protected void initListeners() {
		super.initListeners();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});

		speechView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps act only when DateUtils.allowCall() returns true. While recording, a tap
				// ends the evaluation; otherwise it starts one.
				if (DateUtils.allowCall()) {
					if (speechView.isDiffusing()) {
					    handler.removeMessages(108);
                        stopWordSpeech();
                    } else {
                        playWordAudio();
                    }
                }
			}
		});

		audioPlayer.setPlayerCallback(new AudioPlayer.PlayerCallback() {
			@Override
			public void onPlaybackCompleted(int cursor) {
				playButton.setImageResource(R.drawable.ic_guanqia3_5_test_play);
				// When the reference audio finishes, recording starts half a second later without
				// a tap.
				handler.sendEmptyMessageDelayed(101, 500);
			}
		});
		SpeechEvaluatorManager.getInstance().setCallback(new SpeechEvaluatorManager.RecognitionCallback() {
			@Override
			public void onResult(ReadChapter readInfo, String lang) {
				// Once a result arrives the countdown is no longer needed.
				handler.removeMessages(108);
				AudioItem audio = words.get(wordIndex);
				audio.setLang(lang);
				// 当前获得的分数
				audio.setScore(audio.computeScore(audio.getEnText(), readInfo));
				// Only an unrejected result with exception info "0" adds to rawScore; an empty
				// accuracy string adds 0.0.
				if ("false".equals(readInfo.getIsRejected()) && "0".equals(readInfo.getExceptInfo())) {
					//语音正确
					rawScore += !TextUtils.isEmpty(readInfo.getAccuracyScore()) ? Double
							.valueOf(readInfo.getAccuracyScore()) : 0.0;
				}
				advance();
			}
			@Override
			public void onSpeechEnd() {
			}
			@Override
			public void onEvaluatorError(int errorCode) {
				// An error ends the recording but does not advance, so the word stays until the
				// user taps the speech button again.
				stopRecording();
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DateUtils.allowCall()) {
					if (audioPlayer.isPlaying()) {
						audioPlayer.stop();
						playButton.setImageResource(R.drawable.ic_guanqia3_5_test_play);
					} else {
						audioPlayer.start();
						playButton.setImageResource(R.drawable.ic_guanqia3_5_test_pause);
						// Any running evaluation is cancelled so reference audio does not overlap
						// recording.
						pauseSpeech();
					}
				}
			}
		});
	}

	@Override
	protected void dismissPopup() {
		super.dismissPopup();
		// A message held back by the base activity while a popup was open is re-sent 200 ms after
		// it closes. It is not sent if an equal message is already queued, and the flag is cleared
		// so it is sent only once.
		if (pendingMessage != null && hasPendingMessage) {
			if (!handler.hasMessages(pendingMessage.what)
					&& !handler.hasMessages(pendingMessage.what, pendingMessage.obj)) {
				hasPendingMessage = false;
				handler.sendMessageDelayed(pendingMessage, 200);
			}
		}
	}

	@Override
	protected void retryStage() {
		// Pending messages are cleared first so nothing from the finished run fires during the new
		// one.
		handler.removeCallbacksAndMessages(null);
        reportPopup.dismiss();
		// Only the index and, through restart, rawScore are reset; the score stored on each word
		// stays until that word is evaluated again.
		wordIndex = 0;
		restart();
	}

	@Override
	protected void goNext() {
	    reportPopup.dismiss();
		finish();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onDestroy() {
		// Messages are cleared before the player is released and set to null, since a queued 100,
		// 101 or 108 would use it.
		handler.removeCallbacksAndMessages(null);
		if (speechView != null && speechView.isDiffusing())
            speechView.stop();
		audioPlayer.release();
        audioPlayer = null;
		SpeechEvaluatorManager.getInstance().destroy();
        if (yayaGif != null)
            yayaGif.recycle();
        if (lightBgGif != null)
            lightBgGif.recycle();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The result GIFs are paused only while their popup is open; onResume restarts them under
		// the same condition.
		if (resultPopup != null && resultPopup.isShowing()) {
			if(yayaGif != null) yayaGif.stop();
			if(lightBgGif != null) lightBgGif.stop();
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The evaluator receives the permission result too, because it may have asked for
		// recording access.
		SpeechEvaluatorManager.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resultPopup != null && resultPopup.isShowing()) {
			if(yayaGif != null) yayaGif.start();
			if(lightBgGif != null) lightBgGif.start();
		}
	}
}
