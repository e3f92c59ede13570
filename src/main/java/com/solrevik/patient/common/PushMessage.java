/*
 * One push message as kept in the local message database through IMMsgDao. extra keeps the raw
 * text, while extraMap carries its parsed key-value pairs to pages. Times and ids are plain ints
 * and uid is a long.
 */
package com.solrevik.patient.common;

import java.util.Map;

/**
 * 推送消息(本地数据库保存), status: 0 未读, 1 已读. extraMap 是解析后的 extra, 只发给页面, 不保存.
 */
public class PushMessage {

	private int _id;
	private String title;
	private String bid;
	private String content;
	private int type;
	private int addtime;
	private int notifactionId;
	private int updatetime;
	private String extra;
	private int status;
	private long uid;
	private Map<String, String> extraMap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAddtime(int addtime) {
		this.addtime = addtime;
	}

	public int getNotifactionId() {
		return notifactionId;
	}

	public void setNotifactionId(int notifactionId) {
		this.notifactionId = notifactionId;
	}

	public void setUpdatetime(int updatetime) {
		this.updatetime = updatetime;
	}

	public String getExtra() {
		return extra;
	}

	/**
	 * Sets extra, the value getExtra returns.
	 */
	public void setExter(String extra) {
		this.extra = extra;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setExtraMap(Map<String, String> extraMap) {
		this.extraMap = extraMap;
	}
}
