/*
 * Drives the forgot-password screen through two server round trips. Pressing the code button
 * checks the phone number, starts a 180-second lockout countdown and asks the server to send an
 * SMS code. Pressing the submit button checks all four fields, then verifies the SMS code with the
 * server, and only on success posts the new password. The fields phone, password and code are
 * filled by the verify methods and later read by the request methods, so a request must always
 * follow a successful check. One ProgressDialog is shared by every request and stays on screen
 * across the check-then-reset chain.
 */
package com.solrevik.patient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.manager.RequestManager;
import com.solrevik.patient.R;
import com.solrevik.patient.base.BaseSolrevikActivity;
import com.solrevik.patient.manager.AppManager;
import com.solrevik.patient.model.BaseResult;
import com.solrevik.patient.network.RequestApi;
import com.solrevik.patient.utils.AppUtil;
import com.solrevik.patient.utils.JsonUtil;
import com.solrevik.patient.utils.SecurityUtil;
import com.solrevik.patient.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码界面
 * 
 * 
 */
public class ForgotPassWordActivity extends BaseSolrevikActivity{
	
	private Context mContext;
	private ProgressDialog progressDialog;
	private EditText et_phone;
	private EditText et_verify;
	private TextView tv_getcode;
	/**
	 * Set only by verifyRegister and verifyCode. The request methods send whatever value the last
	 * check stored.
	 */
	private String phone;
	private String password;
	private String confirm_password;
	private EditText et_password;
	private EditText et_confirm_password;
	private Button btn_forgot;
	private String code;
	private TextView tv_gologin;
	private TextView tv_gohome;
	/**
	 * Kept as a field so onDestroy can cancel a countdown that is still running.
	 */
	private CountDownTimer timer;
	@Override
	public void initView() {
		hideBottom();
		awakenLoginTitle();
		setLoginConterText("找回密码");
		setContentView(R.layout.activity_forgot_password_layout);
		mContext = this;
		mImgbtn_title_return.setBackgroundResource(R.drawable.d_mm_title_back_white);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify = (EditText) findViewById(R.id.et_verify);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		btn_forgot = (Button) findViewById(R.id.btn_forgot);
		tv_gologin = (TextView) findViewById(R.id.tv_gologin);
		tv_gohome = (TextView) findViewById(R.id.tv_gohome);
	}

	@Override
	public void initAction() {
		tv_getcode.setOnClickListener(this);
		btn_forgot.setOnClickListener(this);
		tv_gologin.setOnClickListener(this);
		tv_gohome.setOnClickListener(this);
		// Built here rather than in initView because it needs mContext, which initView sets;
		// initView is expected to run first.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getResources().getString(R.string.load));
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 *  验证注册信息.
	 * @return
	 */
	private boolean verifyRegister() {
		// Checks run in field order: phone, password, code, then confirmation. The first failure
		// shows its toast and stops. For example, a 10-digit phone fails before the password is
		// read.
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空!");
			return false;
		}else if (phone.length() < 11) {
			showToast("手机号不能小于11位!");
			return false;
		} else if (!StringUtils.isNumeric(phone)) {
			showToast("手机号必须是数字!");
			return false;
		}
		 
		password = et_password.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空!");
			return false;
		} else if (password.length() < 6) {
			showToast("密码不能小于6位!");
			return false;
		} 	
		
		

		
		
