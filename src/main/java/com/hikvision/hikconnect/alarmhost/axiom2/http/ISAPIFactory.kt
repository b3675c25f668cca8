/*
 * Builds one shared ISAPIEmitter that sends ISAPI requests through two Retrofit ISApi services,
 * each created on first use. The emitter converts response bodies with DeserializeBodyConvert and
 * request bodies with SerializeBodyConvert. Its transfer sends calls that carry a method to the
 * alternate-domain service, which returns TransferV3Response, and calls without a method to the
 * domain service, which returns TransferV2Response. Its header generator calls generateHeader,
 * which reads the cache key, user name and session id from Axiom2DataManager and builds a digest
 * Authorization header.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.http

import com.hikvision.hikconnect.acusence.http.SerializeBodyConvert
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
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
import com.hikvision.hikconnect.sdk.util.EncryptUtils
import java.lang.reflect.Type

object ISAPIFactory {
    /**
     * The service fields stay null until their accessor is first called, then hold that one
     * instance.
     */
    private var isApiV2: ISApi? = null
    private var isApiV3: ISApi? = null
    private var emitter: ISAPIEmitter? = null

    internal fun isApiV2(): ISApi? {
        if (isApiV2 == null) {
            isApiV2 = RetrofitFactory.getDomainRetrofit().create(ISApi::class.java)
        }
        return isApiV2
    }

    internal fun isApiV3(): ISApi? {
        if (isApiV3 == null) {
            isApiV3 = RetrofitFactory.getDomainRetrofitAlt().create(ISApi::class.java)
        }
        return isApiV3
    }


    /**
     * Synchronized, so concurrent first calls cannot each build and store a different emitter.
     */
    @Synchronized
    fun emitter(): ISAPIEmitter {
        if (emitter != null) {
            return emitter as ISAPIEmitter
        }

        emitter = ISAPIEmitter.Builder().bodyConvertFactory(object : BodyConvert.Factory() {
            override fun deserializeConvert(type: Type?, bodyType: BodyType?): BodyConvert<String, *>? {
                // Only plain classes are converted; a generic type such as a parameterized list is
                // not a Class, so it yields null here.
                if (type !is Class<*>) return null
                return DeserializeBodyConvert(type as Class<*>?, bodyType) as BodyConvert<String, *>
            }

            override fun serializeConvert(type: Type?, bodyType: BodyType?): BodyConvert<*, String>? {
                // The cast assumes a Class; any other Type throws ClassCastException.
                return SerializeBodyConvert(type as Class<*>, bodyType) as BodyConvert<*, String>
            }
        }).withHttpTransfer(object : HttpTransfer<TransferV3Response, TransferV2Response> {
            override fun isapi(url: String?, method: String?, timeout: Int, body: String?): TransferV3Response {
                // execute() runs the call synchronously on the calling thread. Note that the
                // service takes timeout before method, unlike this override.
                return isApiV3()!!.isapi(url, timeout, method, body).execute() as TransferV3Response
            }

            override fun isapi(url: String?, timeout: Int, body: String?): TransferV2Response {
                return isApiV2()!!.isapi(url, timeout, body).execute() as TransferV2Response
            }
        }).headerGenerator(HeaderGenerator {
            return@HeaderGenerator generateHeader(it)
        }).build()

        return emitter as ISAPIEmitter
    }


    internal fun generateHeader(request: ISApiRequest): String? {
        val manager = Axiom2DataManager.getInstance()
        // Requests that are not flagged as needing a header get null, and the session data is not
        // read for them.
        if (!request.isRequireHeader) {
            return null
        }
        val cacheKey = manager.getCacheKey()
        val userName = manager.getUserName()
        val sessionId = manager.getSessionId()
        var method = request.isapiMethod
        // The method is upper-cased so the hash matches the device's form; a null method stays as
        // the text "null" in a2.
        if (method != null) {
            method = method.toUpperCase()
        }

        val url = request.url
        // The cache key goes into a1 and into the header's username field, while the user name
        // appears only in a1.
        val a1 = "$cacheKey:DVRNVRDVS:$userName"
        val a2 = ("$method:$url")

        // Digest-style response: MD5(MD5(a1) + ":" + sessionId + ":" + MD5(a2)), with the session
        // id acting as the nonce.
        val authCode = EncryptUtils.MD5.hash(EncryptUtils.MD5.hash(a1) + ":" + sessionId + ":" + EncryptUtils.MD5.hash(a2))
        val sb = StringBuilder()
        // The text starts with the protocol suffix and a CRLF, then the header lines follow, and
        // it ends with a blank line.
        sb.append(" HTTP/1.1\r\n")
        sb.append("Authorization: Digest username=\"").append(cacheKey).append("\", nonce=\"")
                .append(sessionId).append("\", response=\"").append(authCode).append("\"")
        // 根据用户类型设置对应的参数
        val ready = manager.isReady
        // isReady true selects Operator and false selects Administrator, written both as a digest
        // parameter and as a separate UserType header line.
        if (ready) {
            sb.append(", UserType=\"Operator\"\r\n").append("UserType: Operator")
        } else {
            sb.append(", UserType=\"Administrator\"\r\n").append("UserType: Administrator")
        }
        sb.append("\r\n\r\n")
        return sb.toString()
    }
}
