package io.dcloud.feature.internal.sdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) page-to-native bridge: a page calls
 * _bridge.exec(feature, action, argsJson) and the action runs on the main thread: a
 * StandardFeature's action(IWebview, JSONArray), an IFeature's execute, or else the public method
 * of that name taking as many arguments (strings and numbers converted). The answer is returned.
 */
public class JsBridge {
	private final IWebview mWebview;

	JsBridge(IWebview webview) {
		mWebview = webview;
	}

	@JavascriptInterface
	public String exec(final String feature, final String action, final String argsJson) {
		Callable<String> call = new Callable<String>() {
			public String call() throws Exception {
				return run(feature, action, argsJson);
			}
		};
		try {
			if (Looper.myLooper() == Looper.getMainLooper())
				return call.call();
			FutureTask<String> task = new FutureTask<String>(call);
			new Handler(Looper.getMainLooper()).post(task);
			return task.get();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private String run(String name, String action, String argsJson) throws Exception {
		Object feature = SDK.obtainFeature(name);
		if (feature == null)
			return null;
		JSONArray args = new JSONArray(argsJson == null ? "[]" : argsJson);
		Method[] methods = feature.getClass().getMethods();
		if (feature instanceof StandardFeature) {
			for (Method m : methods) {
				Class<?>[] p = m.getParameterTypes();
				if (m.getName().equals(action) && p.length == 2 && p[0] == IWebview.class && p[1] == JSONArray.class)
					return answer(m.invoke(feature, mWebview, args));
			}
		}
		if (feature instanceof IFeature) {
			String[] strings = new String[args.length()];
			for (int i = 0; i < strings.length; i++)
				strings[i] = args.optString(i);
			return ((IFeature) feature).execute(mWebview, action, strings);
		}
		for (Method m : methods) {
			Class<?>[] p = m.getParameterTypes();
			if (!m.getName().equals(action) || p.length != args.length())
				continue;
			Object[] values = new Object[p.length];
			for (int i = 0; i < p.length; i++) {
				if (p[i] == int.class || p[i] == Integer.class)
					values[i] = args.getInt(i);
				else if (p[i] == long.class || p[i] == Long.class)
					values[i] = args.getLong(i);
				else if (p[i] == double.class || p[i] == Double.class)
					values[i] = args.getDouble(i);
				else if (p[i] == boolean.class || p[i] == Boolean.class)
					values[i] = args.getBoolean(i);
				else
					values[i] = args.isNull(i) ? null : args.getString(i);
			}
			return answer(m.invoke(feature, values));
		}
		return null;
	}

	private static String answer(Object result) {
		return result == null ? null : String.valueOf(result);
	}
}
