/*
 * Maps a SupplementLight XML element into three optional fields.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, Simple XML skips elements this class does not declare, and with required =
 * false a field stays null when its element is absent.
 */
@Root(name = "SupplementLight", strict = false)
class SupplementLight {

    // 灯开关状态：0（LED红外仅供参考）
    @Element(name = "lightStatus", required = false)
    var lightStatus: Int? = null

    // 补光灯模式milight
    @Element(name = "supplementLightMode", required = false)
    var supplementLightMode: String? = null

    // 混合补光时的亮度調節模式
    @Element(name = "mixedLightBrightnessRegulatMode", required = false)
    var mixedLightBrightnessRegulatMode: String? = null

}
