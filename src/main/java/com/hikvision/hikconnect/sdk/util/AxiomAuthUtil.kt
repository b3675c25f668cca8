/*
 * Builds and parses the raw HTTP text exchanged with an Axiom alarm host, and encrypts and
 * decrypts payloads for it. buildAuthRequest writes a request line, an optional Digest
 * Authorization header and a body. parseResponse turns a reply into either body text or an
 * AlarmHostException that carries the status and, for 400 or 401, the server nonce. encryptPayload
 * and decryptPayload are inverse pipelines (HTML escape, Base64, AES-CBC, hex). Both read the
 * password and IV from the AxiomHubDataManager singleton, so those must be set first, and both
 * sides must use the same salt and iteration count.
 */
package com.hikvision.hikconnect.sdk.util

import android.text.TextUtils
import android.util.Base64
import com.hikvision.ezviz.lib.encypt.AESCBCEncry
import com.hikvision.ezviz.lib.encypt.SHA256Encry
import com.hikvision.ezviz.lib.lang.ByteArrayUtil
import com.hikvision.hikconnect.sdk.exception.AlarmHostException
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomResponseInfo
import java.util.UUID

/**
 * 工具类
 */
object AxiomAuthUtil {
    private val logTag = AxiomAuthUtil::class.java.simpleName

    @JvmStatic
    fun getLogTag(): String {
        return logTag
    }

    /**
     * 解析响应数据，解析HTTP响应，提取返回的数据或异常
     */
    @JvmStatic
    fun parseResponse(data: String?): AxiomResponseInfo {
        val responseInfo = AxiomResponseInfo()
        // Null or empty input gives exception code -1 and no data.
        if (TextUtils.isEmpty(data)) {
            responseInfo.exception = AlarmHostException(-1)
        } else {
            // The split is on every blank line, not just the first. A reply with no blank line
            // that does not start with HTTP/1.1 is taken as a bare body. Any text containing a
            // blank line goes down the HTTP path.
            var bodySplit: List<String>? = null
            if (data != null) {
                bodySplit = data.split("\r\n\r\n")
            }
            // 判断是否是HTTP响应，如果不是，直接提取body
            if (bodySplit != null && bodySplit.size == 1 && !bodySplit.get(0).startsWith("HTTP/1.1")) {
                responseInfo.data = bodySplit.get(0)
            } else {
                val headerSplit = bodySplit!!.get(0).split("\r\n")
                // The status is the second space-separated token of the first line; for example,
                // "HTTP/1.1 401 Unauthorized" gives "401".
                val firstLineSplit = headerSplit?.get(0)?.split(" ")
                //如果HTTP响应的第一行解析后的字段小于2，则认为是异常响应，设置异常信息
                if (firstLineSplit != null && firstLineSplit.size < 2) {
                    responseInfo.exception = AlarmHostException(-1)
                } else {
                    if (TextUtils.equals(firstLineSplit?.get(1), "200")) {
                        if (bodySplit != null) {
                            // Only the text between the first and second blank line becomes the
                            // data, so a body that itself contains a blank line is cut short.
                            responseInfo.data = bodySplit.get(1)
                        }
                    } else if (TextUtils.equals(firstLineSplit?.get(1), "401") || TextUtils.equals(
                            firstLineSplit?.get(
                                1
                            ), "400"
                        )
                    ) {
                        //401和400状态码需要解析nonce值
                        val nonceStr = headerSplit?.get(headerSplit.size - 1)?.split(",")
                        // The nonce is taken from the last parameter of the last header line. For
                        // `realm="x", nonce="abc"`, the last comma piece ` nonce="abc"` loses its
                        // quotes, and splitting on = yields "abc". If that piece has no =, the
                        // nonce is null. This relies on the challenge header being last and the
                        // nonce being its final parameter.
                        val nonce =
                            nonceStr?.get(nonceStr.size - 1)?.replace("\"", "")
                                ?.split("=")?.getOrNull(1)
                        // The exception carries both the nonce and the numeric status, 400 or 401,
                        // so callers can tell them apart.
                        val errorCode = firstLineSplit?.get(1)?.toInt()
                        responseInfo.exception = AlarmHostException(nonce, errorCode!!)
                    } else if (TextUtils.equals(firstLineSplit?.get(1), "404")) {
                        responseInfo.exception = AlarmHostException(404)
                    } else if (TextUtils.equals(firstLineSplit?.get(1), "403")) {
                        responseInfo.exception = AlarmHostException(403)
                    } else if (TextUtils.equals(firstLineSplit?.get(1), "406")) {
                        responseInfo.exception = AlarmHostException(406)
                    } else {
                        // Any other status, including other 2xx codes, maps to -1.
                        responseInfo.exception = AlarmHostException(-1)
                    }
                }
            }
        }
        LogUtil.printDebug(AxiomAuthUtil.logTag, "body: " + responseInfo.data)
        return responseInfo
    }

