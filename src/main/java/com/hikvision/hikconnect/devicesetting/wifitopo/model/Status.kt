package com.hikvision.hikconnect.devicesetting.wifitopo.model

/**
 * Status of a [Resource].
 */
enum class Status {
    /**
     * Returned by Resource.success, which may still carry null data.
     */
    SUCCESS,
    ERROR,
    LOADING
}
