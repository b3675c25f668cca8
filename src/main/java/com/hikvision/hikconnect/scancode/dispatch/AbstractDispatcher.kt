/*
 * Holds the payload decoded from one scanned code and gates dispatch on a login-state bit mask.
 * DispatcherRepository fills parsedData in one of three ways: handleQuery for URL query strings,
 * parseData for JSON, or direct assignment. It then checks isSupported before it calls dispatch.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.net.Uri
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

public abstract class AbstractDispatcher<T> : IDispatcher{

    @JvmField
    var parsedData:T?=null

    companion object {
        private val TAG = AbstractDispatcher::class.java.simpleName
    }


    fun handleQuery(query: String?) {
        // Cleared first because instances are cached and reused, so a failed parse leaves null
        // instead of the previous scan's data.
        parsedData = null
        // The listed characters stay unencoded so Uri can still split scheme, path and query; each
        // value is decoded again below.
        val uri = Uri.parse(Uri.encode(query, "=&://?"))?:return
        val names = uri.queryParameterNames ?: return
        if (names.size == 0) return
        val json = JSONObject()
        for (name in names) {
            try { json.put(name, Uri.decode(uri.getQueryParameter(name))) } catch (e: JSONException) { e.printStackTrace() }
        }
        parseData(json.toString())
    }

    fun parseData(json: String?) {
        // This works only when the concrete class directly extends AbstractDispatcher with a plain
        // class argument; otherwise a cast here or below throws.
        val genericSuperclass = javaClass.genericSuperclass
        // 拿到泛型的类型参数数组
        val actualTypeArguments = (genericSuperclass as ParameterizedType).actualTypeArguments
        if (actualTypeArguments.isEmpty()) {
            LogUtil.error(TAG, "can not get the actual Type")
            return
        }
        parsedData = JsonUtils.fromJson3<T>(json, actualTypeArguments[0] as Class<*>)
    }

    open fun getSupportedMask(): Int
            = 0b01100

    final override fun isSupported(type:Int): Boolean {
        // This evaluates as (type and mask) > 0; with the default 0b01100, type 4 passes and type
        // 1 gives 0 and fails.
        return type and getSupportedMask() > 0
    }
}
