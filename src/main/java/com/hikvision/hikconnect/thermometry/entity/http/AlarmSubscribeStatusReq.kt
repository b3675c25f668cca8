/*
 * Asks for the alarm subscription status of several channels on one device.
 */
package com.hikvision.hikconnect.thermometry.entity.http

data class AlarmSubscribeStatusReq(
    val deviceSerial: String,
    val channelNo: List<Int>
)
