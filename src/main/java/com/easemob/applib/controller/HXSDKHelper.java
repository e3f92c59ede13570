/*
 * Starts the chat client. onInit stores the context, initializes EMChatManager and registers a
 * NewMessageBroadcastReceiver for its new-message action. isLogined reports whether that manager
 * has a current user.
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.receiver.NewMessageBroadcastReceiver;

/**
 * 聊天的初始化：连接聊天服务，注册新消息广播接收者
 */
public class HXSDKHelper {
	/**
	 * Every constructor call sets this, so it holds the most recently built helper and is null
	 * before any is built.
	 */
	private static HXSDKHelper me;

	protected Context appContext;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public void onInit(Context context) {
		appContext = context;
		EMChatManager.getInstance().init(context);
		context.registerReceiver(new NewMessageBroadcastReceiver(),
				new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
