/*
 * Wraps an optional value with a SUCCESS, ERROR or LOADING state and an optional error message,
 * and gives it value equality. The companion factories fill in the usual combinations: success
 * carries data, while error and loading carry none.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo.model

class Resource<T>(
    val status: Status,
    val data: T?,
    private val errorMessage: String?
) {
    /**
     * Always 0, since nothing assigns it, so it never separates two instances in equals or
     * hashCode.
     */
    private val code: Int = 0

    constructor(status: Status, data: T?) : this(status, data, null)

    companion object {
        fun <T> success(data: T?) = Resource(Status.SUCCESS, data)

        fun <T> error(msg: String?) = Resource<T>(Status.ERROR, null, msg)

        fun <T> loading() = Resource<T>(Status.LOADING, null)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Resource<*>) return false
        return status == other.status &&
                data == other.data &&
                errorMessage == other.errorMessage &&
                code == other.code
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        result = 31 * result + code
        return result
    }

    override fun toString(): String {
        return "Resource(status=$status, data=$data, errorMessage=$errorMessage, code=$code)"
    }
}
