/*
 * Registration screen for a phone number, SMS code and password, which chains several server
 * calls. Tapping the get-code button checks the phone, starts a three-minute countdown and
 * requests an SMS code. Tapping register validates all three inputs, then checks the code with the
 * server. Only if that succeeds does it register, and only if registration succeeds does it log
 * in. Login stores the user info, sends it as a script to MainActivity's web view, reloads
 * MainActivity and closes this screen. The phone, code and password fields are filled by the
 * validators and read later by the request methods, and one progress dialog is shared by all four
 * requests.
 */
package com.solrevik.patient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.solrevik.patient.R;
import com.solrevik.patient.base.BaseSolrevikActivity;
import com.solrevik.patient.base.SolrevikApplication;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.model.BaseResult;
import com.solrevik.patient.model.UserInfo;
import com.solrevik.patient.network.RequestApi;
import com.solrevik.patient.utils.AppUtil;
import com.solrevik.patient.utils.JsonUtil;
import com.solrevik.patient.utils.SecurityUtil;
import com.solrevik.patient.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 注册界面
 */
public class RegisterActivity extends BaseSolrevikActivity implements View.OnClickListener { 
	private Context mContext;

	private EditText et_phone;
	private EditText et_verify;
	private EditText et_password;

	private Button btn_register;
	private TextView tv_getcode;
	private TextView tv_gologin;
	private TextView tv_gohome; 

	private ProgressDialog progressDialog;

	/**
	 * These three are set only as a side effect of verifyRegister or verifyCode, and the request
	 * methods read them. A request must therefore run after a validation that passed, or it will
	 * send stale or null values.
	 */
	private String phone;
	private String code;      
	private String password;
	/**
	 * Only the most recent countdown is kept, so onDestroy can cancel it.
	 */
	private CountDownTimer timer;
	
    @Override
	public void initView() { 
		hideBottom();
		awakenLoginTitle(); 
		setLoginConterText("注册");
		setContentView(R.layout.activity_register_layout);
		mContext = this;

        mImgbtn_title_return.setBackgroundResource(R.drawable.d_mm_title_back_white);

		// These lookups only find views because setContentView has already installed the layout a
		// few lines above.
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify = (EditText) findViewById(R.id.et_verify);
		et_password = (EditText) findViewById(R.id.et_password);

		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_gologin = (TextView) findViewById(R.id.tv_gologin);

		tv_gohome = (TextView) findViewById(R.id.tv_gohome);		
	}

	@Override
	public void initAction() {		 
		tv_getcode.setOnClickListener(this);
		btn_register.setOnClickListener(this);		 
		tv_gologin.setOnClickListener(this);
		tv_gohome.setOnClickListener(this);

		// A single dialog is shared by every request listener below: onRequest shows it, and both
		// onSuccess and onError dismiss it. Touching outside does not close it, so the user waits
		// for the response.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getResources().getString(R.string.load));
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}     
 
