package com.hikvision.hikconnect.library.view.msgfilter

/**
 * One filter chip of [MessageFilterFragment]: [localName] is the text shown; [type] tells the
 * owner which filter it undoes when the chip is deleted (the owners use 1 for the date or message
 * type and 4 for the device; the others are theirs).
 */
class FilterBean {
    var type: Int = 0
    var localName: String? = null
    // device serial of a device filter
    var device: String? = null
    var displayTimeStart: String? = null
    var displayTimeEnd: String? = null

    companion object {
        fun ofMessageType(value: String?): FilterBean = FilterBean().also {
            it.type = 1
            it.localName = value
        }

        fun ofDevice(name: String?, serial: String?): FilterBean = FilterBean().also {
            it.type = 4
            it.localName = name
            it.device = serial
        }
    }
}
