/*
 * Plain holder for one page in a page stack. The three fields are set and read only through their
 * accessors and start null.
 */
package com.solrevik.patient.common;

/**
 * 页面栈中的一页: 名称(标题)、地址、类型
 */
public class UrlInfo {

	private String name;
	private String url;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
