package com.hikvision.hikconnect.thermometry.sdkapi

/**
 * 云服务请求结果的封装类.
 *
 * [Failure] 除 type 外的参数都有默认值.
 * **/
@Suppress("unused")
sealed class HCResult<out T> {
    /**
     * Success requires a non-null value because of the Any bound.
     */
    data class Success<T : Any>(val value: T) : HCResult<T>()
    /**
     * Failure carries only type as required; errorCode defaults to 0 and the rest to null.
     */
    data class Failure(
            val type: String,
            val errorCode: Int = 0,
            val subStatusCode: String? = null,
            val exception: Exception? = null
    ) : HCResult<Nothing>()
}

/**
 * A failure passes through unchanged; a success goes on to [block] with its value.
 */
inline fun <T : Any, R> HCResult<T>.errorOrElse(block: (T) -> HCResult<R>): HCResult<R> =
    when (this) {
        is HCResult.Success -> block(value)
        is HCResult.Failure -> this
    }
