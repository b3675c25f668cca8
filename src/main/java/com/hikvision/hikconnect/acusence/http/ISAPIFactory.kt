/*
 * Lazily builds and caches the ISAPIEmitter used for AcuSence requests, along with two ISApi
 * clients. The emitter gets DeserializeBodyConvert for responses and SerializeBodyConvert for
 * requests. Its transfer picks a client per overload: calls with headers go to the V3 client,
 * built from the alternate domain Retrofit, and calls without go to the V2 client. Each client is
 * created on first use and reused afterwards.
 */
package com.hikvision.hikconnect.acusence.http

import com.hikvision.hikconnect.isapi.BodyConvert
import com.hikvision.hikconnect.isapi.BodyType
import com.hikvision.hikconnect.isapi.HttpTransfer
import com.hikvision.hikconnect.isapi.ISAPIEmitter
import com.hikvision.hikconnect.isapi.resp.TransferV2Response
import com.hikvision.hikconnect.isapi.resp.TransferV3Response
import com.hikvision.hikconnect.sdk.pre.http.api.ISApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import java.lang.reflect.Type

object ISAPIFactory {

    private var cachedEmitter: ISAPIEmitter? = null

    private var cachedApiV2: ISApi? = null
    private var cachedApiV3: ISApi? = null

    internal fun isApiV2(): ISApi{
        if(cachedApiV2 == null){
            cachedApiV2 = RetrofitFactory.getDomainRetrofit().create(ISApi::class.java)
        }
        return cachedApiV2!!
    }

    internal fun isApiV3(): ISApi{
        if(cachedApiV3 == null){
            cachedApiV3 = RetrofitFactory.getDomainRetrofitAlt().create(ISApi::class.java)
        }
        return cachedApiV3!!
    }

    /**
     * Synchronized so that concurrent first calls build a single emitter; every later call returns
     * the cached one.
     */
    @Synchronized
    fun emitter(): ISAPIEmitter {
        if (cachedEmitter == null) {
            val builder = ISAPIEmitter.Builder()
            builder.bodyConvertFactory(object : BodyConvert.Factory() {
                override fun deserializeConvert(type: Type?, bodyType: BodyType?): BodyConvert<String, *>? {
                    // DeserializeBodyConvert needs a plain Class, so a null or generic type gets
                    // null from this factory.
                    type ?: return null
                    if (type !is Class<*>) {
                        return null
                    }
                    return DeserializeBodyConvert(type, bodyType)
                }

                override fun serializeConvert(type: Type?, bodyType: BodyType?): BodyConvert<*, String>? {
                    // Requires type to be a Class; any other Type, or null, fails at this cast.
                    return SerializeBodyConvert(type as Class<*>, bodyType)
                }
            })
                .withHttpTransfer(object : HttpTransfer<TransferV3Response, TransferV2Response> {
                    @Throws(YSNetSDKException::class)
                    override fun isapi(url: String?, content: String?, port: Int, headers: String?): TransferV3Response {
                        return isApiV3().isapi(url, port, content, headers).execute()
                    }

                    @Throws(YSNetSDKException::class)
                    override fun isapi(url: String?, port: Int, content: String?): TransferV2Response {
                        return isApiV2().isapi(url, port, content).execute()
                    }
                })
            cachedEmitter = builder.build()
        }
        return cachedEmitter!!
    }
}
