/*
 * Builds one shared ISAPIEmitter on first request. It wires together body converters, two
 * Retrofit-backed transports and a digest authorization header. The transfer callbacks create
 * their ISApi services lazily: V3 requests go through the alternate domain Retrofit with an
 * authorization string, and V2 requests go through the default one without it. Replies are decoded
 * by DeserializeBodyConvert, and request bodies are encoded by SerializeBodyConvert.
 */
package com.hikvision.hikconnect.sdk.pre.http.ext.isapi

import com.hikvision.hikconnect.acusence.http.SerializeBodyConvert
import com.hikvision.hikconnect.isapi.BodyConvert
import com.hikvision.hikconnect.isapi.BodyType
import com.hikvision.hikconnect.isapi.HeaderGenerator
import com.hikvision.hikconnect.isapi.HttpTransfer
import com.hikvision.hikconnect.isapi.ISAPIEmitter
import com.hikvision.hikconnect.isapi.ISApiRequest
import com.hikvision.hikconnect.isapi.resp.TransferV2Response
import com.hikvision.hikconnect.isapi.resp.TransferV3Response
import com.hikvision.hikconnect.sdk.pre.http.api.ISApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.EncryptUtils
import java.lang.reflect.Type
import java.util.Locale

object ISAPIFactory {
    /**
     * These are cached singletons that are filled on first use and never reset here.
     */
    private var emitter: ISAPIEmitter? = null
    private var isApiV3: ISApi? = null
    private var isApiV2: ISApi? = null

    /**
     * Synchronized so that concurrent first calls build the emitter only once; every later call
     * returns that same instance.
     */
    @Synchronized
    fun getEmitter(): ISAPIEmitter {
        if (emitter == null) {
            emitter = ISAPIEmitter.Builder()
                .bodyConvertFactory(object : BodyConvert.Factory() {
                    override fun deserializeConvert(
                        type: Type?,
                        bodyType: BodyType?
                    ): BodyConvert<String, *>? {
                        // Only plain classes get a converter; a parameterized type such as
                        // List<Foo> gets null from this factory.
                        if (type !is Class<*>) {
                            return null
                        }
                        @Suppress("UNCHECKED_CAST")
                        return DeserializeBodyConvert(type as Class<Any>, bodyType)
                    }

                    override fun serializeConvert(
                        type: Type?,
                        bodyType: BodyType?
                    ): BodyConvert<*, String>? {
                        // Unlike the deserializer, this casts without checking, so a non-Class
                        // type throws ClassCastException.
                        return SerializeBodyConvert(type as Class<*>, bodyType)
                    }
                }).withHttpTransfer(object : HttpTransfer<TransferV3Response, TransferV2Response> {
                    override fun isapi(
                        authorization: String?,
                        url: String?,
                        channel: Int,
                        message: String?
                    ): TransferV3Response {
                        // execute() is Retrofit's blocking call, so it runs on the caller's
                        // thread.
                        val transferResponseCall =
                            getIsApiV3().isapi(authorization, channel, url, message)
                        return transferResponseCall.execute()
                    }

                    override fun isapi(url: String?, channel: Int, message: String?): TransferV2Response {
                        val transferResponseCall = getIsApiV2().isapi(url, channel, message)
                        return transferResponseCall.execute()

                    }

                }).headerGenerator(object : HeaderGenerator {
                    override fun generateHeader(request: ISApiRequest): String? {
                        return buildAuthHeader(request)
                    }

                }).build()
        }
        return emitter!!
    }

    /**
     * This lazy init is not synchronized itself, so two threads entering at once may each create a
     * service.
     */
    private fun getIsApiV3(): ISApi {
        if (isApiV3 == null) {
            isApiV3 = RetrofitFactory.getDomainRetrofitAlt().create(ISApi::class.java)
        }
        return isApiV3!!
    }

    private fun getIsApiV2(): ISApi {
        if (isApiV2 == null) {
            isApiV2 = RetrofitFactory.getDomainRetrofit().create(ISApi::class.java)
        }
        return isApiV2!!
    }

    // Builds a digest Authorization header line for the request
    fun buildAuthHeader(request: ISApiRequest): String? {
        val data = AxiomHubDataManager.getInstance()
        // When no user is logged in, no header is produced.
        if (!data.isLogin) {
            return null
        }
        val axiomId = data.getUserName()
        val password = data.getPassword()
        val nonce = data.getNonce()
        // The method is upper-cased, so "get" becomes "GET". A null method is written as "null"
        // inside a2.
        val method = request.isapiMethod?.uppercase(Locale.getDefault())
        val uri = request.url
        // The response is MD5(MD5(a1):nonce:MD5(a2)), where a1 uses a fixed realm string and a2 is
        // method:uri; for example, a2 is "GET:/ISAPI/x".
        val a1 = "$axiomId:DVRNVRDVS:$password"
        val a2 = "$method:$uri"
        val authorization = "Authorization: Digest username=\"$axiomId\", " +
                "nonce=\"$nonce\", " +
                "response=\"" + EncryptUtils.MD5.hash("${EncryptUtils.MD5.hash(a1)}:$nonce:${EncryptUtils.MD5.hash(a2)}") + "\""
        // The leading space and CRLFs frame the result as the tail of a request line, followed by
        // one header line and the blank line that ends the headers.
        return " HTTP/1.1\r\n$authorization\r\n\r\n"
    }
}
