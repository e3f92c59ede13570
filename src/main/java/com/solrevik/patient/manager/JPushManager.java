package com.solrevik.patient.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.db.storage.AbSqliteStorageListener;
import com.easemob.applib.utils.Js;
import com.google.gson.reflect.TypeToken;
import com.solrevik.patient.activity.MainActivity;
import com.solrevik.patient.base.SolrevikApplication;
import com.solrevik.patient.common.IMMsgDao;
import com.solrevik.patient.common.PushMessage;
import com.solrevik.patient.common.SharedPreferencesUtils;
import com.solrevik.patient.utils.DateTimeUtil;
import com.solrevik.patient.utils.JsonUtil;
import com.ta.utdid2.android.utils.StringUtils;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushManager<T> {

	/** 未读消息数量 **/
	public static int JPUSHCOUNT = 0;
	/** 推送消息点击 **/
	public static int JPUSHCLICK = 1;
	/** 加载最新推送消息 **/
	public static int JPUSHLASTEST = 2;

	private static final String TAG = "JPushManager";
	protected static JPushManager pushManager = null;
	protected ArrayList<PushMessage> list;
	protected Map<String, IWebview> webViewMap;
	public AbSqliteStorage mAbSqliteStorage = null;
	private Context context = null;
	private IMMsgDao dao = null;
	private static String uid = "";

	@SuppressWarnings("unchecked")
	public static JPushManager getInstance() {
		if (pushManager == null) {
			pushManager = new JPushManager();
		}
		return pushManager;
	}

	public void initApplication(Context mContext) {
		if (context == null) {
			context = mContext;
		}
		dao = SolrevikApplication.getInstance().getMsgDao();
		if (mAbSqliteStorage == null) {
			mAbSqliteStorage = AbSqliteStorage.getInstance(mContext);
		}
	}

	public void addWebView(IWebview webview) {
		if (webViewMap == null) {
			webViewMap = new HashMap<String, IWebview>();
		}
		webViewMap.put(webview.obtainUrl(), webview);
	}

	public IWebview getWebView(String webViewID) {
		if (webViewMap == null || StringUtils.isEmpty(webViewID)) {
			return null;
		}
		return webViewMap.get(webViewID);
	}

	/**
	 * TODO(获取本地数据库所有的消息条数). <br/>
	 */
	public int getAllMsgCount() {
		IMMsgDao msgdao = new IMMsgDao(context);
		msgdao.startReadableDatabase();
		int result = msgdao.queryCount(null, null);
		msgdao.closeDatabase();
		return result;
	}

	/**
	 * TODO(获取数据库中的未读消息的条数). <br/>
	 */
	public int getUnReadMsgCount() {
		int result = 0;
		IMMsgDao msgdao = new IMMsgDao(context);
		msgdao.startReadableDatabase();
		uid = SharedPreferencesUtils.getUserInfoByKey(getMainActivity(),
				"memberId");
		if (!StringUtils.isEmpty(uid)) {
			result = msgdao.queryCount("status = ? and uid = ?", new String[] {
					"0", uid });
		}
		msgdao.closeDatabase();
		return result;
	}

	/**
	 * TODO(将消息设置为已读状态). <br/>
	 */
	public int updateMsgStatus(int id) {
		IMMsgDao msgdao = new IMMsgDao(context);
		msgdao.startWritableDatabase(false);
		PushMessage msg = msgdao.queryOne(id);
		msg.setStatus(1);
		msg.setUpdatetime(DateTimeUtil.getCurrentSecond());
		int result = msgdao.update(msg);
		msgdao.closeDatabase();
		return result;
	}

	/**
	 * TODO(将消息设置为已读状态). <br/>
	 */
	public PushMessage updateMsgStatusByNoid(long id) {
		PushMessage msg = queryDataByNoId(id);
		if (msg != null) {
			msg.setUpdatetime(DateTimeUtil.getCurrentSecond());
			msg.setStatus(1);
			IMMsgDao msgdao = new IMMsgDao(context);
			msgdao.startWritableDatabase(true);
			msgdao.update(msg);
			msgdao.closeDatabase();
		}
		return msg;
	}

	public PushMessage queryDataById(int id) {
		IMMsgDao msgdao = new IMMsgDao(context);
		msgdao.startReadableDatabase();
		PushMessage result = msgdao.queryOne(id);
		msgdao.closeDatabase();
		return result;
	}

	public PushMessage queryDataByNoId(long notifactionId) {
		IMMsgDao msgdao = new IMMsgDao(context);
		msgdao.startReadableDatabase();
		List<PushMessage> list = msgdao.queryList(null, "notifactionId = ?",
				new String[] { notifactionId + "" }, null, null, null, null);
		msgdao.closeDatabase();
		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	public int deleteDataById(int id) {
		IMMsgDao msgdao = new IMMsgDao(context);
		msgdao.startWritableDatabase(false);
		int row = msgdao.delete(id);
		msgdao.closeDatabase();
		return row;
	}

	public int deleteDataByNoId(long id) {
		PushMessage msg = queryDataByNoId(id);
		IMMsgDao msgdao = new IMMsgDao(context);
		if (msg != null) {
			msg.setUpdatetime(DateTimeUtil.getCurrentSecond());
			msg.setStatus(1);
			msgdao.startWritableDatabase(true);
			msgdao.update(msg);
			msgdao.closeDatabase();
		}
		msgdao.startWritableDatabase(false);
		int row = msgdao.delete("notifactionId = ?", new String[] { id + "" });
		msgdao.closeDatabase();
		return row;
	}

	/**
	 * 
	 * 描述：分页查询本地保存的推送消息
	 * 
	 * @return 总条数(count)和当前页消息的json(data)
	 */
	public Map<String, T> queryMessagePage(int limit, int offest) {
		Map<String, T> mapResult = new HashMap<String, T>();
		IMMsgDao msgdao = new IMMsgDao(SolrevikApplication.getInstance());
		msgdao.startReadableDatabase();
		// 查询总条数
		int count = msgdao.queryCount(null, null);
		String orderBy = "_id desc limit " + limit + " offset " + offest;
		List<PushMessage> list = msgdao.queryList(null, null, null, null, null, orderBy, null);
		msgdao.closeDatabase();

		mapResult.put("count", (T) (Integer) count);
		mapResult.put("data", (T) JsonUtil.toJson(list));
		return mapResult;
	}

	/**
	 * TODO(将接受到的推送消息保存到本地数据库中). <br/>
	 * 
	 * @return 保存的消息对象
	 */
	@SuppressWarnings({ "static-access", "unused" })
	public PushMessage saveMessageData(Bundle bundle, Context context) {
		// 取出extra 的值
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		int type = 0;
		String bid = "";
		long uids = 0;
		try {
			if (!StringUtils.isEmpty(extras) && !extras.equals("{}")) {
				JSONObject extrasJson = new JSONObject(extras);
				type = extrasJson.optInt("type");
				bid = extrasJson.optString("bid");
				uids = extrasJson.optLong("uid");
			}
		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json", e);
		}
		// 取出标题、内容和通知ID
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		// 映射对象
		final PushMessage msg = new PushMessage();
		msg.setNotifactionId(notifactionId);
		msg.setTitle(title);
		msg.setContent(message);
		msg.setBid(bid);
		msg.setType(type);
		msg.setAddtime(DateTimeUtil.getCurrentSecond());
		msg.setExter(extras);
		msg.setUid(uids);

		IMMsgDao msgdao = new IMMsgDao(SolrevikApplication.getInstance());
		mAbSqliteStorage.insertData(msg, msgdao, new AbSqliteStorageListener.AbDataInsertListener() {

			@Override
			public void onSuccess(long insertId) {
				Log.i(TAG, "消息插入成功 id" + insertId);
				Log.i(TAG, "通知成功！");
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				Log.e(TAG, "消息插入失败:" + msg);

			}
		});

		return msg;
	}

	public void initJpush(String alias, Set<String> tags) {
		if (context != null) {
			JPushInterface.setAliasAndTags(context, alias, tags,
					new TagAliasCallback() {

						@Override
						public void gotResult(int code, String alias,
								Set<String> tags) {
							if (code == 0) {
								// 别名和标签 弄上去了 。

								Log.i("alias", alias + "");
								Log.i("tag", tags + "");
								Log.i(
										"uid",
										SharedPreferencesUtils
												.getUserInfoByKey(
														getMainActivity(),
														"memberId"));

							} else {
								Log.e("jpushManager", alias + tags.toString());
							}

						}
					});
		}

	}

	/**
	 * TODO(将消息分发给js). <br/>
	 */
	public void disPathMessage(int type, long id, PushMessage msgs) {

		String result = null;
		// 判断type
		if (JPUSHCOUNT == type) {
			// 查询未读消息
			JSONObject retJSONObj = new JSONObject();
			int orderCount = getInstance().getUnReadMsgCount();
			int chatcount = Js.getInstance().getUnreadAddressCountTotal();

			try {
				retJSONObj.put("orderCount", orderCount);
				retJSONObj.put("chatcount", chatcount);
				retJSONObj.put("count", chatcount + orderCount);
				retJSONObj.put("success", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = String.format(
					"javascript: window.plus.jpush.dispatchMsg('%s', '%s');",
					retJSONObj.toString(), "jpushcount");

		} else if (JPUSHCLICK == type) {
			// 将extra 转化成json数据
			PushMessage msg = updateMsgStatusByNoid(id);
			if (msg == null) {
				return;
			}
			Map<String, String> maps = JsonUtil.fromJson(
					msg.getExtra(), new TypeToken<Map<String, String>>() {
					}.getType());
			msg.setExter("");
			msg.setExtraMap(maps);
			result = String.format(
					"javascript: window.plus.jpush.dispatchMsg('%s', '%s');",
					JsonUtil.toJson(msg), "jpushclick");

		}
		if (webViewMap != null && !StringUtils.isEmpty(result)) {
			for (Map.Entry<String, IWebview> web : webViewMap.entrySet()) {
				web.getValue().executeScript(result);
			}
			return;

		}

	}

	/**
	 * 关闭推送
	 */
	public static void stopPush(Context mContext) {
		JPushInterface.stopPush(mContext.getApplicationContext());

	}

	public static void resumePush(Context mContext) {
		JPushInterface.resumePush(mContext.getApplicationContext());

	}

	public MainActivity getMainActivity() {
		return (MainActivity) AppManager.getAppManager().getActivity(
				MainActivity.class);
	}
}
