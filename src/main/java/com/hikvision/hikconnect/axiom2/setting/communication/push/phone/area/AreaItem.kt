package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area

/**
 * This class is used to represent an area.
 */
class AreaItem {
    @JvmField
    var areaId = 0
    @JvmField
    var phoneCode: String? = null
    /**
     * Defaults to empty, but the adapter's section lookup reads its first character.
     */
    @JvmField
    var name = ""
}
