/*
 * Plays one audio stream at a time through a single MediaPlayer and mirrors its progress into an
 * optional SeekBar and two time TextViews. Two ints drive it: state records what the player has
 * reached, and targetState records what the caller last asked for, so a start, pause or seek that
 * arrives during preparation is applied in onPrepared. playUrl prepares asynchronously, through a
 * proxy URL by default; play(String) prepares synchronously; playResource builds a player from a
 * resource id. A main-looper Handler reposts progressRunnable while playing, and audio focus is
 * requested in initPlayer, given up in releasePlayer, and drives pause, stop and resume when it
 * changes.
 */
package com.selsavia.android.yaya.domain.method;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.utils.DateUtils;
import com.selsavia.android.yaya.utils.Logger;
import com.selsavia.android.yaya.utils.MediaUrlUtils;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {


	public static final int PLAYER_STATE_IDLE = 0;
	public static final int PLAYER_STATE_PREPARING = 1;
	public static final int PLAYER_STATE_PREPARED = 2;
	public static final int PLAYER_STATE_PLAYING = 3;
	public static final int PLAYER_STATE_PAUSED = 4;
	public static final int PLAYER_STATE_COMPLETED = 5;
	public static final int PLAYER_STATE_STOPPED = 7;
    public static final int PLAYER_STATE_INITIALIZED = 6;
	public static final int PLAYER_STATE_ERROR = -1;
	/**
	 * state is what the MediaPlayer has actually reached; targetState is the caller's last
	 * request, which onPrepared and resume consult.
	 */
	private int state = PLAYER_STATE_IDLE;
	private int targetState = PLAYER_STATE_IDLE;

	private SeekBar seekBar;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private MediaPlayer player;
	/**
	 * Cached in onPrepared and read by the seek bar listener and onCompletion; it is 0 before the
	 * first prepare, so a drag then maps to position 0.
	 */
	private int duration;
	/**
	 * A seek requested before preparation, applied in onPrepared; 0 means none, so a deferred seek
	 * to 0 is dropped.
	 */
	private int pendingSeek;
	private boolean useProxy = true;
	private Handler handler;
	/**
	 * 0 after playUrl, 1 after play(String); reported unchanged to PlayerCallback on completion.
	 */
	private int prepareMode;
	private MediaPlayer.OnInfoListener infoListener;
	private PlayerCallback callback;

	/**
	 * A negative position means read the live one. Example: max 1000, position 30000 ms, duration
	 * 120000 ms gives progress 250; the long product avoids int overflow once position passes
	 * about 2147483 ms. Returns 0 when the player cannot be queried.
	 */
	private int updateProgress(int position) {
		if (!isValidState()) {
			return 0;
		}
		if (position < 0) {
			position = player.getCurrentPosition();
		}
		int duration = player.getDuration();
		Logger.v("AudioPlayer", " position=" + position + " duration=" + duration);
		if (currentTimeView != null) {
			currentTimeView.setText(DateUtils.formatMillis(position, DateUtils.FORMAT_MINUTE_SECOND));
		}
		if (seekBar != null && duration > 0) {
			long pos = (long) seekBar.getMax() * position / duration;
			seekBar.setProgress((int) pos);
		}
		return position;
	}

	public AudioPlayer() {
		bindSeekBar(null);
	}

	public AudioPlayer(SeekBar seekBar) {
		bindSeekBar(seekBar);
	}

	public AudioPlayer(SeekBar seekBar, TextView currentTimeView, TextView totalTimeView) {
		this.currentTimeView = currentTimeView;
		this.totalTimeView = totalTimeView;
		bindSeekBar(seekBar);
	}

	public AudioPlayer(TextView currentTimeView, TextView totalTimeView) {
		this.currentTimeView = currentTimeView;
		this.totalTimeView = totalTimeView;
		bindSeekBar(null);
	}

	private void bindSeekBar(SeekBar seekBar) {
		if (seekBar != null) {
			// Fixes the 0–1000 scale that updateProgress and onBufferingUpdate map onto.
			seekBar.setMax(1000);
			this.seekBar = seekBar;
			this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				float seekPosition;

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Converts bar progress to milliseconds, e.g. 500 of 1000 with duration 200000
					// gives 100000; it is only stored here and applied on release of the thumb, so
					// dragging does not seek on every step.
					seekPosition = 1f * progress * duration / seekBar.getMax();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					seekTo((int) seekPosition);
				}
			});
		}
	}

	public interface PlayerCallback {
		void onPlaybackCompleted(int prepareMode);
	}

	/**
	 * With lazy false the current handler, possibly null, is returned; the main looper is used so
	 * progressRunnable touches views on the UI thread.
	 */
	private Handler getHandler(boolean lazy) {
		if (handler == null && lazy) {
			synchronized (AudioPlayer.class) {
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return handler;
	}

	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (PLAYER_STATE_COMPLETED != state) {
				int position = updateProgress(-1);
				if (player != null && player.isPlaying()) {
					// Aligns the next update to the next whole second: at 12300 ms the delay is
					// 700 ms. Rescheduling ends once playback stops or completes.
					getHandler(true).postDelayed(progressRunnable, 1000 - position % 1000);
				}
			}
		}
	};

	/**
	 * Seeks now if prepared, otherwise remembers the target for onPrepared.
	 */
	private void seekTo(int position) {
		if (isValidState()) {
			player.seekTo(position);
			pendingSeek = 0;
		} else {
			pendingSeek = position;
		}
	}

	private void initPlayer() {
		// Releasing first means only one player holds audio focus and listeners.
		releasePlayer();
		final AudioManager mAudioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		try {
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setOnInfoListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// INITIALIZED is rejected by isValidState until a prepare succeeds.
			state = PLAYER_STATE_INITIALIZED;
			targetState = PLAYER_STATE_INITIALIZED;
		} catch (Exception e) {
			state = PLAYER_STATE_ERROR;
			targetState = PLAYER_STATE_ERROR;
			Logger.e(e);
		}
	}

	private boolean isValidState() {
		// Accepts PREPARED, PLAYING, PAUSED, COMPLETED and STOPPED.
		return player != null && state != PLAYER_STATE_ERROR && state != PLAYER_STATE_INITIALIZED && state != PLAYER_STATE_IDLE && state != PLAYER_STATE_PREPARING;
	}

	private void releasePlayer() {
		if (player != null) {
			player.stop();
			player.reset();
			player.release();
			player = null;
			// Returning to IDLE makes the next play call run initPlayer again.
			state = PLAYER_STATE_IDLE;
			targetState = PLAYER_STATE_IDLE;
			final AudioManager mAudioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.abandonAudioFocus(audioFocusListener);
		}
	}



	public void playResource(Context context,int media) {


		// A resource id of 0 is ignored.
		if (media == 0) {
			return;
		}


		if (state == PLAYER_STATE_IDLE) {
			initPlayer();
		}

		try {
			// MediaPlayer.create returns an already prepared player, but without this object's
			// listeners, so completion, error and progress callbacks do not run for it.
			player.release();
             player =MediaPlayer.create(context,media);
			player.start();
			state = PLAYER_STATE_PLAYING;
			targetState = PLAYER_STATE_PLAYING;


		} catch (Exception e) {
			e.printStackTrace();

		}
	}



	public void play(Context context, int media) {
		playResource(context, media);
	}

	public void setPlayerCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public void play(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (state == PLAYER_STATE_IDLE) {
			initPlayer();
		}
		try {


			prepareMode = 1;
			player.reset();
			player.setDataSource(url);
			// prepare blocks the calling thread until the stream is ready; no proxy is used and no
			// progress updates are posted.
			player.prepare();
			player.start();

			state = PLAYER_STATE_PLAYING;
			targetState = PLAYER_STATE_PLAYING;


		} catch (Exception e) {
			state = PLAYER_STATE_ERROR;
			targetState = PLAYER_STATE_ERROR;
			e.printStackTrace();

		}
	}


	public void playUrl(String url, boolean autoPlay) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (state == PLAYER_STATE_IDLE) {
			initPlayer();
		}
		// Clears any seek left over from the previous stream.
		pendingSeek = 0;
		String ret = url;
		if (useProxy) {
			ret = MediaUrlUtils.getProxyUrl(App.getInstance(), url);
		}

		try {
			prepareMode = 0;
			player.reset();
			player.setDataSource(ret);
			if (autoPlay) {
				// Only with autoPlay does onPrepared go on to start playback.
				targetState = PLAYER_STATE_PLAYING;
			}
			player.prepareAsync();
			state = PLAYER_STATE_PREPARING;
		} catch (IllegalArgumentException e) {
			state = PLAYER_STATE_ERROR;
			targetState = PLAYER_STATE_ERROR;
			Logger.e(e);
		} catch (IllegalStateException e) {
			state = PLAYER_STATE_ERROR;
			targetState = PLAYER_STATE_ERROR;
			Logger.e(e);
		} catch (IOException e) {
			state = PLAYER_STATE_ERROR;
			targetState = PLAYER_STATE_ERROR;
			Logger.e(e);
		}
	}

	/**
	 * @param change 为true时状态设为停止，否则设为暂停
	 */
	public void play(String url, boolean autoPlay) {
		playUrl(url, autoPlay);
	}

	public void pause(boolean change) {
		if (isValidState()) {
			if (player.isPlaying()) {
				Logger.i("AudioPlayer", "pause " + change);
				player.pause();
				// change true records STOPPED, which resume refuses; false records PAUSED.
				state = change ? PLAYER_STATE_STOPPED : PLAYER_STATE_PAUSED;
				if (handler != null) {
					handler.removeCallbacks(progressRunnable);
				}
			}
		}
		// Set even when nothing was playing, so a pause during preparation keeps onPrepared from
		// starting.
		targetState = PLAYER_STATE_PAUSED;
	}


	public boolean isPlaying() {
		return isValidState() && player.isPlaying();
	}

	public void stop() {
		if (player != null) {
			Logger.i("AudioPlayer", "stop ");
			// Pauses rather than stopping the MediaPlayer, so STOPPED still passes isValidState
			// and start can continue from the same position.
			player.pause();
			state = PLAYER_STATE_STOPPED;
			if (handler != null) {
				handler.removeCallbacks(progressRunnable);
			}
		}
		targetState = PLAYER_STATE_STOPPED;
	}

	public void release() {
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
			// Dropped here; getHandler(true) builds a new one on the next start.
			handler = null;
		}
		releasePlayer();
		Logger.d("AudioPlayer", "release");
	}


	/**
	 * 如果播放器未处于暂停状态，则返回false
     */
	public boolean resume() {
		boolean ret;
		// Both must be PAUSED, so only a pause(false) can be resumed, not a stop or pause(true).
		if (player != null && PLAYER_STATE_PAUSED == state && PLAYER_STATE_PAUSED == targetState) {
			Logger.i("AudioPlayer", "resume true");
			start();
			ret = true;
		} else {
			Logger.i("AudioPlayer", "resume false");
			ret = false;
		}
		return ret;
	}

	public int getState() {
		return state;
	}

	public boolean isPaused() {
		return state == PLAYER_STATE_PAUSED;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {


		Logger.d("AudioPlayer", percent + "% buffer");
		if (seekBar != null) {
			// Percent 0–100 scaled to the bar, e.g. 40% gives 400.
			seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100);
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.d("AudioPlayer", "onCompletion");
		// Set before updateProgress so progressRunnable stops rescheduling;
		// updateProgress(duration) snaps the bar to its end.
		state = PLAYER_STATE_COMPLETED;
		targetState = PLAYER_STATE_COMPLETED;
		updateProgress(duration);
        if (callback  !=null){
            callback.onPlaybackCompleted(prepareMode);
        }
	}

	@Override
	public boolean onError(MediaPlayer mp, int i, int i1) {

		state = PLAYER_STATE_ERROR;
		targetState = PLAYER_STATE_ERROR;
		// releasePlayer inside release resets both states to IDLE, overwriting ERROR. Returning
		// true tells MediaPlayer the error was handled, so onCompletion is not called.
		release();
		Logger.i("AudioPlayer", "if needed you should handle-> onError:i=" + i + "|i1=" + i1);
		return true;

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int i, int i1) {
		Logger.i("AudioPlayer", "onInfo:what=" + i + "|extra=" + i1);

		if (infoListener != null) {
			infoListener.onInfo(mp, i, i1);
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// Set first so the seekTo and start below pass isValidState.
		state = PLAYER_STATE_PREPARED;
		int position = pendingSeek;
		if (position != 0) {
			seekTo(position);
		}
		if (targetState == PLAYER_STATE_PLAYING) {
			start();

		}
		duration = player.getDuration();
		if (totalTimeView != null) {
			totalTimeView.setText(DateUtils.formatMillis(duration, DateUtils.FORMAT_MINUTE_SECOND));
		}
		Logger.i("AudioPlayer", "totalDuration " + duration);
	}

	public void start() {
		if (isValidState()) {
			Logger.i("AudioPlayer", "start");
			player.start();
			state = PLAYER_STATE_PLAYING;
			if (seekBar != null || currentTimeView != null) {
				getHandler(true).post(progressRunnable);
			}
		}
		// Recorded even when not yet prepared, so onPrepared starts playback later.
		targetState = PLAYER_STATE_PLAYING;
	}

	/**
	 * Full loss stops and gives up focus; transient loss uses pause(false) so that regaining focus
	 * can resume; ducking is ignored.
	 */
	private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			AudioManager audioManager = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN:
					audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
					resume();
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					stop();
					audioManager.abandonAudioFocus(audioFocusListener);
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					pause(false);
					break;
				default:
					break;
			}
		}
	};
}
