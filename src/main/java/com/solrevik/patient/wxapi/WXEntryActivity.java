/*
 * Lets WeChat login results reach the app through the HBuilder base callback activity.
 */
package com.solrevik.patient.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity { 
	// 由于获取微信的code，access_token，openid等获取都是给一个固定的回调页面，且包名为wxapi，这里写类继承HBuilder的类, 其中WXEntryActivity名字必须为此名。
}
