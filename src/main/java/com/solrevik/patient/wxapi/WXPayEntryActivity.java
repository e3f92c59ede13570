/*
 * Receives WeChat payment results through the HBuilder payment callback base class.
 */
package com.solrevik.patient.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity  extends AbsWXPayCallbackActivity {
    //这里写类继承HBuilder的类, 其中WXPayEntryActivity名字必须为此名, 且包名必须为wxapi.
}
