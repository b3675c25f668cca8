package com.hikvision.hikconnect.acusence.http

import com.hikvision.hikconnect.isapi.BodyConvert
import com.hikvision.hikconnect.isapi.BodyType
import com.hikvision.hikconnect.sdk.util.JsonUtils

/**
 * des: 模型转ISAPI请求体
 * Only JSON bodies are made, as the answers are only read as JSON; any other body type throws.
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
