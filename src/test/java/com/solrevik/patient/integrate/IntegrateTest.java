/*
 * The first test finds the JS bridge registered on MainActivity's web view under
 * WebviewImpl.BRIDGE_NAME. It calls exec with a feature name, an action and a JSON array of
 * arguments. Only the action test answers; any other action gives null. The second test presses
 * the menu key in SDK_Runtime and expects a camera capture started for result with request code
 * 110. The output uri must be a content uri with write permission, under a folder t that now
 * exists in the external files dir.
 */
package com.solrevik.patient.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.solrevik.patient.activity.MainActivity;

import io.dcloud.feature.internal.sdk.JsBridge;
import io.dcloud.feature.internal.sdk.WebviewImpl;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntegrateTest {

	@Test
	public void featureImplAnswersOnlyTest() {
		Robolectric.buildActivity(MainActivity.class).setup();
		JsBridge bridge = (JsBridge) shadowOf(MainActivity.getWebViewInstance()).getJavascriptInterface(WebviewImpl.BRIDGE_NAME);
		// The answer is a JSON string literal, quotes included.
		assertEquals("\"xxxxxxxxxx\"", bridge.exec("WebViewMode_FeatureImpl", "test", "[]"));
		assertNull(bridge.exec("WebViewMode_FeatureImpl", "other", "[\"a\"]"));
	}

	@Test
	public void menuKeyTakesAPicture() {
		SDK_Runtime activity = Robolectric.buildActivity(SDK_Runtime.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(110, started.requestCode);
		// the camera may write there: a content uri it is granted, of a file in a folder that exists
		Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", out.getScheme());
		// The grant flag is tested as a bit, since other flags may also be set.
		assertTrue((started.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
		assertTrue(new File(activity.getExternalFilesDir(null), "t").isDirectory());
	}
}
