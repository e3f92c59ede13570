/*
 * Adds an in-memory String-to-User contact map to the shared helper.
 */
package com.easemob.chat;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用的聊天助手：在内存中保存通讯录
 */
public class ChatHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList = new HashMap<String, User>();

	public static ChatHXSDKHelper getInstance() {
		// The cast holds because ChatApplication builds a ChatHXSDKHelper, and its constructor
		// makes it the shared instance.
		return (ChatHXSDKHelper) HXSDKHelper.getInstance();
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
