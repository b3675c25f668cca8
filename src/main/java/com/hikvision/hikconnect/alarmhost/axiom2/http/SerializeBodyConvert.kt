package com.hikvision.hikconnect.alarmhost.axiom2.http

import com.hikvision.hikconnect.isapi.BodyConvert
import com.hikvision.hikconnect.isapi.BodyType
import com.hikvision.hikconnect.sdk.util.JsonUtils

/**
 * Turns a request bean into the JSON body of an ISAPI request; other body types are not made.
 */
class SerializeBodyConvert<T>(private val cls: Class<T>, private val bodyType: BodyType?) : BodyConvert<T, String> {

    @Throws(Exception::class)
    override fun covert(value: T): String {
        return when (bodyType) {
            BodyType.JSON -> JsonUtils.toJson3(value)
            else -> throw IllegalArgumentException("can not convert ${cls.name} to the body!!!")
        }
    }
}
