/*
 * Runs the sign-in screen. initView sets the layout and finds the widgets, then initAction wires
 * the clicks, restores a remembered phone number and password prefix, and watches the password
 * field. On login, verifyLogin checks the input and fills phone and password, and doLoginByHttP
 * posts them. On success it caches the member data, updates the remember-password preferences and
 * passes a script to the main web page through goHomePage. The "remem_pwd", "user_pwd" and
 * "user_phone" preference keys are shared by the restore, the text watcher and both request steps,
 * and every exit path ends in finish().
 */
package com.solrevik.patient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseSolrevikActivity implements View.OnClickListener{

	private Context mContext;
	private Button btn_login;       //登录按钮
	private CheckBox remember_password;   //记住密码
	private EditText et_phone,et_password;   //账号 密码
	private TextView tv_forget_pwd,tv_register,tv_look;		 //忘记密码  注册
	private ProgressDialog progressDialog;
	/**
	 * Filled only by verifyLogin, so doLoginByHttP depends on a successful verifyLogin call having
	 * run just before it.
	 */
	private String phone,password;
	@Override
	public void initView() {
		hideBottom();
		awakenLoginTitle();
		setContentView(R.layout.activity_login_layout);
		
		mContext = this;
		
		mImgbtn_title_return.setBackgroundResource(R.drawable.d_mm_title_back_white);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_look = (TextView) findViewById(R.id.tv_look);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void initAction() {
		// initAction uses views found in initView, so initView must already have set the content
		// view.
		remember_password = (CheckBox) findViewById(R.id.remember_password);
		tv_forget_pwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_look.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		
		// The restore runs before the password watcher is added further down, so this prefill does
		// not clear the remembered state.
		if(SharedPreferencesUtils.getBoolInfo(mContext, "remem_pwd", false)){			//判断之前是否勾选“记住密码”
			remember_password.setChecked(true);
			if(!StringUtils.isEmpty(SharedPreferencesUtils.getStringInfo(mContext, "user_pwd", ""))){
				// The stored value is the MD5 digest written by the success callback, so the field
				// gets only its first six characters as a placeholder; while remem_pwd stays true,
				// login sends the full stored digest instead of this text.
				et_password.setText(SharedPreferencesUtils.getStringInfo(mContext, "user_pwd", "").substring(0,6));
			}
			et_phone.setText(SharedPreferencesUtils.getStringInfo(mContext, "user_phone", ""));
		}
		
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage(getResources().getString(R.string.load));
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		/**
		 * 判断密码输入框内容如果发生改变，则设置成没有勾选“记住密码”，并清除之前的记住的密码等信息
		 */
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the password wipes the flag and the stored digest and unchecks the
                // box before the change lands, so the next login hashes the typed text rather than
                // reusing the stored digest.
                boolean remem_pwd = SharedPreferencesUtils.getBoolInfo(mContext, "remem_pwd", false);
                if(remem_pwd){
                	SharedPreferencesUtils.setBoolInfo(mContext, "remem_pwd", false);
                	SharedPreferencesUtils.setStringInfo(mContext, "user_pwd", "");
                	if(remember_password.isChecked()){
                		remember_password.setChecked(false);
                	}
                }
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built once and used only by the branches that open another screen.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.imgbtn_title_return:         //返回
			// The tag goes to MainActivity.doReload: 9 here and for tv_look, 0 for the back key, 1
			// after a successful login.
			goHomePage("",9);
			break;
			
		case R.id.tv_forget_pwd:               //忘记密码
			mIntent.setClass(mContext, ForgotPassWordActivity.class);
			startActivity(mIntent);
			break;
			
		case R.id.btn_login:              //登录
			// Without a network the click stops here, before any validation toast.
			if(!AppUtil.isNetworkOk(mContext)){
				showToast(R.string.not_network);
				return;
			}
			if(verifyLogin()){
				doLoginByHttP();
			}
			break;
			
		case R.id.tv_register:			//注册
			mIntent.setClass(mContext, RegisterActivity.class);
			startActivity(mIntent);
			// Register closes this screen, while forgot password leaves it on the back stack.
			finish();
			break;
			
		case R.id.tv_look:				//看看去
			goHomePage("",9);
			break;
		case R.id.btn_back:
			AppManager.getAppManager().finishActivity(LoginActivity.class);
			break;
		default:
			break;
		}
	}
	
	public void doLoginByHttP() {
		RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

			@Override
			public void onSuccess(String response, Map<String, String> headers,
					String url, int actionId) {
				// Dismissed before the status check, so the dialog closes on every reply,
				// including failures.
				progressDialog.dismiss();
				BaseResult res = JsonUtil.fromJson(response, BaseResult.class);
				// actionId 1 matches the id passed to RequestByPost below; other ids are ignored.
				switch (actionId) {

				case 1:
					if (res.getStatus().equals("1")) {
						try {
							JSONObject object = new JSONObject(response);
							JSONObject memberinfo = object.optJSONObject("data");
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
							info.setProvinceCode(memberinfo.optString("provinceCode"));
							info.setLbsX(memberinfo.optString("lbsX"));
							info.setLbsY(memberinfo.optString("lbsY"));
							info.setAddressExt(memberinfo.optString("addressExt"));
							
							String token = memberinfo.optString("token");
							// The token is stored on its own as well as inside the cached
							// UserInfo.
							SharedPreferencesUtils.setUserInfo(mContext, token);
							
							
							try {
								// UserInfo is cached under "user_info" on disk as JSON and in
								// memory; a disk write failure is only logged, and the login goes
								// on.
								SolrevikApplication.getInstance().setDiskCache("user_info", JsonUtil.toJson(info));
								SolrevikApplication.getInstance().setMemCache("user_info", info);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							if (remember_password.isChecked()) {
								String tempPass;
								// tempPass takes the form the stored prefix is compared with: if
								// remem_pwd is still true the field holds the restored
								// six-character prefix, otherwise it holds the typed password,
								// which is hashed.
								if (SharedPreferencesUtils.getBoolInfo(mContext, "remem_pwd", false)) {
									tempPass = et_password.getText().toString();
								} else {
									tempPass = SecurityUtil.encryptMD5(et_password.getText().toString());
								}
								String temprePass = SharedPreferencesUtils.getStringInfo(mContext, "user_pwd", "");
								// The digest is rewritten when nothing is stored or the prefix
								// differs. Example: the field was restored as the prefix and
								// equals it, so the stored digest is kept; after a fresh typing
								// the full digest is longer than the prefix, so it is stored anew.
								if (StringUtils.isEmpty(temprePass) || !temprePass.substring(0, 6).equals(tempPass)) {
									SharedPreferencesUtils.setStringInfo(mContext, "user_pwd", SecurityUtil.encryptMD5(et_password.getText().toString()));
								}
								SharedPreferencesUtils.setStringInfo(mContext,"user_phone", phone);
								SharedPreferencesUtils.setBoolInfo(mContext,"remem_pwd", true);
							} else {
								// An unchecked box clears all remembered credentials.
								SharedPreferencesUtils.setStringInfo(mContext,"user_pwd", "");
								SharedPreferencesUtils.setStringInfo(mContext,"user_phone","");
								SharedPreferencesUtils.setBoolInfo(mContext,"remem_pwd", false);
							}
							// The raw member JSON is also kept in preferences, separate from the
							// cached UserInfo.
							SharedPreferencesUtils.setStringInfo(mContext,"user_info", memberinfo.toString());
							
							//用户登录成功，注册jpush
							
							String memberRole = memberinfo.optString("memberRole");
							String memberId = memberinfo.optString("memberId");
							// Push registration happens only while the main activity exists.
							MainActivity mainActivity = AppManager.getMainActivity();
							if(mainActivity != null ){
								mainActivity.registerJpush(memberId,memberRole);
							}
							
							showToast("登录成功");
							// toScriptString turns both values into quoted script literals.
							// Example: token abc becomes "abc", giving getNavtiveMemberInfo("abc",
							// {...}).
							String js = String.format("javascript:getNavtiveMemberInfo(%s, %s);", toScriptString(token), toScriptString(JsonUtil.toJson(info)));
							Log.i("tag","memberinfo.toString()=="+info.toString());
							
							
							goHomePage(js,1);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A status other than "1" shows the server's error message and keeps this
						// screen open.
						showToast(res.getErrorMsg());
					}
					break;
				}
			}

			@Override
			public void onRequest() {
				// Shown when the request starts and dismissed in both onSuccess and onError.
				progressDialog.show();
			}

			@Override
			public void onError(String error, String message, int actionId) {
				Log.i("doLoginByHttp_Error", "error=" + error + "actionId:"
						+ actionId + ", onError!\n" + message);
				// Errors are only logged, with no message to the user.
				progressDialog.dismiss();
			}
		};
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		param.put("role", "1");
		
		// While remem_pwd is set, the field holds only a digest prefix, so the full stored digest
		// is sent; otherwise the typed password is hashed here. Either way the server gets a
		// digest.
		if(SharedPreferencesUtils.getBoolInfo(mContext, "remem_pwd", false)){  //处理记住密码发生变动的情况
			param.put("password",SharedPreferencesUtils.getStringInfo(mContext, "user_pwd", null));
		} else {
			param.put("password",SecurityUtil.encryptMD5(password));
		}
		
		// The device identifier from TelephonyManager is sent as uniqueNo.
		param.put("uniqueNo", ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		// Id 1 routes the reply to case 1 in the listener above.
		RequestApi.getInstance().RequestByPost("http://app-server.example:8202/appserver/login.json", param, requestListener,
						1);
	}
	/**
	 * 非空校验并赋值
	 */
	private boolean verifyLogin() {
		// The checks stop at the first failure and show one toast: the phone must be non-empty, at
		// least 11 characters and numeric, and the password non-empty and at least 6 characters.
		// The password is read only once the phone passes.
		phone = et_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空值!");
		} else if (phone.length() < 11) {
			showToast("手机号不能小于11位!");
		} else if (!StringUtils.isNumeric(phone)) {
			showToast("输入的必须是数字!");
		} else {
			password = et_password.getText().toString();
			if (TextUtils.isEmpty(password)) {
				showToast("密码不能为空值!");
			} else if (password.length() < 6) {
				showToast("密码不能小于6位!");
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 将文本转为脚本中的字符串字面量
	 */
	private static String toScriptString(String value) {
		// JSONObject.quote escapes quotes, backslashes and control characters but leaves U+2028
		// and U+2029 alone. JavaScript treats those two as line terminators, so they are escaped
		// as well to keep the literal valid.
		return JSONObject.quote(value)
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}
	
	/**回到H5页面，脚本不为空时先执行脚本
	 * */
	private void goHomePage(String script, int tag) {
		
		// The script runs before doReload, and both happen only if the main activity is still
		// open; this screen finishes either way.
		MainActivity mainActivity = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
		if(mainActivity != null ){
			if(!StringUtils.isEmpty(script)){
				MainActivity.getIwebInstance().executeScript(script);
			}
			mainActivity.doReload(tag);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		switch (keyCode) {
		// Back returns to the home page with tag 0; other keys return false without calling super.
		case KeyEvent.KEYCODE_BACK:                             //拦截返回按钮
			goHomePage("", 0);
			handle = true;
			break;
		default:
			break;
		}
		return handle;
		
	}
	
}
