package com.hikvision.hikconnect.sdk.pre.http.bean.isapi

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 *
 * @description: We can acquire signal strength in this class.
 */
@Root(name = "Dialstatus", strict = false)
data class Dialstatus(
    @field:Element(name = "SignalStrength", required = false) var signalStrength: Int = 0
)
