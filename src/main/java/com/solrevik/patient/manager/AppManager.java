/*
 * Tracks activities in one static stack. BaseActivity adds itself on creation and calls
 * finishActivity from finish, and lookups scan from the newest entry down.
 */
package com.solrevik.patient.manager;

import android.app.Activity;

import com.solrevik.patient.activity.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 添加 Activity 到栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束指定的 Activity 并移出栈 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// When called from BaseActivity.finish the activity is already finishing, so this only
			// removes it and does not call finish again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束指定类名的 Activity */
	public void finishActivity(Class<?> cls) {
		// Iterates a copy, since finishActivity removes entries from the stack.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** 栈中该类的 Activity(未结束的), 没有时为 null */
	public Activity getActivity(Class<?> cls) {
		// Scanning from the top returns the most recently added live instance.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls) && !activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	public static MainActivity getMainActivity() {
		// Null when no live MainActivity is on the stack.
		return (MainActivity) getAppManager().getActivity(MainActivity.class);
	}
}
