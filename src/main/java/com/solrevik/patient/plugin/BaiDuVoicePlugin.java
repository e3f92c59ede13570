/*
 * Lets the web layer drive a speech recognition dialog: a "start" call opens the dialog and later
 * answers the JavaScript callback with the first recognised phrase, and an "end" call closes it
 * and stops the engine. The dialog is kept in a field so that an "end" call can close the dialog
 * opened by an earlier "start" call.
 */
package com.solrevik.patient.plugin;

import android.os.Bundle;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.solrevik.patient.base.SolrevikApplication;
import com.solrevik.patient.common.CheckNetConnection;
import com.solrevik.patient.common.Config;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuVoicePlugin extends StandardFeature {
	private String mResult = "";
	/**
	 * 网络是否连接
	 */
	private boolean IsConnected = false;
	/**
	 * 语音UI对话框
	 */
	private BaiduASRDigitalDialog mDialog = null;

	/**
	 * Expects array[0] to be the callback id and array[1] a JSON array string of [voiceId,
	 * action]. It always returns null; the answer arrives later through the callback, and when the
	 * network is down or no result comes back the callback is never invoked.
	 */
	public String baiduVoiceCheck(IWebview pWebview, JSONArray array) {
		final String CallBackID = array.optString(0);
		final JSONObject resObj = new JSONObject();
		// 参数的Array
		try {
			final JSONArray newArray = new JSONArray(array.optString(1));
			final String voiceId = newArray.optString(0);
			String actionType = newArray.optString(1);
			IsConnected = CheckNetConnection.IsNetWorkConnected(mApplicationContext);
			final VoiceRecognitionClient mASREngine = VoiceRecognitionClient.getInstance(mApplicationContext);
			if (IsConnected) {
				if (actionType.equals("start")) {
					// Dismissing any earlier dialog first keeps repeated "start" calls from
					// stacking dialogs on screen.
					if (mDialog != null)
						mDialog.dismiss();

					//应用ID
					String API_KEY = SolrevikApplication.getInstance().getMetaDataStringApplication("com.baidu.speech.API_KEY", "");
					String SECRET_KEY = SolrevikApplication.getInstance().getMetaDataStringApplication("com.baidu.speech.SECRET_KEY", "");
					Bundle params = new Bundle();
					params.putString("open_api_key", API_KEY);
					params.putString("open_secret_key", SECRET_KEY);
					params.putInt("BaiduASRDigitalDialog_theme", Config.DIALOG_THEME);
					params.putBoolean("start_tone_enable", Config.PLAY_START_SOUND);
					params.putBoolean("end_tone_enable", Config.PLAY_END_SOUND);
					params.putBoolean("tips_tone_enable", Config.DIALOG_TIPS_SOUND);
					// Engine credentials are read from the application's meta-data and passed in
					// the dialog's parameter bundle together with the theme and tone switches from
					// Config.
					mDialog = new BaiduASRDigitalDialog(pWebview.getActivity(), params);
					mDialog.setDialogRecognitionListener(new DialogRecognitionListener() {
						@Override
						public void onResults(Bundle results) {
							ArrayList<String> rs = results != null ? results
									.getStringArrayList("results_recognition") : null;
							// Only a non-empty result list triggers the callback, which carries
							// voiceId and the top-ranked phrase as resString.
							if(rs!=null && rs.size()>0){
								mResult = rs.get(0);// 获取第一条数据
								try {
									resObj.put("voiceId",voiceId);
									resObj.put("resString",mResult);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								JSUtil.execCallback(pWebview,CallBackID,resObj.toString(),JSUtil.OK,false);
							}
						}
					});
					mDialog.show();
				}
				if (actionType.equals("end")){
					if (mDialog != null)
						mDialog.dismiss();
					// Recognition is stopped even when no dialog was ever shown.
					mASREngine.stopVoiceRecognition();
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	@Override
	public void dispose(String pAppid) {
		// Only prints a message; the dialog is not dismissed here.
		System.out.println("开始释放");
	}

}
