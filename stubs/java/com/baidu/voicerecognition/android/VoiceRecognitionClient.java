package com.baidu.voicerecognition.android;

import android.content.Context;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;

/**
 * Stand-in for the speech service's recognition client. No recogniser can be had: a recognition
 * session is the open BaiduASRDigitalDialog, where the words are typed; stopping ends it.
 */
public class VoiceRecognitionClient {
	private static VoiceRecognitionClient sInstance;
	private BaiduASRDigitalDialog mSession;

	public interface VoiceClientStatusChangeListener {
		void onClientStatusChange(int status, Object obj);

		void onNetworkStatusChange(int status, Object obj);

		void onError(int errorType, int errorCode);
	}

	public static synchronized VoiceRecognitionClient getInstance(Context context) {
		if (sInstance == null)
			sInstance = new VoiceRecognitionClient();
		return sInstance;
	}

	/** Called by the dialog when it opens. */
	public void startSession(BaiduASRDigitalDialog dialog) {
		mSession = dialog;
	}

	/**
	 * Here stopping only closes the open typing dialog, and its listener is not called; Baidu's
	 * client stops its running recogniser instead.
	 */
	public void stopVoiceRecognition() {
		if (mSession != null)
			mSession.dismiss();
		mSession = null;
	}
}
