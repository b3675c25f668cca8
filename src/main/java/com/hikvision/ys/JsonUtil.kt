/*
 * Forwards the library's JSON delegate calls to the SDK JsonUtils unchanged, with fromJson using
 * its fromJson3 variant.
 */
package com.hikvision.ys

import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.ys.libs.utils.JsonUtilDelegate

@Suppress("unused")
object JsonUtil: JsonUtilDelegate {

    override fun <T> fromJson(json: String?, cls: Class<T>): T? {
        return JsonUtils.fromJson3<T>(json, cls)
    }

    override fun toJson(model: Any): String {
        return JsonUtils.toJson(model)
    }
}
