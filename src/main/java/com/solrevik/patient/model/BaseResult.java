/*
 * Shared head of server replies: a status, an error message and an optional redirect address, read
 * through getters only.
 */
package com.solrevik.patient.model;

/**
 * 接口返回的公共部分
 */
public class BaseResult {

	/** "1" 成功 */
	private String status;
	private String errorMsg;
	/** 需要跳转时的地址, 如未登录时 "login.json" */
	private String redirectUrl;

	public String getStatus() {
		return status;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
