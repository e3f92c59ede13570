/*
 * Extends the chat application with startup settings and app-wide helpers. onCreate lets the chat
 * setup run first, then loads the properties file into appconfig and initializes RequestManager
 * and JPushManager. The other methods give a device id, a disk and a memory cache, a lazily built
 * IMMsgDao and manifest meta-data lookup.
 */
package com.solrevik.patient.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.volley.manager.RequestManager;
import com.easemob.chat.ChatApplication;
import com.solrevik.patient.common.IMMsgDao;
import com.solrevik.patient.manager.JPushManager;
import com.solrevik.patient.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 应用: 启动时读入设置(assets/appconfig.properties), 初始化网络请求和推送
 */
public class SolrevikApplication extends ChatApplication {

	private static SolrevikApplication instance;

	/** assets/appconfig.properties 中的设置 */
	public Map<String, String> appconfig = new HashMap<String, String>();

	/** 内存缓存 */
	private Map<String, Object> memCache = new HashMap<String, Object>();

	private IMMsgDao mMsgDao;

	public static SolrevikApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate so getInstance is already valid while the chat setup in
		// ChatApplication.onCreate runs.
		instance = this;
		super.onCreate();
		loadAppConfig();
		RequestManager.getInstance().init(this);
		JPushManager.getInstance().initApplication(this);
	}

	private void loadAppConfig() {
		Properties props = new Properties();
		try {
			InputStreamReader reader = new InputStreamReader(getAssets().open("appconfig.properties"), "UTF-8");
			props.load(reader);
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable file stops app startup instead of leaving appconfig empty.
			throw new IllegalStateException("assets/appconfig.properties", e);
		}
		// Each property becomes a map entry; a key that appears twice in the file keeps its last
		// value, as Properties does.
		for (String name : props.stringPropertyNames()) {
			appconfig.put(name, props.getProperty(name));
		}
	}

	/** 本机标识: 设备号, 取不到时用 ANDROID_ID */
	public String getDeviceIdentifier() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		// An empty or absent device id falls back to ANDROID_ID.
		if (StringUtils.isEmpty(id)) {
			id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/** 写入磁盘缓存(缓存目录下以 key 为名的文件) */
	public void setDiskCache(String key, String value) throws IOException {
		// Writing replaces any earlier file for the same key. The key becomes a file name, so it
		// must be valid as one.
		FileOutputStream out = new FileOutputStream(new File(getCacheDir(), key));
		try {
			out.write(value.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** 写入内存缓存 */
	public void setMemCache(String key, Object value) {
		memCache.put(key, value);
	}

	/** 推送消息的数据库访问 */
	public IMMsgDao getMsgDao() {
		// Built on first use and reused afterwards.
		if (mMsgDao == null) {
			mMsgDao = new IMMsgDao(this);
		}
		return mMsgDao;
	}

	/** manifest 中 application 的 meta-data 值, 没有时返回 defValue */
	public String getMetaDataStringApplication(String key, String defValue) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle, a missing key or a non-string value all give defValue,
			// as does an unknown package below.
			if (info.metaData != null && info.metaData.getString(key) != null) {
				return info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return defValue;
	}
}
