/*
 * Runs a recording test screen without real audio. startBtn starts the wave animation, a
 * background thread that feeds random volumes to waveLineView, and a once-per-second tick that
 * shows elapsed time as h:mm:ss in timerText; stopBtn ends both and resets the display. Each tick
 * is a worker thread that sleeps one second and then messages timerHandler on the main thread,
 * which advances hours, minutes and seconds and asks scheduleTick for the next tick while timing
 * is true. recordState and the volatile recording flag are the state that the click handlers, the
 * volume thread and onDestroy share to start and stop this work. The speech evaluator is
 * initialized with an empty result callback and a volume listener that only logs.
 */
package com.selsavia.android.yaya.ui.activity.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.appframe.android.core.app.ActivityLauncher;
import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.method.speech.ReadChapter;
import com.selsavia.android.yaya.domain.method.speech.SpeechEvaluatorManager;
import com.selsavia.android.yaya.jni.JniCore;
import com.selsavia.android.yaya.ui.activity.common.BaseActivity;
import com.selsavia.android.yaya.ui.wave.WaveLineAdapter;
import com.selsavia.android.yaya.ui.view.WaveLine.WaveLineView;
import com.selsavia.android.yaya.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestActivity extends BaseActivity {
    WaveLineView waveLineView;
    TextView timerText;
    TextView startBtn;
    TextView stopBtn;

    RecyclerView recyclerView;
    WaveLineAdapter recordAdapter;
    /**
     * 录音状态 未开始或暂停 0; 录音中 1
     */
    public int recordState = 0;
    /**
     * scheduleTick reads this on the main thread to decide whether to start another tick; clearing
     * it lets only the tick already sleeping finish.
     */
    public boolean timing = true;

    int hours = 0;
    int minutes = 0;
    int seconds = 0;

    /**
     * volatile so that the volume thread's loop sees the false written on the main thread by
     * stopBtn or onDestroy.
     */
    volatile boolean recording;
    Random random;

    public static void start(boolean anim) {
        ActivityLauncher.getInstance().launch(TestActivity.class, anim);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        timerText = findViewById(R.id.sample_text);
        // Shows the string from the native library until recording replaces it with the status
        // text.
        timerText.setText(JniCore.stringFromJNI());

        waveLineView = findView(waveLineView, R.id.waveline);
        startBtn = findView(startBtn, R.id.startBtn);
        stopBtn = findView(stopBtn, R.id.stopBtn);

        recyclerView = findView(recyclerView, R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<String> data = new ArrayList<String>();
        // A single empty entry gives WaveLineAdapter one row to show.
        data.add("");
        recordAdapter = new WaveLineAdapter(this, data);
        recyclerView.setAdapter(recordAdapter);
    }

    @Override
    protected void initAfterCreate(Bundle savedInstanceState) {
        super.initAfterCreate(savedInstanceState);
        SpeechEvaluatorManager.getInstance().initEvaluator(this);

        random = new Random();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while recording is ignored, so only one volume thread and timer run.
                if (recordState == 1) {
                    return;
                }
                if (recordState == 0) {
                    waveLineView.startAnim();
                    recording = true;
                    simulateVolume();
                    timerText.setText("录音中...");
                    // timing has to be true before scheduleTick, which starts the first tick
                    // thread only when it is set.
                    timing = true;
                    scheduleTick();
                    recordState = 1;
                }
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waveLineView.stopAnim();
                timing = false;

                timerText.setText("准备录音");


                timerText.setText("0:00:00");
                hours = 0;
                minutes = 0;
                // -1 rather than 0 absorbs the tick already in flight: its handler still runs once
                // after stop, raises seconds to 0 and shows 0:00:00, and then scheduleTick sees
                // timing false and ends the chain.
                seconds = -1;

                recordState = 0;
                recording = false;
            }
        });

        SpeechEvaluatorManager
                .getInstance()
                .setCallback(new SpeechEvaluatorManager.RecognitionCallback() {
                    @Override
                    public void onSpeechEnd() {
                    }

                    @Override
                    public void onEvaluatorError(int code) {
                    }

                    @Override
                    public void onResult(ReadChapter readChapter, String audioPath) {
                    }
                });
        SpeechEvaluatorManager
                .getInstance()
                .setVolumeListener(new SpeechEvaluatorManager.VolumeListener() {
                    @Override
                    public void onVolume(int value) {
                        Logger.log("Test", "onVolume : " + value);
                    }
                });
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordAdapter.start();
            }
        });


    }

    /**
     * 在后台线程中模拟随机音量，直到停止录音
     */
    private void simulateVolume() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked once per pass, so after recording turns false the thread may
                // still sleep and post one last volume before it exits.
                while (recording) {
                    try {
                        // nextInt(500) yields 0 to 499, so each pause lasts 500 to 999 ms.
                        int sleep = random.nextInt(500) + 500;
                        Logger.log("Test", "sleep:" + sleep);
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The volume is 0 to 99; post runs setVolume on the UI thread, because Android
                    // views may only be changed there.
                    final int volume = random.nextInt(100);
                    Logger.log("Test", "volume:" + volume);

                    waveLineView.post(new Runnable() {
                        @Override
                        public void run() {
                            waveLineView.setVolume(volume);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Starts one worker that waits a second and then sends message 0 to timerHandler. The handler
     * calls back here, so the pair repeats once per second until a tick lands while timing is
     * false.
     */
    public void scheduleTick() {
        Runnable timerFaceTask = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                timerHandler
                        .obtainMessage(0)
                        .sendToTarget();
            }
        };

        if (timing) {
            new Thread(timerFaceTask).start();
        }

    }

    /**
     * Created on the main thread during field initialization, so handleMessage runs there and can
     * update timerText.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (seconds <= 60) {
                        seconds++;

                        // Carry-over: seconds 59 becomes 60, which resets to 0 and adds a minute;
                        // minute 60 likewise resets and adds an hour, so 0:59:59 turns into
                        // 1:00:00.
                        if (seconds == 60) {
                            minutes++;
                            seconds = 0;
                            if (minutes == 60) {
                                minutes = 0;
                                hours++;
                            }
                        }
                    }

                    // The four branches pad minutes and seconds to two digits and leave hours
                    // unpadded. For example, hours 1, minutes 5 and seconds 7 give "1:05:07", and
                    // minutes 12 with seconds 30 give "0:12:30".
                    if (seconds < 10 && minutes < 10) {
                        timerText.setText(hours + ":" + "0" + minutes + ":" + "0" + seconds);
                    } else if (seconds >= 10 && minutes < 10) {
                        timerText.setText(hours + ":" + "0" + minutes + ":" + seconds);
                    } else if (seconds < 10 && minutes >= 10) {
                        timerText.setText(hours + ":" + minutes + ":" + "0" + seconds);
                    } else if (seconds >= 10 && minutes >= 10) {
                        timerText.setText(hours + ":" + minutes + ":" + seconds);
                    }

                    scheduleTick();
                    break;
            }


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recording = false;
        timing = false;
        // Drops tick messages already queued; because timing is false, a tick arriving later does
        // not schedule another.
        timerHandler.removeCallbacksAndMessages(null);
        waveLineView.release();
        SpeechEvaluatorManager.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        waveLineView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        waveLineView.resume();
    }

}