	/**
	 * @category 检验注册数据
	 * @return
	 */
	private boolean verifyRegister() {
		// Checks run in a fixed order (phone, then password, then code), and only the first
		// failure is shown as a toast. The password is read only after the phone passes, and the
		// code only after the password passes, so a failing check leaves the later fields
		// unchanged.
		boolean valid = false;
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空!");
		} else if (phone.length() < 11) {
			showToast("手机号不能小于11位!");
		} else if (!StringUtils.isNumeric(phone)) {
			showToast("手机号必须是数字!");
		} else {			
			password = et_password.getText().toString();
			if (TextUtils.isEmpty(password)) {
				showToast("密码不能为空!");
			} else if (password.length() < 6){
				showToast("密码不能小于6位!");
			} else {
				code = et_verify.getText().toString();
				if (TextUtils.isEmpty(code)) {
					showToast("验证码不能为空!");
				} else if (code.length() < 4) {
					showToast("验证码不能小于4位!");
				} else if (!StringUtils.isNumeric(code)) {
					showToast("验证码必须是数字!");
				} else {
					valid = true;
				}
			} 	 			
		}
		return valid;
	}

    /**
     * @category 检验手机号
	 * @return
	 */
	private boolean verifyCode() {
		// Applies the same phone rules as verifyRegister without touching the password or code. A
		// pass leaves phone set for getCodeByHttP.
		boolean valid = false;
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空!");
		} else if (phone.length() < 11) {
			showToast("手机号不能小于11位!");
		} else if (!StringUtils.isNumeric(phone)) {
			showToast("手机号必须是数字!");
		} else {
	    	valid = true;
		} 
		return valid;
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent mIntent = new Intent(); 
		switch (v.getId()) {
		case R.id.imgbtn_title_return:
			finish();
			break; 
		case R.id.tv_getcode:
			if (!AppUtil.isNetworkOk(mContext)) {
	    		this.showToast(R.string.not_network);
			} else {
				// 验证手机号
				if (verifyCode()) {
					// 设置倒计时
					timer = new CountDownTimer(3 * 60 * 1000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							// The first tick fires right after start, so the button and phone
							// field are locked at once. The phone cannot be edited while the code
							// sent to it is pending.
							tv_getcode.setEnabled(false);
							tv_getcode.setClickable(false);
							et_phone.setEnabled(false);
							// The timer runs for 3 * 60 * 1000 = 180000 ms with a 1000 ms tick.
							// The label therefore counts down in whole seconds from about 180,
							// using integer division of the remaining milliseconds.
							tv_getcode.setText(millisUntilFinished / 1000
									+ "秒后可发送");
						}

						@Override
						public void onFinish() {
							// Unlocks the button and phone field and restores the label, so a new
							// code can be requested.
							tv_getcode.setEnabled(true);
							tv_getcode.setClickable(true);
							et_phone.setEnabled(true);
							tv_getcode.setText("获取验证码");
						}
					};
					// The countdown starts before the SMS request is sent, so the button stays
					// locked even if the request fails.
					timer.start();
					// 获取验证码
					getCodeByHttP();
				}
			}
			break;

		case R.id.tv_gologin:
			mIntent.setClass(mContext, LoginActivity.class);
			startActivity(mIntent);
			finish();
			break;

		case R.id.tv_gohome: 
			// An empty script makes goHomePage skip executeScript; it only reloads MainActivity
			// with tag 9 and finishes.
			goHomePage("", 9);
			break;

		case R.id.btn_register:
			// The code is checked with the server first; registration itself only starts from that
			// check's success callback.
			if (!AppUtil.isNetworkOk(mContext)) {
	    		this.showToast(R.string.not_network);
			} else {
				// 验证注册数据
				if (verifyRegister()) {
					// 验证验证码
					verifyCodeByHttP();	
				}
			}
			break;

		default:
			break;
		}
	}
 
	/**
	 * @category 注册
	 */
	public void doRegisterByHttP(){
					// Runs only after verifyCodeByHttP succeeds, and uses the phone and password
					// captured by verifyRegister.
					RequestManager.RequestListener requestListener = new RequestManager.RequestListener() { 
						
						// 成功获得数据
						@Override
						public void onSuccess(String response,
								Map<String, String> replyHeaders, String extra,
								int actionId) { 
							progressDialog.dismiss();
							BaseResult res = JsonUtil.fromJson(response,
									BaseResult.class);
							switch (actionId) { 
							case 2:		
								// A status of "1" is treated as success; any other status shows
								// the server's error message as a toast.
								if (res.getStatus().equals("1")) { 
									showToast("注册成功");
									// Logs in straight away with the same phone and password, so
									// the user does not pass through the login screen.
									doLoginByHttP();
								} else {
									showToast(res.getErrorMsg());
								}
								break; 
							default:
								break;
							} 
						} 
						 
						// 加载等待提示
						@Override
						public void onRequest() {
							 progressDialog.show();
						}

						
						// 错误获得数据
						@Override
						public void onError(String error, String message, int actionId) {
							Log.i("doLoginByHttp_Error", "error=" + error
									+ "actionId:" + actionId + ", onError!\n" + message);
							progressDialog.dismiss(); 
						}
 
					};

					Map<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("role", "1");
					// The password is sent only after passing through SecurityUtil.encryptMD5,
					// never as typed.
					param.put("password", SecurityUtil.encryptMD5(password));
					RequestApi.getInstance().RequestByPost(
							"http://app.example:8202/appserver/userRegister.json", param,
							requestListener, 2);
			}

	
			 
		
	/**
	 * @category 验证注册数据
	 */
	public void verifyCodeByHttP(){
					// Action id 6 is passed with the request and matched in onSuccess; other ids
					// fall into the default branch and are ignored.
					RequestManager.RequestListener requestListener = new RequestManager.RequestListener() { 
						
						// 成功获得数据
						@Override
						public void onSuccess(String response,
								Map<String, String> replyHeaders, String extra,
								int actionId) { 
							progressDialog.dismiss();
							BaseResult res = JsonUtil.fromJson(response,
									BaseResult.class);
							switch (actionId) {							 
							case 6:
								// Only a confirmed code leads to the register call; a rejected
								// code stops the chain here with a toast.
								if (res.getStatus().equals("1")) { 
									// 注册
									doRegisterByHttP();	
								} else {
									showToast(res.getErrorMsg());
								}
								break; 
							default:
								break;
							} 
						} 
						 
						// 加载等待提示
						@Override
						public void onRequest() {
							 progressDialog.show();
						}

						
						// 错误获得数据
						@Override
						public void onError(String error, String message, int actionId) {
							Log.i("doLoginByHttp_Error", "error=" + error
									+ "actionId:" + actionId + ", onError!\n" + message);
							progressDialog.dismiss(); 
						}
 
					};

					// bizType marks the code as one issued for registration, the same value
					// getCodeByHttP sends.
					Map<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("authCode", code);
					param.put("bizType", "MEMBER_REGIST");
					RequestApi.getInstance().RequestByPost(
							"http://app.example:8202/appserver/checkACK.json", param,
							requestListener, 6);
			}

	/**
	 * 登录到首页
	 */
	private void goHomePage(){
		// Opens MainActivity as a new activity and closes this one, unlike the two-argument
		// overload, which reuses a running instance.
		Intent intent = new Intent(mContext,MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * @category 获取验证码
	 */
	public void getCodeByHttP(){
					// Reuses action id 6 like verifyCodeByHttP, but each call has its own
					// listener, so the two responses do not mix.
					RequestManager.RequestListener requestListener = new RequestManager.RequestListener() { 
						
						// 成功获得数据
						@Override
						public void onSuccess(String response,
								Map<String, String> replyHeaders, String extra,
								int actionId) { 
							progressDialog.dismiss();
							BaseResult res = JsonUtil.fromJson(response, BaseResult.class);
							switch (actionId) {							 
							case 6:
								if (res.getStatus().equals("1")) {									
									showToast("短信发送成功");													 
								} else {
									showToast(res.getErrorMsg());
								}
								break; 
							default:
								break;
							} 
						} 
						 
						// 加载等待提示
						@Override
						public void onRequest() {
							 progressDialog.show();
						}

						
						// 错误获得数据
						@Override
						public void onError(String error, String message, int actionId) {
							Log.i("doLoginByHttp_Error", "error=" + error
									+ "actionId:" + actionId + ", onError!\n" + message);
							progressDialog.dismiss();  
						}
 
					};

					// Sends only the phone and business type; the code itself is checked later by
					// verifyCodeByHttP.
					Map<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("bizType", "MEMBER_REGIST");
					RequestApi.getInstance().RequestByPost(
							"http://app.example:8202/appserver/sendACK.json", param,
							requestListener, 6);
			}

	/**
	 * @category 登录
	 */
	public void doLoginByHttP(){
					RequestManager.RequestListener requestListener = new RequestManager.RequestListener() { 
						
						// 成功获得数据
						@Override
						public void onSuccess(String response,
								Map<String, String> replyHeaders, String extra,
								int actionId) { 
							progressDialog.dismiss();
							BaseResult res = JsonUtil.fromJson(response, BaseResult.class);
							switch (actionId) {
							case 1:
								if (res.getStatus().equals("1")) {	 
								
						            JSONObject memberinfo;
						            try {
						                // The user fields are read from the "data" object.
						                // optString returns an empty string for any missing key
						                // instead of throwing.
						                memberinfo = new JSONObject(response).optJSONObject("data");
						                UserInfo info = new UserInfo();
						                info.setToken(memberinfo.optString("token"));
						                info.setId(memberinfo.optString("memberId"));
						                info.setRole(memberinfo.optString("memberRole"));
						                info.setName(memberinfo.optString("memberName"));
						                info.setNick(memberinfo.optString("memberNick"));
						                info.setPhone(memberinfo.optString("phone"));
						                info.setCityCode(memberinfo.optString("cityCode"));
						                info.setFaceMarkUrl(memberinfo.optString("faceMarkUrl"));
						                info.setIdentityVerify(memberinfo.optString("identityVerify"));
						                info.setIsComplete(memberinfo.optString("isComplete"));
						                info.setBirthday(memberinfo.optString("birthday"));
						                info.setSex(memberinfo.optString("sex"));
						                info.setAddress(memberinfo.optString("address"));
										
										String token = memberinfo.optString("token");
										// The token is saved through its own preference setter, in
										// addition to the full user info cached below.
										SharedPreferencesUtils.setUserInfo(mContext,token);
										try {
		                                        // A failing disk-cache write is only logged. Control
		                                        // then goes on to the preference updates and
		                                        // navigation, and the memory cache is skipped
		                                        // because it comes after the disk write.
		                                        SolrevikApplication.getInstance().setDiskCache("user_info", JsonUtil.toJson(info));
		                                        SolrevikApplication.getInstance().setMemCache("user_info", info);
		                                } catch (IOException e) {
		                                        e.printStackTrace();
		                                }
										// 清除记住的密码
										SharedPreferencesUtils.setStringInfo(
												mContext, "user_pwd", "");
										// 清除记住的手机号
										SharedPreferencesUtils.setStringInfo(mContext,
												"user_phone", "");

										// 清除记住密码
										SharedPreferencesUtils.setBoolInfo(mContext,
												"remem_pwd", false);
										
										// The raw "data" JSON is also kept in preferences under
										// "user_info". This is separate from the UserInfo object
										// cached above.
										SharedPreferencesUtils.setStringInfo(mContext,
												"user_info", memberinfo.toString());	

										// The token and serialized UserInfo are placed inside
										// single-quoted JavaScript literals. They are escaped
										// first, so a quote or backslash in either value cannot
										// end the literal early.
										String str = String.format("javascript:getNavtiveMemberInfo('%s', '%s');",
												escapeScriptString(token), escapeScriptString(JsonUtil.toJson(info)));
									Log.i("tag注册", "memberinfo.toString()=="+info.toString());
									// Tag 1 asks MainActivity to reload after a login, in contrast
									// with the plain return to home, which uses tag 9.
									goHomePage(str, 1);
						            } catch (JSONException e) {
						                e.printStackTrace();
						            }
								} else {
									showToast(res.getErrorMsg());
								}
								break; 
								
							default:
								break;
							} 
						} 
						 
						// 加载等待提示
						@Override
						public void onRequest() {
							 progressDialog.show();
						}

						
						// 错误获得数据
						@Override
						public void onError(String error, String message, int actionId) {
							Log.i("doLoginByHttp_Error", "error=" + error
									+ "actionId:" + actionId + ", onError!\n" + message);
							progressDialog.dismiss(); 
						}
 
					};

					Map<String, String> param = new HashMap<String, String>();
					param.put("phone", phone);
					param.put("role", "1");
					// This condition is read before the login response arrives. If the remember
					// flag is on and the stored phone matches, the stored "user_pwd" value is sent
					// unchanged. Otherwise the typed password is hashed. On a successful login
					// these remembered values are then cleared.
					if(SharedPreferencesUtils.getBoolInfo(mContext, "remem_pwd", false)
							&& phone.equals(SharedPreferencesUtils.getStringInfo(mContext, "user_phone", ""))){
						param.put("password", SharedPreferencesUtils.getStringInfo(mContext, "user_pwd", null));
					}else{
						param.put("password", SecurityUtil.encryptMD5(password));
					}					 
					// The device id from TelephonyManager is sent as "uniqueNo" with every login
					// request.
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					param.put("uniqueNo", tm.getDeviceId());
					RequestApi.getInstance().RequestByPost(
							"http://app.example:8202/appserver/login.json", param,
							requestListener, 1);
			}	
 
	/**
	 * 将文本转为 JavaScript 字符串字面量中的内容
	 */
	private static String escapeScriptString(String s) {
		// String.valueOf turns a null input into the text "null" rather than throwing.
		String value = String.valueOf(s);
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Control characters below 0x20, both quote kinds, backslash, angle brackets,
			// ampersand, percent and the U+2028/U+2029 separators are escaped; every other
			// character is copied as is.
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @category 更新当前视图数据
	 */
	private void goHomePage(String str,int tag){
		// The running MainActivity is looked up in the app's activity stack. If there is none, no
		// script runs and nothing is reloaded, but this screen still finishes.
		MainActivity mainActivity = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
        if (mainActivity != null) {
        	// An empty string skips the script, so the same method serves both the login path and
        	// the plain return to home.
        	if (!StringUtils.isEmpty(str)) {
            	MainActivity.getIwebInstance().executeScript(str);
			}
            mainActivity.doReload(tag);
        } 
		finish(); // 退出当前Activity
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so its onTick and onFinish callbacks no longer touch this
		// screen's views after it is destroyed; it is null if no code was ever requested.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
