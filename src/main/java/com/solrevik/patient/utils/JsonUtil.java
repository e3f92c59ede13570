/*
 * Wraps one shared Gson instance that parses JSON into a class or a generic Type and writes
 * objects back out as JSON.
 */
package com.solrevik.patient.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json 与对象互转(Gson)
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * Use this overload for generic targets such as lists, which a Class object cannot describe.
	 */
	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
