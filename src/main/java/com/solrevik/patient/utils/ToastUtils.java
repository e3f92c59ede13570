/*
 * Shows a short toast with the given text; it must be called on a thread with a Looper, normally
 * the main thread.
 */
package com.solrevik.patient.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

	public static void ShowInShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
