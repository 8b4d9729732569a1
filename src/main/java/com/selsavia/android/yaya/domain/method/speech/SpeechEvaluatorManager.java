/*
 * Wraps the iFlytek SpeechEvaluator as an app-wide singleton that scores spoken English against a
 * given text. Calls must run in order: init() creates the instance, initEvaluator or
 * ensureEvaluator creates the evaluator once record permission is granted, start() applies
 * parameters and begins, and stop, cancel or release end it. The evaluator listener tracks speech
 * state, forwards volume levels, and parses the final XML result with ResultParser before passing
 * it to the RecognitionCallback. Two state fields are shared: evaluatorState, set by this class's
 * own methods, and speechState, set by the SDK callbacks.
 */
package com.selsavia.android.yaya.domain.method.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.selsavia.android.yaya.app.App;
import com.selsavia.android.yaya.domain.method.ToastHelper;
import com.selsavia.android.yaya.utils.FileStorage;
import com.selsavia.android.yaya.utils.Logger;

/**
 * @description: 讯飞
 */

public class SpeechEvaluatorManager{
	/**
	 * Null until init runs; getInstance() returns it unchanged.
	 */
	private static SpeechEvaluatorManager instance;
	private final String tag = "IflytekSpeechManager";
	/**
	 * State codes shared by evaluatorState and speechState. codeNone (-1) and codeError (3) are
	 * also passed to the callback as error codes.
	 */
	private final int codeIdle = 0;
	private final int codeSpeaking = 1;
	private final int codeEnded = 2;
	private final int codeNone = -1;
	private final int codeError = 3;
	/**
	 * Resolved once, when the singleton is constructed; recorded wav files are written under this
	 * directory.
	 */
	private String cacheDir = FileStorage.ensureDir("Speech");
	private SpeechEvaluator evaluator;
	private RecognitionCallback callback;
	private final int defaultFlag = 0;
	/**
	 * Requested together whenever RECORD_AUDIO is missing. RECORD_AUDIO comes first, which is the
	 * only result onRequestPermissionsResult inspects.
	 */
	private final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private String audioPath;
	private String audioName;
	private int evaluatorState = codeNone;
	private int speechState = codeNone;
	/**
	 * Overwritten by every start() call before the parameters are applied.
	 */
	private String category = "read_sentence";
	private VolumeListener volumeListener;


	private SpeechEvaluatorManager() {
	}

	public static SpeechEvaluatorManager getInstance() {
		return instance;
	}

	/**
	 * Only the first call creates the instance, but createUtility runs on every call.
	 */
	public static void init(Context context) {
		if (instance == null) {
			synchronized (SpeechEvaluatorManager.class) {
				if (instance == null) {
					instance = new SpeechEvaluatorManager();
				}
			}
		}
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
	}