    /**
     * 把JSON字符串转换为指定类型的对象
     *
     * @param jsonStr JSON字符串
     * @param clazz   需要转换为java类型Class
     * @param <T>     类型T
     * @return 转换后的Object
     */
    @JvmStatic
    fun <T : Any> parseJson(jsonStr: String, clazz: Class<T>): T? {
        // Any parse exception is swallowed, so null means either the parse failed or fromJson4
        // returned null.
        var result: T? = null
        try {
            result = JsonUtils.fromJson4(jsonStr, clazz)
        } catch (e: Exception) {
        }
        return result
    }

    @JvmStatic
    fun generateUuid(): String {
        // Produces 32 lowercase hex characters. As a side effect it stores them in
        // AxiomHubDataManager, so each call replaces the stored value.
        val uuid: String = UUID.randomUUID().toString()
        val undashedUuid = uuid.replace("-", "")
        val lowerCaseUuid = undashedUuid.toLowerCase()
        AxiomHubDataManager.getInstance().setUuid(lowerCaseUuid)
        return lowerCaseUuid
    }

    @JvmStatic
    fun encrypt(src: String?, iterate: Int): String? {
        // Uses a fixed salt; decrypt applies the same salt, so both sides only need the same
        // iteration count.
        return encryptPayload(src, iterate, "SALT_PLACEHOLDER")
    }

    @JvmStatic
    fun encryptPayload(src: String?, iterate: Int, salt: String): String? {
        // Empty or null input yields an empty string, not null; null is returned only when AES
        // encryption fails.
        if (TextUtils.isEmpty(src)) {
            return ""
        }
        // Escaping & first keeps the & introduced by &gt; and &lt; from being escaped again;
        // decryptPayload undoes these in reverse order.
        var htmlEncodeSrc = src?.replace("&", "&amp;")
        htmlEncodeSrc = htmlEncodeSrc?.replace(">", "&gt;")
        htmlEncodeSrc = htmlEncodeSrc?.replace("<", "&lt;")
        //设置AES加密key
        val axiomDataManager = AxiomHubDataManager.getInstance()
        val iv = axiomDataManager.getIv()
        // The key material is password plus salt, or the salt alone when no password is set. It is
        // hashed by SHA256Encry.hashIterated with the given count, and the first 16 bytes form an
        // AES-128 key. That hash must therefore return at least 16 bytes, or arraycopy throws.
        val pwdcipher: String = if (TextUtils.isEmpty(axiomDataManager.getPassword())) {
            salt
        } else {
            axiomDataManager.getPassword() + salt
        }
        val key = SHA256Encry.hashIterated(pwdcipher, iterate)
        val ivbytes = ByteArrayUtil.hexToBytes(iv)
        val keybytes = ByteArray(16)
        System.arraycopy(key, 0, keybytes, 0, 16)

        var encrypted: ByteArray? = null

        //原始数据Base64编码
        val base64Data = Base64.encodeToString(
            htmlEncodeSrc!!.toByteArray(charset("UTF-8")),
            Base64.DEFAULT
        )
        // Base64.DEFAULT inserts line breaks every 76 characters and a trailing newline. These are
        // stripped so the encrypted text is one unbroken Base64 string.
        val replaceAll = base64Data.replace("\n", "").replace("\r", "")
        LogUtil.printDebug(logTag, "原始数据Base64编码后：$replaceAll")

        try {
            encrypted = AESCBCEncry.encrypt(keybytes, ivbytes, replaceAll.toByteArray(charset("UTF-8")))
        } catch (e: Exception) {
            LogUtil.printDebug(logTag, "AES加密失败：$e")
        }

        if (encrypted == null) {
            return null
        }
        // The ciphertext is returned as hex, which is the form decrypt takes.
        val ret = ByteArrayUtil.toHex(encrypted)
        LogUtil.printDebug(logTag, "AES加密后：$ret")
        return ret
    }

    @JvmStatic
    fun decrypt(hex: String, iterate: Int): String {
        return decryptPayload(hex, iterate, "SALT_PLACEHOLDER")
    }


