/*
 * Passes a clicked order's number and member id from the order list to its host.
 */
package com.solrevik.patient.common;

/**
 * 订单列表点击回调
 */
public interface OrderListCallBack {

	void onOrderInfo(String orderNo, String memberId);
}
