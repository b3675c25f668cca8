package com.hikvision.hikconnect.sdk.pre.http.bean.device.doorbell

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3

/**
 * The chime of a doorbell channel: its type and how long it rings (seconds). It is also posted on
 * the event bus when the user changes it.
 */
class ChimeInfo(var duration: Int = 0, var type: Int = 0) : BaseRespV3()