    @JvmStatic
    private fun decryptPayload(hex: String, iterate: Int, salt: String): String {
        // Reverses encryptPayload: hex to bytes, AES-CBC decrypt with the same derived key and IV,
        // Base64 decode, then unescape.
        val srcdata = ByteArrayUtil.hexToBytes(hex)
        val axiomDataManager = AxiomHubDataManager.getInstance()
        val iv = axiomDataManager.getIv()
        var pwdcipher: String
        pwdcipher = if (TextUtils.isEmpty(axiomDataManager.getPassword())) {
            salt
        } else {
            axiomDataManager.getPassword() + salt
        }
        val key = SHA256Encry.hashIterated(pwdcipher, iterate)

        val ivbytes = ByteArrayUtil.hexToBytes(iv)
        val keybytes = ByteArray(16)
        System.arraycopy(key, 0, keybytes, 0, 16)
        // An AES failure here is not caught and reaches the caller, whereas a Base64 failure below
        // only yields an empty string.
        val decrypt = AESCBCEncry.decrypt(keybytes, ivbytes, srcdata)
        val afterDecryptBase64 = String(decrypt)
        LogUtil.printDebug(logTag, "解密后的base64字符串：$afterDecryptBase64")
        var ret = ""
        try {
            val decodedBytes = Base64.decode(afterDecryptBase64, Base64.DEFAULT)
            val decodedText = String(decodedBytes)
            // &amp; is restored last so that an escaped sequence such as &amp;gt; becomes the
            // literal text &gt; rather than >.
            ret = decodedText.replace("&gt;", ">")
            ret = ret.replace("&lt;", "<")
            ret = ret.replace("&amp;", "&")
        } catch (ee: Exception) {
            LogUtil.printDebug(logTag, "Base64解码失败：$ee")
        }
        return ret
    }


    /**
     * 构建非完整的HTTP请求数据
     * 如构建Header和Body请求数据
     * 当开启认证时，使用HTTP摘要认证
     *
     * @param method 请求方法：GET，POST，PUT
     * @param url    请求URL
     * @param body   请求body数据
     * @param realm  摘要认证realm
     * @return 请求数据
     */
    @JvmStatic
    fun buildAuthRequest(
        method: String, url: String, body: String? = null,
        realm: String = "DVRNVRDVS"
    ): String {
        val apiData = StringBuilder()
        val axiomDataManager = AxiomHubDataManager.getInstance()
        //摘要认证
        val digestAuth = axiomDataManager.isDigestAuth()
        var authHeader = ""

        apiData.append(method)
        apiData.append(" ")
        apiData.append(url)
        // With digest auth the result looks like "PUT /a HTTP/1.1\r\nAuthorization: Digest
        // ...\r\n\r\nbody". The blank line before the body is added only when a body is present.
        if (digestAuth) {
            apiData.append(" ")
            apiData.append("HTTP/1.1")
            apiData.append("\r\n")
            // The response is MD5(MD5(user:realm:pwd):nonce:MD5(method:url)), the Digest scheme
            // without qop. The realm and the stored nonce must match what the host issued, such as
            // the nonce parseResponse extracts from a 400 or 401 reply.
            val username = axiomDataManager.getUserName()
            val pwd = axiomDataManager.getPassword()
            val nonce = axiomDataManager.getNonce()
            //计算摘要
            val A1 = "$username:$realm:$pwd"
            LogUtil.printDebug(logTag, "A1=$username:$realm:******")
            val A2 = "$method:$url"
            LogUtil.printDebug(logTag, "A2=" + A2)
            val hA1 = EncryptUtils.MD5.hash(A1)
            LogUtil.printDebug(logTag, "MD5 A1=******")
            val hA2 = EncryptUtils.MD5.hash(A2)
            LogUtil.printDebug(logTag, "MD5 A2=" + hA2)
            val response = EncryptUtils.MD5.hash("$hA1:$nonce:$hA2")
            LogUtil.printDebug(logTag, "response=$response")
            //拼接摘要
            authHeader =
                "Authorization: Digest username=\"$username\", nonce=\"$nonce\", response=\"$response\""
            LogUtil.printDebug(logTag, "header=$authHeader")
            apiData.append(authHeader)
            apiData.append("\r\n")
            if (!TextUtils.isEmpty(body)) {
                apiData.append("\r\n")
                apiData.append(body)
            }
        } else {
            // Without digest auth the output is just method, space, URL, CRLF and body, for
            // example "GET /a\r\n{...}", with no protocol version and no blank line.
            apiData.append("\r\n")
            if (!TextUtils.isEmpty(body)) {
                apiData.append(body)
            }
        }

        LogUtil.printDebug(logTag, "apiData=$apiData")
        return apiData.toString()
    }
}
