/*
 * Covers WebviewModeListener through MainActivity. The engine's WebView must sit in the activity
 * window, load loading.html, be visible and be registered with JPushManager under that URL. A menu
 * click loads the findCar page. loadSecondaryUrl builds pages under med/, and loadReturnUrl goes
 * back to the one before. The second test checks that a layout pass with no web view set ends
 * without an exception.
 */
package com.solrevik.patient.listens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solrevik.patient.R;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.manager.JPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebviewModeListenerTest {
	private static final String PAGES = "file:///android_asset/apps/Doctor/www/pages/";

	@Test
	public void webFrameGetsEngineWebViewAndLoadsPages() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView wv = MainActivity.getWebViewInstance();
		ShadowWebView shadow = shadowOf(wv);
		// attached to the web frame, shown once the engine has loaded the loading page
		assertSame(activity.getWindow().getDecorView(), wv.getRootView());
		assertEquals(PAGES + "loading.html", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, wv.getVisibility());
		// the main page is handed to push, under its url
		assertSame(MainActivity.getIwebInstance(), JPushManager.getInstance().getWebView(PAGES + "loading.html"));

		activity.findViewById(R.id.ll_menu_dangan).performClick();
		assertEquals(PAGES + "med/business/findCar.html", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, wv.getVisibility());

		// After a then b, returning loads a, the page before the current one.
		WebviewModeListener.loadSecondaryUrl("a.html");
		WebviewModeListener.loadSecondaryUrl("b.html");
		assertEquals(PAGES + "med/b.html", shadow.getLastLoadedUrl());
		activity.getWebviewModeListener().loadReturnUrl();
		assertEquals(PAGES + "med/a.html", shadow.getLastLoadedUrl());
	}

	@Test
	public void layoutBeforeTheEngineIsReadyIsIgnored() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		// webview is static and may hold the instance from an earlier test. Clearing it makes the
		// listener see no engine.
		WebviewModeListener.webview = null;
		new WebviewModeListener(activity, root);
		// Fires the listener's layout callback by hand; the test passes if nothing throws.
		root.getViewTreeObserver().dispatchOnGlobalLayout();
	}
}
