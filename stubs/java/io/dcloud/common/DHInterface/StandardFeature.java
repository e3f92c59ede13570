package io.dcloud.common.DHInterface;

import android.content.Context;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) plug-in base class: a page's call of an action
 * reaches the public method of that name, either (IWebview, JSONArray) or one taking the call's
 * arguments one by one.
 */
public class StandardFeature {
	/** The application context, set by the engine when it makes the feature. */
	public Context mApplicationContext;

	/** Called when the app that uses the feature goes away; nothing to free here. */
	public void dispose(String pAppid) {
	}
}
