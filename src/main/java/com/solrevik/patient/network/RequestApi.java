/*
 * Builds form-style POST bodies for the app's server calls and hands them to the shared
 * RequestManager, which reports back through the caller's listener tagged with the caller's action
 * code. One instance, created when the class loads, serves every caller.
 */
package com.solrevik.patient.network;

import com.android.volley.manager.RequestManager;
import com.google.gson.Gson;
import com.solrevik.patient.base.SolrevikApplication;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.utils.StringUtils;

import java.util.Map;

public class RequestApi{
	private static RequestApi requestApi;
	
	static {
		requestApi = new RequestApi();
	}
	
	public static RequestApi getInstance() {
		return requestApi;
	}
	/**
	 * Posts to userRegister.json under the base taken from the app config key member_server; a
	 * null map leaves the jsonStr value with nothing after it.
	 */
	public void RequestMember(final Map<String,String> data,final RequestManager.RequestListener requestListener,final int action){

		String url =
				SolrevikApplication.getInstance().appconfig.get("member_server")+ "userRegister.json";
		String param = "sign=adf&signType=RSA&jsonStr=";
		Gson gson = new Gson();
		if (data != null) {
			param += gson.toJson(data);
		}
		RequestManager.getInstance().post(url, param, requestListener,
				action);
	}

	public void RequestChat(String url,final Map<String,String> data,final RequestManager.RequestListener requestListener,final int action){
		String param = "jsonReq=";
		if (data != null) {
			param += new Gson().toJson(data);
		}
		RequestManager.getInstance().post(url, param, requestListener,
				action);
	}

	public void RequestByPost(String url,final Map<String,String> data,final RequestManager.RequestListener requestListener,final int action){
		String param = "jsonReq=";
		Gson gson = new Gson();
		// When data is null no token is added either; otherwise the stored token is written into
		// the caller's own map, e.g. {"a":"1"} with token t is sent as
		// jsonReq={"a":"1","token":"t"}.
		if (data != null) {
			String mToken = SharedPreferencesUtils.getUserInfoByKey(
					SolrevikApplication.getInstance(), "token");
			if (!StringUtils.isEmpty(mToken))
				data.put("token", mToken);

			param += gson.toJson(data);
		}
		RequestManager.getInstance().post(url, param, requestListener,
				action);
	}

}
