package com.hikvision.hikconnect.sdk.pre.http.core.adapter.rxjava2

import com.hikvision.hikconnect.sdk.pre.http.core.client.HCInternalCall
import io.reactivex.Observable
import io.reactivex.exceptions.Exceptions
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets Retrofit interface methods return an RxJava2 [Observable] of the parsed body. Each
 * subscription sends the request once on the subscribing thread, through an [HCInternalCall],
 * so server error codes reach onError as the app's exception; disposing cancels the request.
 */
class RxJava2CallAdapterFactory private constructor() : CallAdapter.Factory() {

    companion object {
        @JvmStatic
        fun create(): RxJava2CallAdapterFactory = RxJava2CallAdapterFactory()
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Observable::class.java) {
            return null
        }
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("Observable return type must be parameterized as Observable<Foo>")
        }
        val responseType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, Observable<Any>> {
            override fun responseType(): Type = responseType

            override fun adapt(call: Call<Any>): Observable<Any> {
                return Observable.create { emitter ->
                    // A fresh call for every subscriber, as a Retrofit call runs only once.
                    val hcCall = HCInternalCall(call.clone(), annotations, retrofit)
                    emitter.setCancellable { hcCall.cancel() }
                    try {
                        val body = hcCall.executeRequest()?.body()
                        if (!emitter.isDisposed) {
                            if (body != null) {
                                emitter.onNext(body)
                            }
                            emitter.onComplete()
                        }
                    } catch (t: Throwable) {
                        Exceptions.throwIfFatal(t)
                        emitter.tryOnError(t)
                    }
                }
            }
        }
    }
}
