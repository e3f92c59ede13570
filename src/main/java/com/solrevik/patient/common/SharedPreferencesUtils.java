/*
 * Every method goes through getPrefs, so all values share one private preferences file, and each
 * write is committed synchronously before returning. setUserInfo records a login by writing the
 * login flag and the token together. getUserInfoByKey reads single fields out of the stored user
 * json.
 */
package com.solrevik.patient.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrevik.patient.base.SolrevikApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存: 登录状态、记住的账号密码、用户信息("user_info" 为登录返回的会员 json)
 */
public class SharedPreferencesUtils {

	private static final String PREFS_NAME = "solrevik_patient";
	private static final String KEY_USER_LOGIN = "user_login";

	/** context 为空时(如 MainActivity 未起)用应用上下文 */
	private static SharedPreferences getPrefs(Context context) {
		if (context == null) {
			// Relies on SolrevikApplication having been created.
			context = SolrevikApplication.getInstance();
		}
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getUserLogin(Context context) {
		return getPrefs(context).getBoolean(KEY_USER_LOGIN, false);
	}

	public static void setUserLogin(Context context, boolean login) {
		getPrefs(context).edit().putBoolean(KEY_USER_LOGIN, login).commit();
	}

	public static String getStringInfo(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void setStringInfo(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolInfo(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void setBoolInfo(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/** 登录成功: 记下登录状态和 token */
	public static void setUserInfo(Context context, String token) {
		// Both values go in one commit, so the flag and the token are written together.
		getPrefs(context).edit().putBoolean(KEY_USER_LOGIN, true).putString("token", token).commit();
	}

	/** 取 "user_info" json 中某个键的值, 没有时返回"" */
	public static String getUserInfoByKey(Context context, String key) {
		String info = getStringInfo(context, "user_info", "");
		// A missing or empty "user_info" fails to parse and gives "", and a missing key also gives
		// "" through optString. Example: {"nick":"A"} with key "phone" returns "".
		try {
			return new JSONObject(info).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
