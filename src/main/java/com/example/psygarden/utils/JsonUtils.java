/*
 * Converts between JSON text and objects with one shared Gson instance; parseObject is another
 * name for fromJson. toJson turns, for example, a two-string list into ["a","b"].
 */
package com.example.psygarden.utils;

import com.google.gson.Gson;

/** The circle's JSON conversions, over Gson. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
