package com.ys.devicemgr.http

import com.ys.devicemgr.DeviceManager
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets Retrofit interfaces return DeviceCall<T>: each call is handed to the host app's
 * InitParam.convertCall, which wraps it in the app's own request handling.
 */
object DeviceCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != DeviceCall::class.java) {
            return null
        }
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("DeviceCall return type must be parameterized as DeviceCall<Foo>")
        }
        val responseType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, DeviceCall<Any>> {
            override fun responseType(): Type = responseType

            override fun adapt(call: Call<Any>): DeviceCall<Any> =
                DeviceManager.initParam.convertCall(call, annotations, retrofit)
        }
    }
}
