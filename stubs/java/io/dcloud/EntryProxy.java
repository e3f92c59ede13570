package io.dcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) entry for a host activity: onCreate makes the core
 * ready at once (the listener gets onCoreReady, then onCoreInitEnd); the host's events go to the
 * running app's listeners; the other lifecycle calls have nothing to do.
 */
public class EntryProxy implements ICore {
	private final Activity mActivity;
	private final ICore.ICoreStatusListener mListener;

	private EntryProxy(Activity activity, ICore.ICoreStatusListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
		return new EntryProxy(activity, listener);
	}

	@Override
	public Context obtainContext() {
		return mActivity.getApplicationContext();
	}

	public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, Object extras) {
		mListener.onCoreReady(this);
		mListener.onCoreInitEnd(this);
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onConfigurationChanged(Activity activity, int orientation) {
	}

	/** Returns true when a listener of the running app consumed the event. */
	public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
		return ((SDK.App) SDK.obtainCurrentApp()).dispatch(type, args);
	}
}
