/*
 * Profile of the logged-in user, filled field by field through setters. Every field, including
 * codes and flags such as cityCode or isComplete, is a String. Nothing is converted or checked
 * here, and each value stays null until its setter runs.
 */
package com.solrevik.patient.model;

/**
 * 登录用户信息
 */
public class UserInfo {

	private String token;
	private String id;
	private String role;
	private String name;
	private String nick;
	private String phone;
	private String cityCode;
	private String faceMarkUrl;
	private String identityVerify;
	private String isComplete;
	private String birthday;
	private String sex;
	private String address;
	private String provinceCode;
	private String lbsX;
	private String lbsY;
	private String addressExt;

	public void setToken(String token) {
		this.token = token;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setFaceMarkUrl(String faceMarkUrl) {
		this.faceMarkUrl = faceMarkUrl;
	}

	public void setIdentityVerify(String identityVerify) {
		this.identityVerify = identityVerify;
	}

	public void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setLbsX(String lbsX) {
		this.lbsX = lbsX;
	}

	public void setLbsY(String lbsY) {
		this.lbsY = lbsY;
	}

	public void setAddressExt(String addressExt) {
		this.addressExt = addressExt;
	}
}
