/*
 * Stand-in for the push service client (JPush SDK), which no registry serves. The service itself
 * cannot be had: this client logs each call (tag "JPushInterface") and accepts every alias and
 * tag set. A pushed notification reaches the app as the broadcast
 * ACTION_NOTIFICATION_RECEIVED (then ACTION_NOTIFICATION_OPENED when tapped) with the EXTRA_*
 * extras, which the app's receiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static final String TAG = "JPushInterface";

	public static void setDebugMode(boolean enable) {
		Log.i(TAG, "debug mode " + enable);
	}

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			TagAliasCallback callback) {
		Log.i(TAG, "alias " + alias + " tags " + tags);
		// Answers at once, on the caller's thread, with code 0 for every alias and tag set,
		// whereas the JPush SDK replies later from its service and can report error codes.
		callback.gotResult(0, alias, tags);
	}

	public static void stopPush(Context context) {
		Log.i(TAG, "push stopped");
	}

	public static void resumePush(Context context) {
		Log.i(TAG, "push resumed");
	}
}
