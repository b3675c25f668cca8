package com.hikvision.hikconnect.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON utils
 */

public class JsonUtils {

    private static Gson gson;

    /**
     * Lazy and synchronized, so concurrent first calls build only one Gson instance. With HTML
     * escaping disabled, characters like '<' and '=' are written as-is.
     */
    private static Gson getGson() {
        synchronized (JsonUtils.class) {
            if (gson == null) {
                gson = new GsonBuilder().disableHtmlEscaping().create();
            }
        }
        return gson;
    }

    /**
     * JSON serialize
     */
    public static String toJson3(Object obj) {
        return getGson().toJson(obj);
    }

    /**
     * JSON serialize (same as toJson3)
     */
    public static String toJson(Object obj) {
        return toJson3(obj);
    }

    /**
     * JSON deserializing, returns null on parse failure (same as fromJson4)
     */
    public static <T>T fromJson(String json, Class<T> cls) {
        return fromJson4(json, cls);
    }

    /**
     * JSON deserializing with a Type (for example a generic list type), returns null on parse
     * failure (same as fromJson3)
     */
    public static <T>T fromJson(String json, Type typeOfT) {
        return fromJson3(json, typeOfT);
    }

    /**
     * JSON deserializing, returns null on parse failure
     */
    public static <T>T fromJson4(String json, Class<T> cls) {
        // Any parse failure, and null input, gives null, so callers cannot tell bad JSON from an
        // absent value.
        try {
            return getGson().fromJson(json, cls);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Use this with a Type (for example a generic list type) when a Class loses the type
     * arguments. It logs the failure and then returns null.
     */
    public static <T>T fromJson3(String json,  Type typeOfT) {
        try {
            return getGson().fromJson(json,  typeOfT);
        } catch (Exception e) {
            LogUtil.error("JSON parse error", e.getMessage());
            return null;
        }
    }
}
