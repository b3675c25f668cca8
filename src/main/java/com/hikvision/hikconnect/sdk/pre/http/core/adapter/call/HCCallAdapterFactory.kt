/*
 * Tells Retrofit how to build service methods declared to return HCCall<T>. get returns null for
 * any other return type, so that another factory can take the method. adapt wraps each Retrofit
 * call with the method's annotations and the Retrofit instance.
 */
package com.hikvision.hikconnect.sdk.pre.http.core.adapter.call

import com.hikvision.hikconnect.sdk.pre.http.core.client.HCInternalCall
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets Retrofit interface methods return [HCCall]: each Retrofit call is wrapped in an
 * [HCInternalCall] that maps the server's error codes.
 */
object HCCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != HCCall::class.java) {
            return null
        }
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("HCCall return type must be parameterized as HCCall<Foo>")
        }
        // The body type is the type argument: HCCall<UserRespV3> yields UserRespV3, and HCCall<?
        // extends Foo> yields Foo.
        val responseType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, HCCall<Any>> {
            override fun responseType(): Type = responseType

            override fun adapt(call: Call<Any>): HCCall<Any> {
                return HCCall(HCInternalCall(call, annotations, retrofit))
            }
        }
    }
}
