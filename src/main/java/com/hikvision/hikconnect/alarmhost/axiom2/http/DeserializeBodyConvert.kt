package com.hikvision.hikconnect.alarmhost.axiom2.http

import android.text.TextUtils
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.isapi.BodyConvert
import com.hikvision.hikconnect.isapi.BodyType
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * Turns a hub's ISAPI answer (status line, headers, blank line, body; or a bare body) into the
 * bean asked for. A non-200 status, an unreadable body or a JSON status other than 1 becomes a
 * [BaseAxiomException].
 */
class DeserializeBodyConvert<T>(private val cls: Class<T>?, private val bodyType: BodyType?) : BodyConvert<String, T> {

    @Throws(Exception::class)
    override fun covert(value: String): T? {
        if (TextUtils.isEmpty(value)) {
            throw BaseAxiomException(-1, null, -1, null, null)
        }
        val bodyStr: String
        val forms = value.split("\r\n\r\n")
        if (forms.size == 1 && !forms[0].startsWith("HTTP/1.1")) {
            bodyStr = forms[0]
        } else {
            val lines = forms[0].split("\r\n")
            val status = lines[0].split(" ")
            if (status.size < 2) {
                throw BaseAxiomException(-1, null, -1, null, null)
            }
            if (!TextUtils.equals(status[1], "200")) {
                val statusCode = status[1].toIntOrNull() ?: -1
                if (statusCode == 401 || statusCode == 400) {
                    // the error text is the value of the last comma-separated field of the last header line
                    val authParams = lines[lines.size - 1].split(",")
                    val errorText = authParams[authParams.size - 1].replace("\"", "").split("=").getOrNull(1)
                    throw BaseAxiomException(statusCode, null, statusCode, errorText, null)
                }
                throw BaseAxiomException(statusCode, null, statusCode, null, null)
            }
            bodyStr = if (forms.size > 1) forms[1] else ""
        }
        return when (bodyType) {
            BodyType.JSON -> {
                val result: T?
                try {
                    result = JsonUtils.fromJson3(bodyStr, cls)
                } catch (e: Exception) {
                    LogUtil.e("okhttp", "json parse error ${e.message}\n$bodyStr")
                    throw BaseAxiomException(-1, null, -1, null, null)
                }
                if (result is BaseResponseStatusResp && result.statusCode != 1) {
                    throw BaseAxiomException(result.statusCode, result.subStatusCode, result.errorCode,
                        result.errorMsg, result.AttachInfo)
                }
                result
            }
            else -> throw IllegalArgumentException("can not resolve the data!!!")
        }
    }
}
