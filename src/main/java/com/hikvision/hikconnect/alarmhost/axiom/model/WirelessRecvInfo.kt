package com.hikvision.hikconnect.alarmhost.axiom.model

import java.io.Serializable

/**
 * One place a wireless peripheral can be enrolled through: a wireless receiver or a keypad, with
 * its address on the hub.
 */
class WirelessRecvInfo : Serializable {
    var type: Int = TYPE_WIRELESS_RECV
    var address: Int = 0
    /** Whether this entry is the one picked in the list. */
    var checked: Boolean = false

    companion object {
        const val TYPE_WIRELESS_RECV = 0
        const val TYPE_KEY_PAD = 1
    }
}
