package com.baidu.voicerecognition.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;

import java.util.ArrayList;

/**
 * Stand-in for the speech service's recognition dialog. No recogniser can be had, so the words are
 * typed into a text field; the button hands them back under "results_recognition" and closes the
 * dialog. The "BaiduASRDigitalDialog_theme" parameter is the dialog's theme.
 */
public class BaiduASRDigitalDialog extends Dialog {
	private DialogRecognitionListener mListener;

	public BaiduASRDigitalDialog(Activity activity, Bundle params) {
		super(activity, params.getInt("BaiduASRDigitalDialog_theme"));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText words = new EditText(activity);
		words.setId(android.R.id.edit);
		words.setHint("说点什么");
		Button done = new Button(activity);
		done.setId(android.R.id.button1);
		done.setText("说完了");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> results = new ArrayList<String>();
				if (words.getText().length() > 0)
					results.add(words.getText().toString());
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("results_recognition", results);
				dismiss();
				if (mListener != null)
					mListener.onResults(bundle);
			}
		});
		layout.addView(words);
		layout.addView(done);
		setContentView(layout);
	}

	@Override
	public void show() {
		super.show();
		VoiceRecognitionClient.getInstance(getContext()).startSession(this);
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		mListener = listener;
	}
}
