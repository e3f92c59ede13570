/*
 * Translates a push message type string into an order status code, with one fixed code per known
 * type.
 */
package com.solrevik.patient.utils;

/**
 * 常量转换
 */
public class ConstantsUtils {

	/**
	 * 推送消息类型 对应的 订单状态(bizStatus); 非订单消息返回""(不打开订单页)
	 * 1 下单成功→11 待接单, 2 已接单→21, 3 开始服务→31 服务中, 4 服务完成→33
	 */
	public static String getBizStatusByType(String type) {
		if ("1".equals(type)) {
			return "11";
		} else if ("2".equals(type)) {
			return "21";
		} else if ("3".equals(type)) {
			return "31";
		} else if ("4".equals(type)) {
			return "33";
		}
		// Every other type falls through to here, null included, because each check calls equals
		// on the literal.
		return "";
	}
}
