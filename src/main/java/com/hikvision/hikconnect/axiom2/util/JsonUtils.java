/*
 * Converts objects to JSON and back through one lazily created Gson that has HTML escaping turned
 * off, so characters such as < and = stay literal in the output.
 */
package com.hikvision.hikconnect.axiom2.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * <p>json 工具类。</p>
 */
public class JsonUtils {

    private static Gson gson;

    /**
     * <p>获取 Gson 对象实例的静态方法。</p>
     */
    private static Gson getGson() {

        // The lock is taken on every call, not only the first, so the Gson is created once even
        // when threads race.
        synchronized(JsonUtils.class) {
            if (gson == null) {
                gson = new GsonBuilder().disableHtmlEscaping().create();
            }
        }

        return gson;
    }

    /**
     * <p>将对象本身转化成 JSON 字符串。</p>
     */
    public static String toJson2(Object object) {
        return getGson().toJson(object);
    }

    /**
     * <p>将 JSON 字符串转成相应的对象。</p>
     */
    public static <T>T fromJson2(String json, Type classType) {
        return getGson().fromJson(json, classType);
    }
}
