package com.ys.devicemgr.http

/**
 * A request of the device manager's Retrofit interfaces; the host app turns each Retrofit call
 * into one of these through InitParam.convertCall.
 */
interface DeviceCall<T> {
    /**
     * Runs the request on the calling thread and returns the parsed response.
     */
    fun execute(): T
}
