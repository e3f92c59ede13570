/*
 * One friend from the server's list. Js.nickName matches a chat account against memberId and shows
 * nickName, and role is stored without a getter.
 */
package com.solrevik.patient.model;

/**
 * 好友列表中的会员
 */
public class BasicMember {

	private String role;
	private String nickName;
	private String memberId;

	public void setRole(String role) {
		this.role = role;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
}