	/**
	 * Returns false and fires a request with code 0 when RECORD_AUDIO is not granted. The activity
	 * must forward the outcome to onRequestPermissionsResult, or the evaluator is never created.
	 */
	private boolean checkRecordPermission(Activity activity) {
		boolean isPermission = true;
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, permissions, 0);
			isPermission = false;
		}
		return isPermission;
	}

	/**
	 * Must run before startEvaluating, because it reads the category and audioName set by start().
	 */
	private void applyParameters() {
		// 设置评测语言
		evaluator.setParameter("language", "en_us");
		// 设置评测题型
		evaluator.setParameter("category", category);
		evaluator.setParameter("text_encoding", "utf-8");
		// 设置语音前端点:静音超时时间（单位ms），即用户多长时间不说话则当做超时处理
		evaluator.setParameter("vad_bos", "5000");

		// 设置语音后端点:后端点静音检测时间（单位ms），即用户停止说话多长时间内
		// 即认为不再输入，自动停止录音
		evaluator.setParameter("vad_eos", "1500");
		// The speech timeout is applied only to the read_sentence category.
		if("read_sentence".equals(category)) {
			evaluator.setParameter("speech_timeout", "10000");
		}
		evaluator.setParameter("plev", "0");

		// 设置音频保存路径
		if (!TextUtils.isEmpty(audioName)) {
			evaluator.setParameter("audio_format", "wav");
			// For example, fileName "q1" becomes audioName "yy_q1" and the path cacheDir +
			// "/yy_q1.wav". When no name is set, audioPath keeps its previous value.
			audioPath = cacheDir + "/" + audioName + ".wav";
			Logger.log(tag, "path " + audioPath);
			evaluator.setParameter("ise_audio_path", audioPath);
		}
	}


	/**
	 * When permission is missing, evaluator stays null and a later start() reports codeNone to the
	 * callback.
	 */
	public void initEvaluator(Activity activity) {
		if (checkRecordPermission(activity)) {
			evaluator = SpeechEvaluator.createEvaluator(activity, initListener);
			evaluatorState = codeIdle;
		}
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
		if (requestCode == 0) {
			// Only grantResults[0], the RECORD_AUDIO entry, decides whether the evaluator is
			// created.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initEvaluator(activity);
			} else {
				Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void setCallback(RecognitionCallback callback) {
		this.callback = callback;
	}

	public void setVolumeListener(VolumeListener volumeListener) {
		this.volumeListener = volumeListener;
	}

	private InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Logger.log(tag, "SpeechRecognizer init() code = " + code);
			// A non-zero code means the SDK failed to initialise; it is shown to the user as a
			// toast.
			if (code != 0) {
				ToastHelper.showToast(App.getInstance(), "语音初始化失败，错误码：" + code);
			}
		}
	};

	public void stop() {
		if (evaluator == null) {
			Logger.log(tag, "mIse is null");
			evaluatorState = codeNone;
			return;
		}
		evaluatorState = codeEnded;
		// Clearing the name means a following three-argument start() saves no wav file.
		audioName = null;
		if(evaluator.isEvaluating()) {
			evaluator.stopEvaluating();
		}
	}

	public void ensureEvaluator(Activity activity){
		//检查录音权限失败的除外
		if(evaluator == null) {
			initEvaluator(activity);
		}
	}

    public void cancel() {
        if (evaluator == null) {
            Logger.log(tag, "mIse is null");
            evaluatorState = codeNone;
            return;
        }
        // Unlike stop(), this resets the state to codeNone and always calls the SDK cancel,
        // whether or not evaluation is running.
        evaluatorState = codeNone;
        audioName = null;
        evaluator.cancel();
    }

    public boolean isSpeaking() {
        // True only between start() and the end of speech, once the SDK has reported that speech
        // began.
        return evaluatorState == codeSpeaking && speechState == codeSpeaking;
    }

	public void destroy() { release(); }

	public String getAudioPath() {
		return audioPath;
	}

	/**
	 * Clearing the field afterwards lets ensureEvaluator create a new evaluator later.
	 */
	public void release() {
		if (evaluator != null) {
			cancel();
			evaluator.destroy();
			evaluator = null;
		}
	}


	//初始 评测
	public void start(Context context, String evaluateText, String category){
		// With no evaluator, nothing starts and the callback receives codeNone (-1).
		if (evaluator == null) {
			Logger.log(tag, "mIse is null,reStart");
			evaluatorState = codeNone;
			if (callback != null) {
				callback.onEvaluatorError(codeNone);
			}
			return;
		}
		FlowerCollector.onEvent(context, "iat_recognize");
		this.category = category;
		applyParameters();
		evaluatorState = codeSpeaking;
		String _evaluateText = evaluateText.replaceAll("\\(", " ").replaceAll("\\)", " ");
		evaluator.startEvaluating(_evaluateText.replaceAll("’","'"), null, evaluatorListener);
	}

	public void start(Context context,String evaluateText, String fileName, String category){
		// The "yy_" prefix is added here; the wav path is then built in applyParameters.
		audioName = "yy_" + fileName;
		start(context, evaluateText, category);
	}

	private EvaluatorListener evaluatorListener = new EvaluatorListener() {
		@Override
		public void onBeginOfSpeech() {
			Logger.log(tag, "开始说话");
			speechState = codeSpeaking;
		}

		@Override
		public void onError(SpeechError error) {
			// Any error ends the speech state, even when the error object is null.
			speechState = codeError;
			if (error != null) {
				Logger.log(tag, "error = " + error.toString());
				// Two specific SDK codes add a toast asking the user to check the record
				// permission, before the code is forwarded.
				if (error.getErrorCode() == 20006){
					ToastHelper.showToast(App.getInstance(), "请打开录音权限");
				} else if (error.getErrorCode() == 10118){
					ToastHelper.showToast(App.getInstance(), "请查看录音权限是否打开");
				}
				if (callback != null) {
					callback.onEvaluatorError(error.getErrorCode());
				}
			} else {
				Logger.log(tag, "evaluator over");
			}
		}

		@Override
		public void onEndOfSpeech() {
			Logger.log(tag, "结束说话");
			speechState = codeEnded;
			if (callback != null) {
				callback.onSpeechEnd();
			}
		}

		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			Logger.log(tag, "result = " + result.getResultString());
			try {
				// Only the final result is parsed. A parse failure is caught below and reaches the
				// callback as error codeError; a null chapter is still passed on.
				if (isLast){
					speechState = codeNone;
					ReadChapter readChapter = ResultParser.parse(result.getResultString());
					if (readChapter != null) {
						Logger.log(tag, readChapter.toString());
					} else {
						Logger.log(tag, "readChapter is null");
					}
					if (callback != null) {
						callback.onResult(readChapter, result.getResultString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onEvaluatorError(codeError);
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			Logger.log(tag, "eventType =" + eventType);
			if (20001 == eventType) {
				String id = obj.getString("session_id");
				Logger.log(tag, "session id =" + id);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Volume levels are forwarded only while a listener is set; the raw audio bytes are
			// dropped.
			if (volumeListener != null){
				volumeListener.onVolume(volume);
			}
		}
	};


    /**
     * onResult receives the parsed chapter, which may be null, together with the raw XML.
     * onEvaluatorError receives either an SDK error code or codeNone (-1) or codeError (3) from
     * this class.
     */
    public interface RecognitionCallback {
		void onResult(ReadChapter chapter, String content);
		void onEvaluatorError(int errCode);
		void onSpeechEnd();
	}

	public interface VolumeListener {
		void onVolume(int volume);
	}

}
