/*
 * Sends one file as a multipart/form-data POST to the host followed by the bucket name. The policy
 * and signature fields go ahead of the file part, and then the JSON reply is read. A 200 status
 * returns the reply's url field. Any other status throws with the reply's message, or with a
 * fallback text carrying the code.
 */
package com.solrevik.patient.utils.upyunutils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以multipart/form-data表单把文件连同策略和签名上传到上传服务
 */
public class Uploader {
	/** 上传服务地址,后接空间名 */
	private static final String HOST = "http://upload.example:8202/upload/";
	/**
	 * Marks the start and end of every part, so this text must never appear inside the field
	 * values or the file bytes.
	 */
	private static final String BOUNDARY = "----UpYunFormBoundary";

	/**
	 * @return 服务保存文件的路径
	 * @throws Exception 上传被拒绝或失败时
	 */
	public static String upload(String policy, String signature, String bucket,
			String filePath) throws Exception {
		File file = new File(filePath);
		HttpURLConnection conn = (HttpURLConnection) new URL(HOST + bucket).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"policy\"\r\n\r\n"
				+ policy + "\r\n");
		out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"signature\"\r\n\r\n"
				+ signature + "\r\n");
		out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		// The file is streamed in 8 KB chunks instead of being read whole into memory.
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		// The leading CRLF ends the file content, and the trailing two dashes mark the final
		// boundary.
		out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
		out.close();

		// Asking for the status code is what sends the request and waits for the reply.
		int code = conn.getResponseCode();
		// Non-200 replies are read from the error stream, which may be null, so the read loop
		// below checks for null.
		InputStream body = code == 200 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int n; body != null && (n = body.read(buf)) > 0; ) {
			bytes.write(buf, 0, n);
		}
		conn.disconnect();
		// A reply that is not JSON, an empty one included, throws JSONException here, before the
		// status check runs.
		JSONObject result = new JSONObject(bytes.toString("UTF-8"));
		if (code != 200) {
			throw new Exception(result.optString("message", "upload refused: " + code));
		}
		return result.getString("url");
	}
}
