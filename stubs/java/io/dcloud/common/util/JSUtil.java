package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

/**
 * Stand-in for the HTML5 engine's (io.dcloud) script helper: answers to a page's calls go back as
 * a script run on that page, plus.bridge.callbackFromNative(id, {status, message, keepCallback}).
 */
public class JSUtil {
	public static final int OK = 1;
	public static final int ERROR = 9;

	public static void execCallback(IWebview pWebview, String pCallbackId, String pMessage, int pStatus, boolean pKeep) {
		callback(pWebview, pCallbackId, JSONObject.quote(pMessage), pStatus, pKeep);
	}

	public static void execCallback(IWebview pWebview, String pCallbackId, int pMessage, int pStatus, boolean pKeep) {
		callback(pWebview, pCallbackId, String.valueOf(pMessage), pStatus, pKeep);
	}

	private static void callback(IWebview pWebview, String pCallbackId, String pMessageJs, int pStatus, boolean pKeep) {
		pWebview.executeScript("plus.bridge.callbackFromNative(" + JSONObject.quote(pCallbackId)
				+ ", {status: " + pStatus + ", message: " + pMessageJs + ", keepCallback: " + pKeep + "});");
	}

	/** A string as a script value (a quoted string literal). */
	public static String wrapJsVar(String value) {
		return JSONObject.quote(value);
	}
}
