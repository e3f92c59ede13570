/*
 * Implements the Baidu voice recognition status listener with empty callbacks, so client status,
 * network status and error events are received and ignored.
 */
package com.solrevik.patient.listens;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;

public class MyVoiceRecListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

	
	@Override
	public void onClientStatusChange(int status, Object obj) {
	}

	@Override
	public void onNetworkStatusChange(int status, Object obj) {
	}

	@Override
	public void onError(int errorType, int errorCode) {
	}

	
}
