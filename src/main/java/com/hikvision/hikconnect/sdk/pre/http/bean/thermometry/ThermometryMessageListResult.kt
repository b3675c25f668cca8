/*
 * Holds a batch of temperature log entries and their total count.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.thermometry

class ThermometryMessageListResult {
    var total: Int? = null
    var logs: List<ThermometryMessageBean>? = null
}
