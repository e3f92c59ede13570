package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.common.DHInterface.StandardFeature;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) integration API: web views for the host's layout,
 * the app's plug-ins (read from the asset features.properties, "name the page uses=class", one a
 * line) and the one web app it runs.
 */
public class SDK {
	public enum IntegratedMode {
		WEBVIEW
	}

	public static final String FEATURE_LIST = "features.properties";

	private static ICore sCore;
	private static final Map<String, Object> sFeatures = new HashMap<String, Object>();
	private static final App sApp = new App();

	public static void initSDK(ICore core) {
		sCore = core;
	}

	public static void requestAllFeature() throws Exception {
		Context context = sCore.obtainContext();
		Properties list = new Properties();
		InputStream in = context.getAssets().open(FEATURE_LIST);
		try {
			list.load(in);
		} finally {
			in.close();
		}
		sFeatures.clear();
		for (String name : list.stringPropertyNames()) {
			Object feature = Class.forName(list.getProperty(name).trim()).newInstance();
			if (feature instanceof StandardFeature)
				((StandardFeature) feature).mApplicationContext = context;
			if (feature instanceof IFeature)
				((IFeature) feature).init(null, name);
			sFeatures.put(name, feature);
		}
	}

	static Object obtainFeature(String name) {
		return sFeatures.get(name);
	}

	/** Makes the web view (listener gets -1 with it), loads the url (listener gets 1 once it is handed on). */
	public static IWebview createWebview(Activity activity, String url, String appid, IWebviewStateListener listener) {
		WebviewImpl webview = new WebviewImpl(activity, url, listener);
		listener.onCallBack(-1, webview);
		webview.loadUrl(url);
		return webview;
	}

	public static void attach(ViewGroup rootView, IWebview webview) {
		rootView.addView(webview.obtainFrameView().obtainMainView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static IApp obtainCurrentApp() {
		return sApp;
	}

	/** The web app the engine runs: hands each host event to the listeners registered for its type. */
	public static class App implements IApp {
		private final Map<ISysEventListener.SysEventType, List<ISysEventListener>> mListeners =
				new HashMap<ISysEventListener.SysEventType, List<ISysEventListener>>();

		@Override
		public void registerSysEventListener(ISysEventListener pListener, ISysEventListener.SysEventType pEventType) {
			if (!mListeners.containsKey(pEventType))
				mListeners.put(pEventType, new ArrayList<ISysEventListener>());
			mListeners.get(pEventType).add(pListener);
		}

		@Override
		public void unregisterSysEventListener(ISysEventListener pListener, ISysEventListener.SysEventType pEventType) {
			if (mListeners.containsKey(pEventType))
				mListeners.get(pEventType).remove(pListener);
		}

		public boolean dispatch(ISysEventListener.SysEventType pEventType, Object pArgs) {
			boolean consumed = false;
			List<ISysEventListener> listeners = mListeners.get(pEventType);
			if (listeners != null) {
				for (ISysEventListener l : new ArrayList<ISysEventListener>(listeners))
					consumed |= l.onExecute(pEventType, pArgs);
			}
			return consumed;
		}
	}
}
