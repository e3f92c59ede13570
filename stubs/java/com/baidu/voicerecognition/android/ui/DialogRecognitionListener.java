package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

/**
 * Stand-in for the speech service's dialog listener: the recognised words come under
 * "results_recognition" (a string list, best first).
 */
public interface DialogRecognitionListener {
	void onResults(Bundle results);
}
