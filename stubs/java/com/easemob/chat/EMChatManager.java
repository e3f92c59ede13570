/*
 * Stand-in for the chat service SDK's client (com.easemob.chat.EMChatManager) together with the chat
 * service itself, which cannot be had here: a small in-process service that keeps the accounts, each
 * account's conversations and the messages that reached an account while it was signed out. A message
 * to the signed-in account is announced with the new-message broadcast ("msgid", "from").
 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	// 服务端：账号与密码、各账号的会话、离线时收到的消息
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
	private int lastMsgId;

	// 客户端：当前登录的账号与已加载的会话
	private Context context;
	private String currentUser;
	private Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (accounts.containsKey(username)) {
			throw new EaseMobException("user already exists: " + username);
		}
		accounts.put(username, password);
	}

	/**
	 * Calls the callback at once on the caller's thread, whereas the EaseMob SDK logs in
	 * asynchronously and calls back from its own thread.
	 */
	public void login(String username, String password, EMCallBack callback) {
		List<EMMessage> arrived;
		synchronized (this) {
			String stored = accounts.get(username);
			if (stored == null || !stored.equals(password)) {
				callback.onError(stored == null ? 404 : 401, stored == null ? "user not found" : "invalid password");
				return;
			}
			currentUser = username;
			conversations = new LinkedHashMap<String, EMConversation>();
			arrived = offline.remove(username);
		}
		callback.onSuccess();
		if (arrived != null) {
			for (EMMessage message : arrived) {
				announce(message);
			}
		}
	}

	public synchronized void logout() {
		currentUser = null;
		conversations = new LinkedHashMap<String, EMConversation>();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void loadAllConversations() {
		conversations = store(currentUser);
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	/** The conversation of the signed-in account with one account or in one group. */
	public synchronized EMConversation getConversation(String username, boolean group) {
		return conversation(currentUser, username, group);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : store(currentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Sends from the signed-in account: to one account, or to every other member of a group. */
	public void sendMessage(EMMessage message) throws EaseMobException {
		List<EMMessage> toAnnounce = new ArrayList<EMMessage>();
		List<String> receivers = new ArrayList<String>();
		if (message.isGroup()) {
			EMGroup group = EMGroupManager.getInstance().getGroup(message.getTo());
			if (group == null) {
				throw new EaseMobException("no such group: " + message.getTo());
			}
			receivers.addAll(group.getMembers());
		} else {
			receivers.add(message.getTo());
		}
		synchronized (this) {
			if (currentUser == null) {
				throw new EaseMobException("not logged in");
			}
			message.sent("msg" + (++lastMsgId), currentUser);
			conversation(currentUser, message.getTo(), message.isGroup()).add(message, false);
			if (message.isGroup()) {
				receivers.remove(currentUser);
			}
			for (String receiver : receivers) {
				String key = message.isGroup() ? message.getTo() : currentUser;
				conversation(receiver, key, message.isGroup()).add(message, true);
				if (receiver.equals(currentUser)) {
					toAnnounce.add(message);
				} else {
					List<EMMessage> waiting = offline.get(receiver);
					if (waiting == null) {
						waiting = new ArrayList<EMMessage>();
						offline.put(receiver, waiting);
					}
					waiting.add(message);
				}
			}
		}
		for (EMMessage m : toAnnounce) {
			announce(m);
		}
	}

	private Map<String, EMConversation> store(String username) {
		Map<String, EMConversation> store = stores.get(username);
		if (store == null) {
			store = new LinkedHashMap<String, EMConversation>();
			stores.put(username, store);
		}
		return store;
	}

	private EMConversation conversation(String owner, String username, boolean group) {
		Map<String, EMConversation> store = store(owner);
		EMConversation conversation = store.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, group);
			store.put(username, conversation);
		}
		return conversation;
	}

	private void announce(EMMessage message) {
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getFrom());
		context.sendBroadcast(intent);
	}
}
