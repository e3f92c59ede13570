/*
 * Drives the sign-in, registration and password recovery screens through their views against the
 * in-process server and checks the toasts, the started activities, the stored preferences and the
 * script passed to the main WebView. Each test sets up the server and a main screen first.
 * Requests finish on other threads, so the checks wait with TestSupport.waitFor or waitToast
 * instead of asserting straight after a click.
 */
package com.solrevik.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solrevik.patient.R;
import com.solrevik.patient.TestSupport;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.utils.SecurityUtil;
import com.solrevik.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sign in, registration and password recovery, through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The application context, used to read the login state and user details that the screens
     * store.
     */
    private Context app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // LoginActivity and RegisterActivity report back to the main screen beneath them
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the main screen posted while starting, so each test begins from a settled
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A member made on the server directly, as another device would have registered. */
    private static void registered(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.example:8202/appserver/userRegister.json").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // The password is sent already hashed with encryptMD5, as the app stores it, so signing in
        // with the plain password works.
        out.write(("jsonReq={\"phone\":\"" + phone + "\",\"role\":\"1\",\"password\":\"" + SecurityUtil.encryptMD5(password) + "\"}").getBytes("UTF-8"));
        out.close();
        // A non-200 status fails the test here rather than showing up later as a confusing login
        // error.
        assertEquals(200, c.getResponseCode());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles after the click so that toasts and validation done on the main thread are visible
        // to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(final String text) {
        // Polls, because toasts from server replies arrive only after the worker thread finishes.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With null, the fields keep whatever the screen filled in itself, such as a remembered
        // account.
        if (phone != null) {
            type(login, R.id.et_phone, phone);
            type(login, R.id.et_password, password);
        }
        return login;
    }

    private String user(String key) {
        return SharedPreferencesUtils.getUserInfoByKey(app, key);
    }

    private static String lastScript() {
        // The script the app last evaluated in the main screen's WebView; it is how the sign-in
        // hands the token to the web page.
        return shadowOf(MainActivity.getWebViewInstance()).getLastEvaluatedJavascript();
    }

    /** Asks the code for that purpose on the screen and reads it as the SMS would bring it. */
    private static String askCode(Activity a, String phone, String bizType) {
        type(a, R.id.et_phone, phone);
        click(a, R.id.tv_getcode);
        waitToast("短信发送成功");
        TextView getCode = (TextView) a.findViewById(R.id.tv_getcode);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后可发送"));
        // Returns the code the server recorded for this phone and purpose; the countdown check
        // above shows that the request succeeded and the button is locked.
        return AppServer.code(phone, bizType);
    }

    @Test
    public void loginChecksFieldsAndLinksLeadAway() {
        LoginActivity login = login(null, null);
        // the title bar's message badge is hidden at a count of 0
        ViewGroup badged = (ViewGroup) login.findViewById(R.id.img_title_msg_right).getParent();
        // Takes the badge to be the second child of the icon's parent.
        assertEquals(View.GONE, badged.getChildAt(1).getVisibility());
        // Input checks run before any request, so the dialog count must stay the same: no loading
        // dialog means nothing was sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Each row holds a phone, a password and the expected toast, in the order the checks fire:
        // an empty phone, fewer than 11 digits, a non-digit character, an empty password, and a
        // password of 5 characters when 6 are needed.
        String[][] wrong = {{"", "", "手机号不能为空值!"}, {"1391111", "", "手机号不能小于11位!"},
                {"1391111000a", "", "输入的必须是数字!"}, {"13911110000", "", "密码不能为空值!"},
                {"13911110000", "12345", "密码不能小于6位!"}};
        for (String[] w : wrong) {
            type(login, R.id.et_phone, w[0]);
            type(login, R.id.et_password, w[1]);
            click(login, R.id.btn_login);
            assertEquals(w[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("nothing sent", dialogs, ShadowDialog.getShownDialogs().size());

        click(login, R.id.tv_register);
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A fresh screen for each link, because the previous one has already started another
        // activity.
        login = login(null, null);
        click(login, R.id.tv_forget_pwd);
        assertEquals(ForgotPassWordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // This link closes the sign-in screen without signing in.
        click(login, R.id.tv_look);
        assertTrue(login.isFinishing());
        login = login(null, null);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        // Neither closing path changes the login flag.
        assertFalse(SharedPreferencesUtils.getUserLogin(app));
    }

    @Test
    public void loginSignsInRemembersAndForgetsPassword() throws Exception {
        registered("13911110001", "secret1");
        LoginActivity login = login("13911110001", "wrong12");
        click(login, R.id.btn_login);
        // A wrong password must leave the login flag unset.
        waitToast("手机号或密码错误");
        assertFalse(SharedPreferencesUtils.getUserLogin(app));

        type(login, R.id.et_password, "secret1");
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(true);
        // Cleared so that only log lines from this sign-in are searched for the push registration.
        ShadowLog.clear();
        click(login, R.id.btn_login);
        TestSupport.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesUtils.getUserLogin(app));
        String token = user("token");
        // The token is 32 characters long and is stored twice: in the user details and under its
        // own "token" key.
        assertEquals(32, token.length());
        assertEquals(token, SharedPreferencesUtils.getStringInfo(app, "token", ""));
        assertEquals("13911110001", user("phone"));
        // An account made with only a phone and a password counts as incomplete.
        assertEquals("0", user("isComplete"));
        // The sign-in passes the token in double quotes; the registration, checked later, uses
        // single quotes.
        assertTrue(lastScript().startsWith("javascript:getNavtiveMemberInfo(\"" + token + "\", "));
        boolean alias = false;
        for (LogItem item : ShadowLog.getLogsForTag("JPushInterface")) {
            // Expected format: alias "1_" plus the memberId, with tags [1].
            alias |= item.msg.equals("alias 1_" + user("memberId") + " tags [1]");
        }
        assertTrue("push alias and tags registered", alias);
        // The remembered password is kept as its MD5 digest, never as the plain text.
        assertEquals(SecurityUtil.encryptMD5("secret1"), SharedPreferencesUtils.getStringInfo(app, "user_pwd", ""));

        // the remembered account fills the screen and signs in again, with a new token
        login = login(null, null);
        assertEquals("13911110001", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        // The password field shows the first 6 characters of the stored digest rather than the
        // real password, and signing in from this prefilled screen still succeeds.
        assertEquals(SecurityUtil.encryptMD5("secret1").substring(0, 6), ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        ((CheckBox) login.findViewById(R.id.remember_password)).setChecked(false);
        click(login, R.id.btn_login);
        TestSupport.waitFor(login::isFinishing);
        // Each sign-in gets a new token.
        assertFalse(token.equals(user("token")));
        // Unchecking remember clears the stored password to "" and sets remem_pwd to false.
        assertEquals("", SharedPreferencesUtils.getStringInfo(app, "user_pwd", "x"));
        assertFalse(SharedPreferencesUtils.getBoolInfo(app, "remem_pwd", true));
    }

    @Test
    public void registerWithCodeThenSignsIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "139111");
        click(register, R.id.tv_getcode);
        assertEquals("手机号不能小于11位!", ShadowToast.getTextOfLatestToast());
        // A phone that is too short is rejected before any request, so the button stays enabled
        // and no countdown starts.
        assertTrue(register.findViewById(R.id.tv_getcode).isEnabled());

        String code = askCode(register, "13911110002", "MEMBER_REGIST");
        type(register, R.id.et_password, "secret2");
        // A code the server did not issue, so registration is refused and nothing is stored.
        type(register, R.id.et_verify, "0000");
        click(register, R.id.btn_register);
        waitToast("验证码错误");
        assertFalse(SharedPreferencesUtils.getUserLogin(app));

        type(register, R.id.et_verify, code);
        click(register, R.id.btn_register);
        TestSupport.waitFor(register::isFinishing);
        assertTrue(SharedPreferencesUtils.getUserLogin(app));
        assertEquals("13911110002", user("phone"));
        assertTrue(lastScript().startsWith("javascript:getNavtiveMemberInfo('" + user("token") + "', "));

        // the same phone a second time is refused with the server's reason
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        code = askCode(register, "13911110002", "MEMBER_REGIST");
        type(register, R.id.et_password, "secret2");
        type(register, R.id.et_verify, code);
        click(register, R.id.btn_register);
        waitToast("该手机号已注册");
        // The screen stays open after the refusal so the user can change the phone number.
        assertFalse(register.isFinishing());
    }

    @Test
    public void recoveredPasswordSignsInAndOldOneNoLonger() throws Exception {
        registered("13911110003", "oldpass");
        ForgotPassWordActivity forgot = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().get();
        // Recovery asks for a code with a different purpose than registration; the server keeps
        // the two separately.
        String code = askCode(forgot, "13911110003", "LOGIN_PASSWORD");
        type(forgot, R.id.et_verify, code);
        type(forgot, R.id.et_password, "newpass");
        type(forgot, R.id.et_confirm_password, "newpas2");
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(forgot, R.id.btn_forgot);
        assertEquals("两次输入密码必须相同！", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught on the screen, so no loading dialog opens and nothing is sent.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        type(forgot, R.id.et_confirm_password, "newpass");
        click(forgot, R.id.btn_forgot);
        TestSupport.waitFor(forgot::isFinishing);
        assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());

        LoginActivity login = login("13911110003", "oldpass");
        click(login, R.id.btn_login);
        // After recovery the old password is refused and only the new one works.
        waitToast("手机号或密码错误");
        type(login, R.id.et_password, "newpass");
        click(login, R.id.btn_login);
        TestSupport.waitFor(login::isFinishing);
        assertEquals("13911110003", user("phone"));
    }
}
