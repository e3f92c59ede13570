package io.dcloud.feature.internal.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) web view: an android WebView that is its own frame,
 * with the bridge object "_bridge" through which its pages call the app's plug-ins.
 */
public class WebviewImpl implements IWebview, IFrameView {
	public static final String BRIDGE_NAME = "_bridge";

	private final Activity mActivity;
	private final WebView mWebView;
	private final IWebviewStateListener mListener;
	private String mUrl;

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	WebviewImpl(Activity activity, String url, IWebviewStateListener listener) {
		mActivity = activity;
		mUrl = url;
		mListener = listener;
		mWebView = new WebView(activity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new JsBridge(this), BRIDGE_NAME);
	}

	@Override
	public String obtainUrl() {
		return mUrl;
	}

	@Override
	public void executeScript(String script) {
		mWebView.evaluateJavascript(script, null);
	}

	/** Hands the url to the WebView, then reports the page loaded (1) from the main looper, as the engine does. */
	@Override
	public void loadUrl(String url) {
		mUrl = url;
		mWebView.loadUrl(url);
		// Posts 1 for the next pass of the main looper whatever the page does, so it can come
		// before the page has loaded or after a failed load; the engine sends 1 only once loading
		// has finished.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onCallBack(1, WebviewImpl.this);
			}
		});
	}

	@Override
	public WebView obtainWebview() {
		return mWebView;
	}

	@Override
	public IFrameView obtainFrameView() {
		return this;
	}

	@Override
	public View obtainMainView() {
		return mWebView;
	}

	/** The WebView fills the root view, so it follows the root's layout by itself. */
	@Override
	public void onRootViewGlobalLayout(View rootView) {
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public Context getContext() {
		return mActivity;
	}
}
