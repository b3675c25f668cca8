/*
 * Turns a raw ISAPI reply string into an instance of the target class, or throws
 * BaseAxiomException. If the string carries an HTTP status line, any status other than 200 is
 * mapped to an exception, using an error code taken from the last header line for 400 and 401. The
 * remaining body is then parsed as XML or JSON according to bodyType. A device status code other
 * than 1 is also rejected.
 */
package com.hikvision.hikconnect.sdk.pre.http.ext.isapi

import android.text.TextUtils
import com.hikvision.hikconnect.isapi.BodyConvert
import com.hikvision.hikconnect.isapi.BodyType
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.BaseResponseStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.XmlUtils

class DeserializeBodyConvert<T : Any>(
    private val targetClass: Class<T>,
    private val bodyType: BodyType?
) : BodyConvert<String, T?> {
    override fun covert(value: String): T? {
        return parseBody(value)
    }

    private fun parseBody(data: String): T? {
        if (TextUtils.isEmpty(data)) {
            throw BaseAxiomException(-1)
        }

        // A raw HTTP response has the status line and headers, a blank line, then the body
        val pairs = data.split("\r\n\r\n")

        var body = ""
        // With no blank-line separator and no leading status line, the whole string is taken as
        // the body.
        if (pairs.size == 1 && !pairs[0].startsWith("HTTP/1.1")) {
            body = pairs[0]
            LogUtil.printDebug(AxiomAuthUtil.getLogTag(), "body: $body")
        } else {
            val one = pairs[0].split("\r\n")
            // The status code is the second space-separated token of the first line, so "HTTP/1.1
            // 200 OK" gives "200".
            val two = one[0].split(" ")
            if (two.size < 2) {
                throw BaseAxiomException(-1)
            }
            if (TextUtils.equals(two[1], "200")) {
                // Only the first section after the first blank line is used as the body.
                body = pairs[1]
            } else if (TextUtils.equals(two[1], "401") || TextUtils.equals(two[1], "400")) {
                // For 400 and 401, the last header line is split on commas, and its last item is
                // unquoted and split on '='; for example, `a="x", code="12"` ends as "code=12",
                // which gives the error code "12".
                val three = one[one.size - 1].split(",")
                val fields = three[three.size - 1].replace("\"", "").split("=")
                if (fields.size < 2) {
                    // With no value after '=', only the HTTP status is thrown.
                    throw BaseAxiomException(two[1].toInt())
                }
                val errorCode = fields[1]
                throw BaseAxiomException(errorCode, two[1].toInt())
            } else if (TextUtils.equals(two[1], "404")) {
                throw BaseAxiomException(404)
            } else if (TextUtils.equals(two[1], "403")) {
                throw BaseAxiomException(403)
            } else {
                throw BaseAxiomException(-1)
            }
        }

        var dst: T?

        when (bodyType) {
            BodyType.XML -> {
                try {
                    // The XML body is first read as a ResponseStatus, so a device error is thrown
                    // with its own message and code before the target class is parsed.
                    val status = XmlUtils.fromXml(body, ResponseStatus::class.java)
                    if (status.statusCode != 1) {
                        throw BaseAxiomException(status.errorMsg, status.errorCode)
                    }

                    dst = XmlUtils.fromXml(body, targetClass)
                } catch (e: Exception) {
                    // Device errors pass through unchanged, and any other parse failure becomes
                    // code -1.
                    if (e is BaseAxiomException) {
                        throw e
                    } else {
                        throw BaseAxiomException(-1)
                    }
                }
            }
            BodyType.JSON -> {
                try {
                    dst = JsonUtils.fromJson3(body, targetClass)
                } catch (e: Exception) {
                    throw BaseAxiomException(-1)
                }
                // For JSON, the status check only runs when the target class extends
                // BaseResponseStatusResp.
                if (dst is BaseResponseStatusResp) {
                    val status = dst as BaseResponseStatusResp
                    if (status.statusCode != 1) {
                        throw BaseAxiomException(status.errorMsg, status.errorCode)
                    }
                }
            }
            else -> {
                // Reached when bodyType is null or any other value.
                throw IllegalArgumentException(
                    "can not resolve the data!!!"
                )
            }
        }
        return dst
    }
}
