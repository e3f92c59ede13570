/*
 * Pins the rules of small shared helpers: MD5 hashing, phone and digit checks, encoding of
 * non-ASCII URL parts, the mapping from pushed message type to business status, and reading
 * user_info keys with no context.
 */
package com.solrevik.patient.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrevik.patient.common.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the shared helpers that sign-in, the banner, push and the pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void helperRules() {
        // the remembered password is an MD5 in lower-case hex
        assertEquals("e10adc3949ba59abbe56e057f20f883e", SecurityUtil.encryptMD5("123456"));
        // Accepted: 11 digits starting 13. Rejected: a 12 start, ten digits, or a letter among
        // eleven characters.
        assertTrue(StringUtils.isPhoneNumberValid("13812345678"));
        assertFalse(StringUtils.isPhoneNumberValid("12812345678"));
        assertFalse(StringUtils.isPhoneNumberValid("1381234567"));
        assertFalse(StringUtils.isPhoneNumberValid("1381234567a"));
        // A leading zero is allowed, while the empty string is not numeric.
        assertTrue(StringUtils.isNumeric("0123"));
        assertFalse(StringUtils.isNumeric("12a"));
        assertFalse(StringUtils.isNumeric(""));
        // banner urls: only the non-ASCII characters are percent-encoded
        assertEquals("http://h/%E5%9B%BE%E7%89%87/a b.jpg?x=1", HandleChinaUrl.EncodeChinaUrl("http://h/图片/a b.jpg?x=1"));
        // pushed order messages: accepted (21) and finished (33) refresh home; others open nothing
        assertEquals("21", ConstantsUtils.getBizStatusByType("2"));
        assertEquals("33", ConstantsUtils.getBizStatusByType("4"));
        assertEquals("", ConstantsUtils.getBizStatusByType("9"));
        // user_info keys: "" when nothing is stored, and read with no context (push before the main screen)
        assertEquals("", SharedPreferencesUtils.getUserInfoByKey(null, "token"));
        SharedPreferencesUtils.setStringInfo(RuntimeEnvironment.getApplication(), "user_info", "{\"token\":\"t1\",\"memberId\":\"42\"}");
        assertEquals("42", SharedPreferencesUtils.getUserInfoByKey(null, "memberId"));
        // A key missing from the stored JSON also reads as "".
        assertEquals("", SharedPreferencesUtils.getUserInfoByKey(null, "nick"));
    }
}
