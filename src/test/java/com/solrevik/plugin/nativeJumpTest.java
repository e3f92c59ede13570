/*
 * Drives nativeJump the way a page does, by calling exec on the JsBridge that MainActivity's
 * WebView registers under the engine's bridge name. One test walks the URL history through adding,
 * going back, the detoryUrl and summaryGoBack calls, a callback answer and the login screen. The
 * other checks that user-info and logout calls change the stored login only when they carry the
 * stored token.
 */
package com.solrevik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solrevik.patient.R;
import com.solrevik.patient.activity.LoginActivity;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.common.SharedPreferencesUtils;

import io.dcloud.feature.internal.sdk.JsBridge;
import io.dcloud.feature.internal.sdk.WebviewImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** nativeJump called through the engine's bridge, as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class nativeJumpTest {
	/**
	 * Prefix that every loaded page URL in these checks starts with.
	 */
	private static final String MED = "file:///android_asset/apps/Doctor/www/pages/med/";

	@Test
	public void pageCallsReachMainActivity() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowWebView web = shadowOf(MainActivity.getWebViewInstance());
		// The bridge is not reachable from the activity, so it is taken from the JavaScript
		// interfaces the shadow WebView recorded.
		JsBridge bridge = (JsBridge) web.getJavascriptInterface(WebviewImpl.BRIDGE_NAME);
		MainActivity.messageFlag = MainActivity.topImgUrlFlag = 1;
		activity.findViewById(R.id.ll_menu_dangan).performClick();

		// With an empty path the list still holds one entry. The next add with a path makes two
		// and loads MED plus that path.
		bridge.exec("nativeJump", "addLoadUrl", "[\"病历\",\"\"]");
		assertEquals(1, activity.getUrlList().size());
		bridge.exec("nativeJump", "addLoadUrl", "[\"病历\",\"my/record.html\"]");
		assertEquals(2, activity.getUrlList().size());
		assertEquals(MED + "my/record.html", web.getLastLoadedUrl());
		// goBack drops the top entry, leaving one, and reloads the remaining entry's page.
		bridge.exec("nativeJump", "goBack", "[]");
		assertEquals(1, activity.getUrlList().size());
		assertEquals(MED + "business/findCar.html", web.getLastLoadedUrl());

		// After detoryUrl with index 0 the list has three entries, the third being the
		// order-management page.
		bridge.exec("nativeJump", "detoryUrl", "[0]");
		assertEquals(3, activity.getUrlList().size());
		assertEquals(MED + "my/orderManage.html", activity.getUrlList().get(2).getUrl());

		bridge.exec("nativeJump", "summaryGoBack", "[]");
		assertEquals(MED + "institution/institutionList.html", web.getLastLoadedUrl());

		// getXY answers by evaluating a callbackFromNative script for callback id cb7, with status
		// 1, message "{}" and keepCallback false.
		bridge.exec("nativeJump", "getXY", "[\"cb7\"]");
		assertEquals("plus.bridge.callbackFromNative(\"cb7\", {status: 1, message: \"{}\", keepCallback: false});",
				web.getLastEvaluatedJavascript());

		Application app = RuntimeEnvironment.getApplication();
		// An empty path starts no screen; a non-empty one starts LoginActivity.
		bridge.exec("nativeJump", "goLogin", "[\"\"]");
		assertNull(shadowOf(app).getNextStartedActivity());
		bridge.exec("nativeJump", "goLogin", "[\"my/my.html\"]");
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void onlyTheStoredTokenChangesTheLogin() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		JsBridge bridge = (JsBridge) shadowOf(MainActivity.getWebViewInstance()).getJavascriptInterface(WebviewImpl.BRIDGE_NAME);
		// Stored token is t1, so only calls passing t1 count as this user.
		SharedPreferencesUtils.setStringInfo(activity, "user_info", "{\"token\":\"t1\",\"memberId\":\"7\"}");
		SharedPreferencesUtils.setUserLogin(activity, true);

		// The t2 call is ignored, so isAuth never reaches user_info; the t1 call writes isReal as
		// the string "1".
		bridge.exec("nativeJump", "informUserInfo", "[\"t2\",\"isAuth\"]");
		bridge.exec("nativeJump", "informUserInfo", "[\"t1\",\"isReal\"]");
		JSONObject info = new JSONObject(SharedPreferencesUtils.getStringInfo(activity, "user_info", ""));
		assertFalse(info.has("isAuth"));
		assertEquals("1", info.getString("isReal"));
		// No assertion follows; the call with the matching token only has to complete without
		// throwing.
		bridge.exec("nativeJump", "setMemberInfo", "[\"t1\",\"{}\"]");

		// Logout with t2 leaves the user signed in. With t1 it clears the login flag and empties
		// user_info. The default "x" shows the key now holds an empty string rather than being
		// absent.
		bridge.exec("nativeJump", "informLogout", "[\"t2\"]");
		assertTrue(SharedPreferencesUtils.getUserLogin(activity));
		bridge.exec("nativeJump", "informLogout", "[\"t1\"]");
		assertFalse(SharedPreferencesUtils.getUserLogin(activity));
		assertEquals("", SharedPreferencesUtils.getStringInfo(activity, "user_info", "x"));
	}
}
