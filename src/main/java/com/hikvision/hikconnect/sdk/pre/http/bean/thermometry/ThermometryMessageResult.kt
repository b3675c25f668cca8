/*
 * Wraps one temperature log entry, which may be null.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.thermometry

class ThermometryMessageResult {
    var log: ThermometryMessageBean? = null
}