		code = et_verify.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空!");
			return false;
		} else if (code.length() < 4) {
			showToast("验证码不能小于4位!");
			return false;
		} else if (!StringUtils.isNumeric(code)) {
			showToast("验证码必须是数字!");
			return false;
		}
		
		// The confirmation is checked last, against the password already stored above, so both
		// fields must match character for character.
		confirm_password = et_confirm_password.getText().toString();
		if (TextUtils.isEmpty(confirm_password)) {
			showToast("确认密码不能为空!");
			return false;
		} else if (confirm_password.length() < 6) {
			showToast("确认密码不能小于6位!");
			return false;
		}  else if (!confirm_password.equals(password)) {
			showToast("两次输入密码必须相同！");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Checks only the phone, because that is all the SMS-code request needs.
	 */
	private boolean verifyCode() {
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空!");
			return false;
		}else if (phone.length() < 11) {
			showToast("手机号不能小于11位!");
			return false;
		} else if (!StringUtils.isPhoneNumberValid(phone)) {
			showToast("手机号必须是数字!");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Used only by the go-to-login branch.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.imgbtn_title_return: {
			finish();
			break;
		}
	
		case R.id.tv_getcode: {
			if(!AppUtil.isNetworkOk(mContext)) {
				showToast(R.string.not_network);
				break;
			}
			if(verifyCode()) {
				// Counts down 180000 ms in 1000 ms ticks, which is a three-minute lockout. Each
				// tick turns the remaining milliseconds into whole seconds, so 120500 ms left
				// shows 120.
				timer = new CountDownTimer(180000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// The button and phone field are locked on every tick, so the lock holds
						// until onFinish even if the request below fails.
						tv_getcode.setEnabled(false);
						tv_getcode.setClickable(false);
						et_phone.setEnabled(false);
						tv_getcode.setText(millisUntilFinished/1000 +"秒后可发送");
					
					}
					@Override
					public void onFinish() {
						tv_getcode.setEnabled(true);
						tv_getcode.setClickable(true);
						et_phone.setEnabled(true);
						tv_getcode.setText("获取验证码");
					
					}
				};
				timer.start();
				// The timer starts before the request is sent, so the lockout begins as soon as
				// the phone passes its check.
				getCodeByHttP();
			}
			break;
		}
		
		case R.id.btn_forgot: {
			if(!AppUtil.isNetworkOk(mContext)) {
				showToast(R.string.not_network);
				break;
			}
			if(verifyRegister()) {
				// Sends only the code check. If the server accepts the code, its callback chains
				// into doForgotByHttP.
				verifyCodeByHttP();
			}
			break;
		}
		
		case R.id.tv_gologin: {
			mIntent.setClass(mContext, LoginActivity.class);
			startActivity(mIntent);
			finish();
			break;
		}

		case R.id.tv_gohome: {
			// Passes an empty script, so goHomePage only reloads MainActivity with tag 9 before
			// this screen closes.
			goHomePage("",9);
			break;
		}
		}
	}

	/**
	 * Posts the phone and the hashed new password under action id 2, which the callback matches to
	 * act on the reply. It is called only after the SMS code has been accepted.
	 */
	public void doForgotByHttP() {
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
			/**
			 * actionId：请求标识（唯一性），方便请求返回时识别对应的请求
			 * responce：请求到的数据
			 */
			public void onSuccess(String responce,
					Map<String, String> extra, String url, int actionId) {
				progressDialog.dismiss();
				
				BaseResult res = JsonUtil.fromJson(responce,BaseResult.class);
				switch (actionId) {
					case 2:{
						// A status of "1" counts as success and closes this screen. Any other
						// status shows a generic failure toast.
						if(res.getStatus().equals("1")){
							showToast("找回密码成功");
							finish();
						} else {
							showToast("找回密码失败");
						}
						break;
					}
				}
			}
			public void onRequest() {
				progressDialog.show();
			}
			public void onError(String error, String message, int actionId) {
				Log.i("doLoginByHttp_Error", "error=" + error
						+ "actionId:" + actionId + ", onError!\n" + message);
				progressDialog.dismiss();
			}
		};

		Map<String, String> param = new HashMap<String, String>();
		
		param.put("phone", phone);
		// The password goes through SecurityUtil.encryptMD5 before it is sent, never as entered.
		param.put("password", SecurityUtil.encryptMD5(password));

		RequestApi.getInstance().RequestByPost(
				"http://api.example:8202/appserver/getPassword.json",param,
				requestListener, 2);
	}

	/**
	 * Opens a fresh MainActivity instead of reusing a running one, then closes this screen.
	 */
	private void goHomePage() {
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Looks up a running MainActivity through AppManager. If one exists, it runs the optional
	 * script and then doReload(tag). This screen finishes either way, even when no MainActivity is
	 * found.
	 */
	private void goHomePage(String str,int tag) {
		MainActivity mainActivity = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
		if (mainActivity != null){
			if(!StringUtils.isEmpty(str))
				MainActivity.getIwebInstance().executeScript(str);
			mainActivity.doReload(tag);
		}
		finish();
	}
	
	
	/**
	 * Asks the server to send an SMS code to phone for the LOGIN_PASSWORD business type under
	 * action id 6. A non-"1" status shows the server's error text.
	 */
	public void getCodeByHttP() {
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
			/**
			 * actionId：请求标识（唯一性），方便请求返回时识别对应的请求
			 * responce：请求到的数据
			 */
			public void onSuccess(String responce,
					Map<String, String> extra, String url, int actionId) {
				progressDialog.dismiss();
				
				BaseResult res = JsonUtil.fromJson(responce,BaseResult.class);
				switch (actionId) {
					case 6:{
					
						if(res.getStatus().equals("1")){
							showToast("短信发送成功");
						} else {
							showToast(res.getErrorMsg());
						}
						break;
					}
				}
			}
			public void onRequest() {
				progressDialog.show();
			}
			public void onError(String error, String message, int actionId) {
				Log.i("doLoginByHttp_Error", "error=" + error
						+ "actionId:" + actionId + ", onError!\n" + message);
				progressDialog.dismiss();
			}
		};

		Map<String, String> param = new HashMap<String, String>();
		
		param.put("phone", phone);
		param.put("bizType", "LOGIN_PASSWORD");
		
		RequestApi.getInstance().RequestByPost(
				"http://api.example:8202/appserver/sendACK.json",param,
				requestListener, 6);
	}
	
	/**
	 * Checks the entered code against the server under action id 6, sharing the business type with
	 * getCodeByHttP.
	 */
	public void verifyCodeByHttP() {
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
			/**
			 * actionId：请求标识（唯一性），方便请求返回时识别对应的请求
			 * responce：请求到的数据
			 */
			public void onSuccess(String responce,
					Map<String, String> extra, String url, int actionId) {
				
				BaseResult res = JsonUtil.fromJson(responce,BaseResult.class);
				switch (actionId) {
					case 6:{
						// On success the dialog is left showing, because doForgotByHttP's callback
						// dismisses it after the second request. Only the failure branch dismisses
						// it here.
						if(res.getStatus().equals("1")){
							doForgotByHttP();
						} else {
							progressDialog.dismiss();
							showToast(res.getErrorMsg());
						}
						break;
					}
				}
			}
			public void onRequest() {
				progressDialog.show();
			}
			public void onError(String error, String message, int actionId) {
				Log.i("doLoginByHttp_Error", "error=" + error
						+ "actionId:" + actionId + ", onError!\n" + message);
				progressDialog.dismiss();
			}
		};

		Map<String, String> param = new HashMap<String, String>();
		
		param.put("phone", phone);
		param.put("authCode", code);
		param.put("bizType", "LOGIN_PASSWORD");

		RequestApi.getInstance().RequestByPost(
				"http://api.example:8202/appserver/checkACK.json",param,
				requestListener, 6);
	}
	
	

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they do not update the views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
