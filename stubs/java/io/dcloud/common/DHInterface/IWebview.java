package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) web view: one android WebView showing a page.
 */
public interface IWebview {
	String obtainUrl();

	void executeScript(String script);

	void loadUrl(String url);

	WebView obtainWebview();

	IFrameView obtainFrameView();

	void onRootViewGlobalLayout(View rootView);

	Activity getActivity();

	Context getContext();
}
