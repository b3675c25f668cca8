/*
 * Link types, matched against an entity's linkMode string.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo.model

enum class LinkMode(val mode: String) {

    WLAN("WLAN"),
    LAN("LAN"),

}
