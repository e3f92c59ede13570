/*
 * Exposes native actions to JavaScript running in the HBuilder web views. Each public method is a
 * plugin entry point, and most forward to the MainActivity instance registered with AppManager.
 * Methods that need that instance return quietly when it is not found, so such calls do nothing
 * while MainActivity is absent. The token-checked methods compare the caller's token with the one
 * saved in SharedPreferences and act only on a match. A request carrying another session's token
 * therefore leaves the stored login data alone.
 */
package com.solrevik.plugin;

import com.google.gson.JsonObject;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.utils.UIHelper;
import com.ta.utdid2.android.utils.StringUtils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nativeJump extends StandardFeature {

	/**
	 *  返回
	 */
	public void goBack() {
		MainActivity mActivity = getMainActivity();
		if (mActivity == null)
			return;
		mActivity.doReturn();
	}

	/**
	 *  加载网页
	 * @param name  页面名称
	 * @param url  页面地址
	 */
	public void addLoadUrl(String name, String url) {
		if (StringUtils.isEmpty(url))
			return;
		// loadSecondaryUrl is static, so this method needs no activity lookup or null check.
		MainActivity.loadSecondaryUrl(name, url);
	}
	
	/**
	 *  登录页面
	 * @param url
	 */
	public void goLogin(String url) {
		// The url only decides whether the call proceeds; its value is not passed to the login
		// screen.
		if (StringUtils.isEmpty(url))
			return;
		UIHelper.showLogin();
	}
	
	public void closeLogin() {
	}
	
	public void loginOut() {
		
	}
	
	public void getMemberInfo(IWebview mWebview ,JSONArray array) {

	}
	
	/**
	 * 摧毁页面
	 */
	public void detoryUrl(int tag) {
		if (getMainActivity() == null)
			return;
		getMainActivity().detoryUrl(tag);
	}
	
	public void setMemberInfo(String token,String memberInfo) {
		System.out.println(token);
	}

	/**
	 *  Token一致时清除登录信息
	 * @param token
	 */
	public void informLogout(String token) {
		
		MainActivity mActivity = getMainActivity();
		if(mActivity == null){
			return;
		}
		String mToken = SharedPreferencesUtils.getUserInfoByKey(mActivity,"token");
		if(mToken.equals(token)){
			// On a match, the login flag is cleared and the cached profile is erased before
			// destroyJpush runs; then the main title, the bottom bar and home view 1 are restored,
			// in that order.
			SharedPreferencesUtils.setUserLogin(mActivity, false);
			SharedPreferencesUtils.setStringInfo(mActivity,"user_info", "");
			mActivity.destroyJpush();
			mActivity.awakenMainTitle();
        	mActivity.showButtom();
        	mActivity.setHomeView(1);
		}
		
	}
	
	/**
	 *  Token一致时在用户信息中将该键置为"1"
	 * @param token
	 * @param key
	 */
	public void informUserInfo(String token,String key) {
		MainActivity mActivity = getMainActivity();
		if(mActivity == null){
			return;
		}
		String mToken = SharedPreferencesUtils.getUserInfoByKey(mActivity,"token");
		if(mToken.equals(token)){
			// The profile is read as a JSON string, changed in place by key and written back
			// whole.
			String info = SharedPreferencesUtils.getStringInfo(mActivity, "user_info", "");
			try {
				// If the stored text is not valid JSON, for example the empty default, the
				// JSONException is swallowed and nothing is written back.
				JSONObject object = new JSONObject(info);
				object.put(key, "1");
				SharedPreferencesUtils.setStringInfo(mActivity,"user_info", object.toString());
			} catch (JSONException e) {
			}
		}
		
	}
	
	/**
	 *  审换菜单的返回
	 */
	public void summaryGoBack() {
		MainActivity mActivity = getMainActivity();
		if (mActivity == null)
			return;
		mActivity.doSummaryFinish();
	}

	public MainActivity getMainActivity() {
		return (MainActivity) AppManager.getAppManager()
				.getActivity(MainActivity.class);
	}
	
	/**
	 * 回调一个空的JSON对象
	 * @param mWebview
	 * @param array
	 */
	public void getXY(IWebview mWebview,JSONArray array){
		  JsonObject retJSONObj = new JsonObject();
		  // The first JavaScript argument is the callback id; the reply is an empty Gson object,
		  // serialised as {}.
		  String callBack = array.optString(0);
		  JSUtil.execCallback(mWebview, callBack, retJSONObj.toString(),JSUtil.OK,false);
	}
}
