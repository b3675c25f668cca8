/*
 * Turns a raw ISAPI response string into an instance of cls. If the text has no HTTP/1.1 status
 * line, the whole text is treated as the body. Otherwise the status line is read: any code other
 * than 200 becomes a BaseAcuSenceException, with parsed error text only for 400 and 401. The body
 * is then parsed as JSON, and responses of type BaseResponseStatusResp are checked for success as
 * well.
 */
package com.hikvision.hikconnect.acusence.http

import android.text.TextUtils
import com.hikvision.hikconnect.acusence.http.bean.BaseAcuSenceException
import com.hikvision.hikconnect.acusence.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.isapi.BodyConvert
import com.hikvision.hikconnect.isapi.BodyType
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.lang.reflect.Type

/**
 * des: ISAPI返回转模型
 */
class DeserializeBodyConvert<T>(private val cls: Class<T>, private val bodyType: BodyType?) : BodyConvert<String, T> {

    /**
     * Throws BaseAcuSenceException(-1) for empty input, a malformed status line, an unlisted
     * status code or JSON that fails to parse.
     */
    @Throws(Exception::class)
    override fun covert(value: String): T? {
        if (TextUtils.isEmpty(value)) {
            throw BaseAcuSenceException(-1)
        }
        val bodyStr: String
        // Headers and body are separated by a blank line. If the text holds further blank lines,
        // only the part between the first and second is taken as the body.
        val forms = value.split("\r\n\r\n")
        //底下做解析做判断，200就不做了，其他非200返回状态码
        if (forms.size == 1 && !forms[0].startsWith("HTTP/1.1")) {
            bodyStr = forms[0]
        } else {
            val lines = forms[0].split("\r\n")
            // Example: the status line "HTTP/1.1 401 Unauthorized" splits so that status[1] is
            // "401".
            val status = lines[0].split(" ")
            if (status.size < 2) {
                throw BaseAcuSenceException(-1)
            }
            if (!TextUtils.equals(status[1], "200")) {
                // Without an "=" in the last comma-separated field of the last header line, no error
                // text is given.
                if (TextUtils.equals(status[1], "401") || TextUtils.equals(status[1], "400")) {
                    // the error text is the value of the last comma-separated field of the last header line
                    val authParams = lines[lines.size - 1].split(",")
                    // Example: a last line of a=1,b="x y" yields the field b="x y". Quotes are
                    // stripped and the text after "=" is "x y".
                    val errorText = authParams[authParams.size - 1].replace("\"", "").split("=").getOrNull(1)
                    val statusCode = Integer.parseInt(status[1])
                    throw BaseAcuSenceException(errorText, statusCode);
                } else if (TextUtils.equals(status[1], "404")) {
                    throw BaseAcuSenceException(404)
                } else if (TextUtils.equals(status[1], "403")) {
                    throw BaseAcuSenceException(403)
                } else if (TextUtils.equals(status[1], "503")) {
                    throw BaseAcuSenceException(503)
                } else if (TextUtils.equals(status[1], "407")) {
                    throw BaseAcuSenceException(407)
                } else {
                    throw BaseAcuSenceException(-1)
                }
            }
            bodyStr = forms[1]
        }
        // Only JSON is handled; any other body type, including null, throws
        // IllegalArgumentException.
        return when (bodyType) {
            BodyType.JSON -> {
                var result: T?
                try {
                     result = JsonUtils.fromJson3(bodyStr, cls as Type)
                } catch (e: Exception) {
                    LogUtil.e("okhttp", "json parse error ${e.message}\n$bodyStr")
                    throw BaseAcuSenceException(-1)
                }
                //添加的返回码验证
                if (result is BaseResponseStatusResp) {
                    if (result.statusCode != 1) {
                        throw BaseAcuSenceException(result.errorMsg, result.errorCode)
                    }
                }
                result
            }
            else -> throw IllegalArgumentException("can not resolve the data!!!")
        }
    }
}
