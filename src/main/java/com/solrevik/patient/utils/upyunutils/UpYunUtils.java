/*
 * Builds the policy and signature that Uploader sends as form fields. makePolicy encodes a JSON
 * policy as single-line Base64. signature returns the 32-character hex MD5 of whatever text the
 * caller assembles.
 */
package com.solrevik.patient.utils.upyunutils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 上传策略与签名
 */
public class UpYunUtils {

	/**
	 * 生成上传策略: {"bucket","save-key","expiration"(到期的时间戳,秒)} 的JSON再做base64
	 * @param saveKey 文件保存的路径和名称
	 * @param expiration 有效时长(秒)
	 * @param bucket 空间名
	 */
	public static String makePolicy(String saveKey, long expiration, String bucket)
			throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("bucket", bucket);
		obj.put("save-key", saveKey);
		// The expiration is absolute: the current time in seconds plus the lifetime, so a time of
		// 1000 with a lifetime of 600 gives 1600.
		obj.put("expiration", System.currentTimeMillis() / 1000 + expiration);
		// NO_WRAP keeps the Base64 on one line, so it goes into a form field unbroken.
		return Base64.encodeToString(obj.toString().getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 签名: 文本的MD5(32位小写)
	 */
	public static String signature(String text) throws NoSuchAlgorithmException {
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes());
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			// The mask and %02x produce two lowercase hex characters per byte, 32 in all.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
