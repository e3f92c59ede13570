/*
 * A single helper that turns a JSON string into an instance of the given class with Gson.
 */
package com.zalsanor.healthapp.utils;

import com.google.gson.Gson;

/**
 * JSON 转实体
 */
public class AnalysisJson {

    /** 解析失败时返回 null */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        try {
            // Catching every exception means both malformed JSON and a type mismatch give null, so
            // callers must check for null.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
