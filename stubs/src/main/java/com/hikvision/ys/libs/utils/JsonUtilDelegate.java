// Stands in for com.hikvision.ys.libs.utils.JsonUtilDelegate of the vendor's in-house "ys libs"
// library (not served by any registry): the JSON contract the app implements (see
// com.hikvision.ys.JsonUtil).
package com.hikvision.ys.libs.utils;

public interface JsonUtilDelegate {

    /** The json read as cls, or null. */
    <T> T fromJson(String json, Class<T> cls);

    String toJson(Object model);
}
