/*
 * Sets the static instance when the app starts, then builds a ChatHXSDKHelper and runs its onInit.
 * Building it also makes that helper the shared HXSDKHelper instance.
 */
package com.easemob.chat;

import android.app.Application;

import com.solrevik.patient.model.BasicMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天部分的Application：初始化聊天，保存登录的账号和好友列表
 */
public class ChatApplication extends Application {
	/**
	 * Null until onCreate runs.
	 */
	private static ChatApplication instance;

	/** 当前的多人视频房间 */
	public static String currentroom = "";

	/** 服务器返回的好友资料 */
	public List<BasicMember> friendlist = new ArrayList<BasicMember>();

	private String userName;
	private String password;

	public static ChatApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		new ChatHXSDKHelper().onInit(this);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
