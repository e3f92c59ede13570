/*
 * Holds a list check that treats null the same as an empty list.
 */
package com.solrevik.patient.utils;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

	/** 非null且有元素 */
	public static boolean NotEmpty(List<?> list) {
		return list != null && list.size() > 0;
	}
}
