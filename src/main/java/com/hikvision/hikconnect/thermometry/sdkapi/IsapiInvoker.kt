/*
 * Sends ISAPI requests to a logged-in device through NET_DVR_STDXMLConfig and wraps the answer in
 * HCResult. sendStdXmlConfig packs the request into native buffers; request turns a failed call
 * into the SDK's last error and otherwise hands the answer text to the XML or JSON parser. JSON
 * reading and writing share one ObjectMapper whose root flags change per class, so both hold the
 * shared lock.
 */
package com.hikvision.hikconnect.thermometry.sdkapi

import com.fasterxml.jackson.annotation.JsonRootName
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.hcnetsdk.jna.HCNetSDKByJNA
import com.hcnetsdk.jna.HCNetSDKJNAInstance
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.XmlUtils
import com.hikvision.netsdk.HCNetSDK
import com.hikvision.ys.XmlUtil
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal val jsonObjectMapper = ObjectMapper()

internal val lock = ReentrantLock()

internal fun <T> Class<T>.hasJsonRootName(): Boolean = getAnnotation(JsonRootName::class.java) != null

/**
 * 通过 NET_DVR_STDXMLConfig 发送 ISAPI 请求，返回输出结构和调用是否成功.
 * */
internal fun sendStdXmlConfig(
    method: Method,
    url: String,
    param: String?,
    loginHandler: Int
): Pair<HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT, Boolean> {
    val config = HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT().also {
        it.dwSize = it.size()
    }
    // The request line is the method name, a space, then the URL, e.g. GET with "/a" gives "GET
    // /a"; the buffer has one byte more than the text, and the recorded length excludes it.
    val uri = "${method.name} $url".toByteArray()
    val urlArray = HCNetSDKByJNA.BYTE_ARRAY(uri.size + 1)
    copyBytes(urlArray.byValue, uri)
    urlArray.write()
    config.lpRequestUrl = urlArray.pointer
    config.dwRequestUrlLen = uri.size
    // A null param leaves the input buffer unset; otherwise the body gets the same length-plus-one
    // buffer.
    param?.let {
        val param = it.toByteArray()
        val inXml = HCNetSDKByJNA.BYTE_ARRAY(param.size + 1)
        copyBytes(inXml.byValue, param)
        inXml.write()
        config.lpInBuffer = inXml.pointer
        config.dwInBufferSize = param.size
    }
    config.dwRecvTimeOut = 15 * 1000
    config.write()

    val output = HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT()
    // The lengths written into output must match these allocations, 102400 and 51200 bytes; each
    // structure is written to native memory before the call and output is read back after it.
    val outBuffer = HCNetSDKByJNA.BYTE_ARRAY(102400)
    outBuffer.write()
    output.dwSize = output.size()
    output.lpOutBuffer = outBuffer.pointer
    output.dwOutBufferSize = 102400
    val outBuffer2 = HCNetSDKByJNA.BYTE_ARRAY(51200)
    output.lpStatusBuffer = outBuffer2.pointer
    output.dwStatusSize = 51200

    outBuffer2.write()
    output.write()
    val success =
        HCNetSDKJNAInstance.getInstance().NET_DVR_STDXMLConfig(loginHandler, config, output)
    output.read()
    return output to success
}

/**
 * Sends an ISAPI request and reads the device's XML answer as [T]. A failed call gives the SDK's
 * last error; [Unit] skips reading the answer (for PUT/DELETE).
 */
internal inline fun <reified T : Any> requestXml(
    url: String,
    method: Method,
    param: String?,
    loginHandler: Int
): HCResult<T> = request(url, method, param, loginHandler) { XmlUtils.fromXml(it, T::class.java) }

/**
 * Sends an ISAPI request and reads the device's JSON answer as [T], unwrapping the root object
 * when [T] names one. [Unit] skips reading the answer.
 */
internal inline fun <reified T : Any> requestJson(
    url: String,
    method: Method,
    param: String?,
    loginHandler: Int
): HCResult<T> = request(url, method, param, loginHandler) { text ->
    lock.withLock {
        // Set on every call because the mapper is shared: classes with JsonRootName are unwrapped
        // from their root key, others are read as is.
        jsonObjectMapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, T::class.java.hasJsonRootName())
        jsonObjectMapper.readValue(text, T::class.java)
    }
}

@Suppress("UNCHECKED_CAST")
internal inline fun <reified T : Any> request(
    url: String,
    method: Method,
    param: String?,
    loginHandler: Int,
    parse: (String) -> T
): HCResult<T> {
    val (output, success) = sendStdXmlConfig(method, url, param, loginHandler)
    if (!success) {
        val error = HCNetSDK.getInstance().NET_DVR_GetLastError()
        logIsapiError("${method.name} $url failed: $error")
        return HCResult.Failure("HCNetSDK", error)
    }
    if (T::class == Unit::class) return HCResult.Success(Unit as T)
    return try {
        // The answer is read as text from the start of the output buffer; a parser exception
        // becomes a Failure of type "Exception".
        HCResult.Success(parse(output.lpOutBuffer.getString(0)))
    } catch (e: Exception) {
        logIsapiError("${method.name} $url: unreadable answer ${e.message}")
        HCResult.Failure("Exception", exception = e)
    }
}

/**
 * dst must be at least src.size long, which every caller ensures by allocating one byte more.
 */
private fun copyBytes(dst: ByteArray, src: ByteArray) {
    System.arraycopy(src, 0, dst, 0, src.size)
}


internal fun logIsapiError(
    message: String
) {
    LogUtil.e("ISAPI", message)
}

internal fun Any.toXml(): String =
    XmlUtil.toXml(this)

internal fun Any.toJson(): String =
    lock.withLock {
        // The root name wraps the output only for classes annotated with JsonRootName.
        jsonObjectMapper.configure(
            SerializationFeature.WRAP_ROOT_VALUE,
            this.javaClass.hasJsonRootName()
        )
        jsonObjectMapper.writeValueAsString(
            this
        )
    }
