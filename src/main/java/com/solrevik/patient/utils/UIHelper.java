/*
 * Opens the login screen from the application context, for callers that have no activity.
 */
package com.solrevik.patient.utils;

import android.content.Intent;

import com.solrevik.patient.activity.LoginActivity;
import com.solrevik.patient.base.SolrevikApplication;

/**
 * 界面跳转(无 Activity 上下文时用应用上下文)
 */
public class UIHelper {

	/** 打开登录页 */
	public static void showLogin() {
		SolrevikApplication app = SolrevikApplication.getInstance();
		Intent intent = new Intent(app, LoginActivity.class);
		// NEW_TASK is required when an activity is started from a non-activity context such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}
}
