/*
 * Stand-in for the string helper of the utdid library (com.ta.utdid2.android.utils.StringUtils),
 * which comes bundled with the push SDK. Only the member the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
