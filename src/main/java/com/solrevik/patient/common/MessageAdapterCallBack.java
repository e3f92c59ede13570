/*
 * Passes a clicked message's type and bid from a list adapter to its host.
 */
package com.solrevik.patient.common;

/**
 * 消息列表点击回调
 */
public interface MessageAdapterCallBack {

	void onAdaperCallBack(String type, String bid);
}
