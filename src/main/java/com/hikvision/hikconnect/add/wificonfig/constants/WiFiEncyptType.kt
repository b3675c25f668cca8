package com.hikvision.hikconnect.add.wificonfig.constants

/**
 * Wi-Fi security types offered when the app draws a Wi-Fi QR code for a camera. The arrays follow
 * the enum order.
 */
object WiFiEncyptType {

    enum class PASSWORD_ENCRYPTION_TYPE_INDEX {
        WEP,
        WPA,
        NONE
    }

    /** The "T:" value of a Wi-Fi QR code ("WIFI:T:WPA;S:name;P:key;;") per type. */
    @JvmField
    val ENCRYPT_TYPE_NAMES = arrayOf("WEP", "WPA", "nopass")

    /** The label shown for each type. */
    @JvmField
    val text = arrayOf("WEP", "WPA/WPA2", "None")
}
