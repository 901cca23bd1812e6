package com.obnonia.base;

import org.json.JSONObject;

/**
 * Lenient reads of a JSONObject: a missing, null or unreadable value gives "" or 0.
 */
public class JsonUtil {

    public static String getString(JSONObject obj, String key) {
        Object value = obj.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    public static int getInt(JSONObject obj, String key) {
        return obj.optInt(key, 0);
    }

    public static long getLong(JSONObject obj, String key) {
        return obj.optLong(key, 0);
    }

    public static double getDouble(JSONObject obj, String key) {
        return obj.optDouble(key, 0);
    }
}
