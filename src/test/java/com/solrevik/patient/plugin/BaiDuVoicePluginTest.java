/*
 * Drives the voice plug-in as a page does: through the web view's JavaScript bridge, with a
 * callback id and a JSON-encoded list of voice id and command. A start command opens the
 * recognition dialog, and confirming its typed text sends the result to the page callback. An end
 * command closes the open dialog. With no active network, start opens nothing.
 */
package com.solrevik.patient.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.solrevik.patient.activity.MainActivity;

import io.dcloud.feature.internal.sdk.JsBridge;
import io.dcloud.feature.internal.sdk.WebviewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BaiDuVoicePluginTest {
	/**
	 * Callback id cb1, then a string holding the JSON array of voice id v1 and command start. It
	 * is escaped twice because that array sits as a string inside the outer one.
	 */
	private static final String START = "[\"cb1\",\"[\\\"v1\\\",\\\"start\\\"]\"]";

	@Test
	public void typedWordsComeBackToThePage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWebView web = shadowOf(MainActivity.getWebViewInstance());
		// The bridge object the main web view registered under the SDK's bridge name.
		JsBridge bridge = (JsBridge) web.getJavascriptInterface(WebviewImpl.BRIDGE_NAME);

		bridge.exec("BaiDuVoicePlugin", "baiduVoiceCheck", START);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is already showing when exec returns, with no looper idle in between.
		assertTrue(dialog instanceof BaiduASRDigitalDialog && dialog.isShowing());
		((EditText) dialog.findViewById(android.R.id.edit)).setText("头痛");
		// The positive button takes the typed text as the recognition result and closes the
		// dialog.
		dialog.findViewById(android.R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		// The result goes back as a JSON string with voiceId and resString, with status 1.
		// keepCallback false tells the page this callback is finished.
		assertEquals("plus.bridge.callbackFromNative(\"cb1\", {status: 1, message: "
				+ "\"{\\\"voiceId\\\":\\\"v1\\\",\\\"resString\\\":\\\"头痛\\\"}\", keepCallback: false});",
				web.getLastEvaluatedJavascript());

		bridge.exec("BaiDuVoicePlugin", "baiduVoiceCheck", START);
		dialog = ShadowDialog.getLatestDialog();
		// The end command comes with a different callback id, yet it still closes the dialog the
		// earlier start opened.
		bridge.exec("BaiDuVoicePlugin", "baiduVoiceCheck", "[\"cb2\",\"[\\\"v1\\\",\\\"end\\\"]\"]");
		assertFalse(dialog.isShowing());

		// offline: nothing opens
		ShadowDialog.reset();
		// Null active network info is how offline is simulated here.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		bridge.exec("BaiDuVoicePlugin", "baiduVoiceCheck", START);
		// reset cleared the last dialog, so null here proves start opened none.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
