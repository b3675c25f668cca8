/*
 * Reads remotely delivered rollout switches and turns each raw status string into a typed value
 * with a fallback default. Each constant in the companion pairs a numeric key with the Kotlin type
 * to convert to and the value to use when nothing usable is stored. The private constructor means
 * those constants are the only instances. A caller calls get() on a constant, which looks up the
 * locally cached GrayConfig for it and parses its switchStatus.
 */
package com.hikvision.hikconnect.sdk.pre.model.config

import com.hikvision.hikconnect.sdk.data.config.GrayConfigRepository
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * 灰度配置类型
 */
class GrayConfigType<T> private constructor(val key: Int, private val type: Class<T>, private val defaultValue: T) {


    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        var value: Any? = null
        (GrayConfigRepository.getGrayConfig(this).local() as GrayConfig?)?.switchStatus?.let {
            try {
                // The branch is chosen by the requested Class; for example, an Int type with
                // status "1" yields 1, while "abc" throws NumberFormatException and leaves value
                // null.
                value = when (type) {
                    String::class.java -> {
                        it
                    }
                    Int::class.java, Int::class.javaPrimitiveType -> {
                        it.toInt()
                    }
                    Long::class.java, Long::class.javaPrimitiveType -> {
                        it.toLong()
                    }
                    // toBoolean() does not throw; it gives true only for "true" in any letter
                    // case, and false for anything else, including "1".
                    Boolean::class.java, Boolean::class.javaPrimitiveType -> {
                        it.toBoolean()
                    }
                    Float::class.java, Float::class.javaPrimitiveType -> {
                        it.toFloat()
                    }
                    Double::class.java, Double::class.javaPrimitiveType -> {
                        it.toDouble()
                    }
                    else -> {
                        // Types not listed above are parsed as JSON into the requested class.
                        JsonUtils.fromJson3(it, type)
                    }
                }
            } catch (e: Exception) {
                // Conversion failures are logged and swallowed, so get() never throws for bad data
                // and returns the default instead.
                LogUtil.errorWithThrowable(TAG, e.message, e)
            }
        }
        // The unchecked cast holds because every branch produces the type requested in the
        // constructor, or defaultValue, which is already T.
        return (value ?: defaultValue) as T
    }

    companion object {
        private val TAG = GrayConfigType::class.java.simpleName

        /**
         * DC日志
         */
        @JvmField
        val DCLOG = GrayConfigType(30, Int::class.java, 0)

        /**
         * 我的设备终端
         */
        @JvmField
        val TERMINAL_BIND = GrayConfigType(51, Int::class.java, 0)

        @JvmField
        val UNBIND_DEVICE = GrayConfigType(102, Int::class.java, 0)

        /**
         * 访客
         */
        @JvmField
        val GUEST = GrayConfigType(501, Int::class.java, 0)

        /**
         * 日志频率设置
         */
        @JvmField
        val DCLOG_INTERVAL = GrayConfigType(502, Int::class.java, 0)

        /**
         * 评价
         */
        @JvmField
        val EVALUATION = GrayConfigType(503, Int::class.java, 0)


        /**
         * 智能（多主码流）
         */
        @JvmField
        val MULTIPLE_MAIN_STREAM = GrayConfigType(504, Int::class.java, 1)


        /**
         * 最大多ssl连接数
         */
        @JvmField
        val MAX_MULTI_SSL_COUNT = GrayConfigType(505, Int::class.java, 0)


        /**
         * 极验验证
         */
        @JvmField
        val GEETEST = GrayConfigType(506, Int::class.java, 0)

        /**
         * 问卷调查
         */
        @JvmField
        val QUESTION_SURVEY = GrayConfigType(57, Int::class.java, 0)

        /**
         * 实况超时配置
         */
        @JvmField
        val STREAM_TIMEOUT_CONFIG = GrayConfigType(3201, String::class.java, "")

        /**
         * 解绑-扫码解绑
         */
        @JvmField
        val UNBIND_DEVICE_V3 = GrayConfigType(62, Int::class.java, 0)

    }

}
