/*
 * Bridges the web layer to the chat SDK. Login registers or logs in a chat account whose name and
 * password are both the token, then loads groups, conversations and placeholder contacts, and asks
 * the chat server for friend details, which serviceListener stores in ChatApplication.friendlist.
 * The other entry points first give the Js helper the calling activity and then open a chat screen
 * or return data, answering the JavaScript callback at once.
 */
package com.solrevik.patient.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.manager.RequestManager;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.utils.Js;
import com.easemob.chat.ChatApplication;
import com.easemob.chat.ChatHXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.db.UserDao;
import com.easemob.chat.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.solrevik.patient.R;
import com.solrevik.patient.common.AppConfig;
import com.solrevik.patient.model.BasicMember;
import com.solrevik.patient.network.RequestApi;
import com.solrevik.patient.utils.JsonUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPlugin extends StandardFeature {
	private static final String tag = "ChatPlugin";
	/**
	 * array[0] is the callback id and array[1] the token. Any previous session is logged out
	 * before the new name is set, and the work moves to a new thread because account creation is a
	 * synchronous server call.
	 */
	public void login(final IWebview pWebview, JSONArray array){
		final Context context=mApplicationContext;
		final String CallBackID = array.optString(0);//回调方法id
		final String token =  array.optString(1);
		EMChatManager.getInstance().logout();// 先退出上次登陆的用户。

		ChatApplication.getInstance().setUserName(token);
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(token,token);
					// Login is attempted whether account creation succeeds or throws, so a failed
					// creation still ends in a login attempt.
					login(token,context,pWebview,CallBackID);
				} catch (EaseMobException e) {
					// 注册失败
					Log.e(tag, e.getMessage());
					login(token,context,pWebview,CallBackID);
				}
			}
		}).start();
	}

	/**
	 * array[1] is the peer id and array[2] the display name. Like the entry points below, it hands
	 * Js the current activity before using it and answers with an empty JSON object right away, so
	 * success means only that the request was passed on.
	 */
	public void goChat(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		final String userId =  array.optString(1);
		final String name= array.optString(2);
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		Js.getInstance().toChat(userId,name);
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}

	public void startCode(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		final String userId =  array.optString(1);
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		Js.getInstance().startCode();
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}

	public void toBuildGoup(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		final String userId =  array.optString(1);
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		Js.getInstance().toBuildGoup();
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}

	public void toBuildOpenGoup(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		final String userId =  array.optString(1);
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		Js.getInstance().toBuildOpenGoup();
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}

	/**
	 * Unlike most entry points, this one returns data: the group list serialised by JsonUtil.
	 */
	public void getGrouplist(IWebview pWebview, JSONArray array){
		String CallBackID = array.optString(0);//返回方法id
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		List<EMGroup> list=Js.getInstance().getGrouplist();
		JSUtil.execCallback(pWebview, CallBackID,JsonUtil.toJson(list), JSUtil.OK, false);

	}

	public void getFriendlist(IWebview pWebview, JSONArray array){
		String CallBackID = array.optString(0);//返回方法id
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		List<User> list=Js.getInstance().getFriendlist();
		JSUtil.execCallback(pWebview, CallBackID,JsonUtil.toJson(list), JSUtil.OK, false);
	}

	public void getAlarmlist(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		final String userId =  array.optString(1);
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		// The alarm list call's outcome is not returned; the callback still carries an empty
		// object.
		Js.getInstance().getAlarmlist();
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}
	public void getHistorylist(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		Js.getInstance().getHistorylist();
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}
	public void getFriendlistPage(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		Js.getInstance().getFriendlistPage();
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}

	public void toGroupChat(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		Js.getInstance().toGroupChat();
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}
	public void toServiceChat(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		Js.getInstance().toServiceChat();
		JSUtil.execCallback(pWebview, CallBackID,retJSONObj.toString(), JSUtil.OK, false);
	}
	public void getUnreadMsgCountTotal(IWebview pWebview, JSONArray array){
		JsonObject retJSONObj = new JsonObject();
		String CallBackID = array.optString(0);//回调方法id
		Activity activity=pWebview.getActivity();
		Js.getInstance().init(activity);
		// The unread count is handed to the callback as a number rather than a JSON string.
		int  count = Js.getInstance().getUnreadMsgCountTotal();
		JSUtil.execCallback(pWebview, CallBackID,count, JSUtil.OK, false);
	}


	@Override
	public void dispose(String pAppid) {
	}


	private void register(final String token, final Context context){
		ChatApplication.getInstance().setUserName(token);
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(token,token);
				} catch (final EaseMobException e) {
					// 注册失败
					login(token,context,null,null);
				}
			}
		}).start();
	}
	/**
	 * Logs in with the token as both user name and password. pWebview may be null, in which case
	 * neither outcome reaches JavaScript.
	 */
	private void login(final String token,final Context context,final IWebview pWebview,final String CallBackID){
		EMChatManager.getInstance().login(token, token, new EMCallBack() {

			@Override
			public void onSuccess() {

				// JavaScript hears of success before the local loading below runs, so a failure
				// there is only logged and never reported.
				if(pWebview!=null)
					JSUtil.execCallback(pWebview, CallBackID,new JsonObject().toString(), JSUtil.OK, false);
				// 登陆成功，保存用户名密码
				ChatApplication.getInstance().setUserName(token);
				// Saving the token as both name and password records the credentials just used for
				// the login.
				ChatApplication.getInstance().setPassword(token);
				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					//初始化通讯录列表
					initializeContacts(context);
				} catch (Exception e) {
					Log.e(tag, "loading after login failed", e);
				}
				// The friend lookup runs even when the loading above failed.
				getFriendList();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				if(pWebview!=null)
					JSUtil.execCallback(pWebview, CallBackID,message, JSUtil.ERROR, false);
			}
		});
	}
	/**
	 * 初始化联系人列表，这些数据将存放到数据库
	 */
	private void initializeContacts(Context context) {
		// Builds three placeholder entries, each keyed by the fixed user name it carries;
		// nicknames come from string resources, and only the group and robot entries get a header
		// set.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = context.getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = context.getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = context.getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((ChatHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(context);
		// The same map becomes the in-memory contact list and is written to the database through
		// UserDao.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	/**
	 * Handles the friend-detail reply; action 4 is the code getFriendList sends, and every other
	 * action is ignored, as are request start and errors.
	 */
	RequestManager.RequestListener serviceListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, Map<String, String> headers,
							  String url, int action) {
			switch (action) {
				case 4:
					try {
						JSONObject data=new JSONObject(response);
						// Only a status of "1" clears and refills friendlist; any other status
						// keeps the previous entries.
						if(data.optString("status").equals("1")){
							ChatApplication.getInstance().friendlist.clear();
							JSONArray dataarry=data.optJSONArray("data");
							// A parse error part way through leaves friendlist holding the members
							// read so far, since the exception is swallowed.
							for(int i=0;i<dataarry.length();i++){
								BasicMember mBasicMember= new BasicMember();
								// Each element must be a JSON object; a missing role, nickName or
								// memberId comes back from optString as empty text.
								JSONObject member= (JSONObject) dataarry.get(i);
								mBasicMember.setRole(member.optString("role"));
								mBasicMember.setNickName(member.optString("nickName"));
								mBasicMember.setMemberId(member.optString("memberId"));
								ChatApplication.getInstance().friendlist.add(mBasicMember);
							}
						}
					} catch (JSONException e) {
					}
					break;
			}
		}

		@Override
		public void onRequest() {

		}

		@Override
		public void onError(String error, String detail, int action) {

		}

	};
	/**
	 * Sends the SDK's friend user names as one comma-joined string, e.g. users a and b give "a,b,"
	 * with a trailing comma; an empty list sends an empty string and a null list sends no request.
	 */
	private void getFriendList(){
		Map<String, String> dataParam = new HashMap<String, String>();
		List<User> list=Js.getInstance().getFriendlist();
		if(list!=null){
			String memberid="";
			for(int i=0;i<list.size();i++){
				memberid=memberid+list.get(i).getUsername()+",";
			}
			dataParam.put("memberIdArray", memberid);
			RequestApi.getInstance().RequestChat(AppConfig.DEFAULT_CHAT_FRIENDLIST, dataParam,
					serviceListener, 4);
		}

	}
}
