/*
 * Uploads one local file to UPYUN storage off the main thread. doInBackground takes the file path
 * in params[0] and its extension in params[1]. It builds a save key of /app/ plus a
 * time-and-random name, with image, video and audio extensions mapped to .jpg, .mp4 and .mp3. It
 * then signs a policy with the bucket and API key from the application's appconfig and uploads. It
 * returns the configured domain plus the uploader's result, or null on failure; a handler set
 * through initHandler before execute also gets message 1 with the URL or message 0 with the error.
 */
package com.solrevik.patient.common;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.solrevik.patient.base.SolrevikApplication;
import com.solrevik.patient.utils.upyunutils.UpYunUtils;
import com.solrevik.patient.utils.upyunutils.Uploader;

import java.io.File;
import java.util.Calendar;

/***
 * @file
 * @brief 文件上传的异步类,主要负责计算好文件的容量大小等，然后将文件上传到UPYUN云平台上面去
 */
public class UploadTask extends AsyncTask<String, Void, String> {
	public static String serverFile;// 服务器文件目录
	/**
	 * Static, so tasks running at the same time overwrite each other's name.
	 */
	public static String timestamp;// 服务器文件名称
	public static String uploadPath;
	public Handler handler;

	public static char[] security = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
			'v', 'w', 'x', 'y', 'z' };

	public static String back_message = null;

	/**
	 * Call before execute; without a handler the task only returns its result.
	 */
	public void initHandler(Handler handler) {
		this.handler = handler;
	}

	public UploadTask() {
	}

	@Override
	protected void onPreExecute() {
	}

	// 上传文件，成功时返回文件地址，失败时返回null
	@Override
	protected String doInBackground(String... params) {
		// An empty path returns an empty string, while a failed upload returns null.
		String result = "";
		if (TextUtils.isEmpty(params[0])) {
			return result;
		}
		result = null;
		// params must hold at least two entries; a null extension fails at the first equals call,
		// inside the try.
		String fileextension = params[1]; // 文件的扩展名
		Log.i("test", "文件扩展名：" + fileextension);
		// 计算文件的大小(M)
		File currentFile = new File(params[0]);
		// Size in MiB, only logged: 3145728 bytes gives 3.0.
		float file_size = currentFile.length() / (1024.0f * 1024.0f);
		Log.i("test", "文件大小：" + file_size + "M");
		// 选择上传到图片服务服务目录
		serverFile = "app";

		// 选择按照当时当的时间做时间戳
		Calendar cal = Calendar.getInstance();
		String year = cal.get(Calendar.YEAR) + "";
		String month = cal.get(Calendar.MONTH) + "";
		String day = cal.get(Calendar.DAY_OF_MONTH) + "";
		String hour = cal.get(Calendar.HOUR_OF_DAY) + "";
		String minute = cal.get(Calendar.MINUTE) + "";
		String second = cal.get(Calendar.SECOND) + "";
		// Fields are not zero-padded and MONTH counts from 0, so hour 9, minute 5 and second 7 add
		// just "957".
		String current_time = year + month + day + hour + minute + second;
		// 再取一个1到1000000之间的随机整数
		int max = 1000000;
		// Math.random() is in [0,1), so num runs from 1 to 1000000; 0.5 gives 500001.
		int num = (int) (Math.random() * max + 1);
		timestamp = current_time + num;

		try {
			// 文件保存的路径和名称.
			String SAVE_KEY = "";

			// 图片统一保存为.jpg
			if (fileextension.equals(".jpg") || fileextension.equals(".png")
					|| fileextension.equals(".gif") || fileextension.equals(".bmp")) {
				// Matching is case-sensitive, so ".JPG" falls through to the last branch and keeps
				// its own extension.
				SAVE_KEY = File.separator + serverFile + File.separator
						+ timestamp + ".jpg";
			} else if (fileextension.equals(".mp4")
					|| fileextension.equals(".mpeg")
					|| fileextension.equals(".mpg")
					|| fileextension.equals(".3gp")
					|| fileextension.equals(".rmvb")
					|| fileextension.equals(".mov")) {
				SAVE_KEY = File.separator + serverFile + File.separator
						+ timestamp + ".mp4";
			} else if (fileextension.equals(".mp3")
					|| fileextension.equals(".wav")
					|| fileextension.equals(".ogg")
					|| fileextension.equals(".wma")
					|| fileextension.equals(".ape")
					|| fileextension.equals(".aac")) {
				SAVE_KEY = File.separator + serverFile + File.separator
						+ timestamp + ".mp3";
			} else {
				SAVE_KEY = File.separator + serverFile + File.separator
						+ timestamp + fileextension;
			}
			String policy = UpYunUtils.makePolicy(SAVE_KEY,
					AppConfig.UPYUN_EXPIRATION,
					SolrevikApplication.getInstance().appconfig
							.get("upyun_bucket"));
			String signature = UpYunUtils.signature(policy + "&"
					+ SolrevikApplication.getInstance().appconfig.get("upyun_api_key"));
			long time = System.currentTimeMillis();
			Log.i("test", "开始上传：" + time);
			result = SolrevikApplication.getInstance().appconfig.get("upyun_domain") + Uploader
					.upload(policy,
							signature,
							SolrevikApplication.getInstance().appconfig
									.get("upyun_bucket"),
							params[0]);
			Log.i("test", "上传完成：" + (System.currentTimeMillis() - time) + "ms"
					+ " string==" + result);
			// 回调给hander
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(1, "http://" + result));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 回调给hander
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
			}

			Log.i("test", "异常了..." + e.getMessage());
		}
		return result;
	}
}
