/*
 * Lists the selectable playback rates, each pairing a display label with the integer code that
 * SpeedController exchanges with the playback manager. The codes do not follow enum order, so
 * rates are matched by code.
 */
package com.hikvision.hikconnect.playui.base.component.speed.controller

enum class PlaySpeed(var text: String, var speed: Int) {
    RATE_1_8("1/8X", 0x07),

    RATE_1_4("1/4X", 0x05),

    RATE_1_2("1/2X", 0x03),

    RATE_0("1X", 0x01),

    RATE_2("2X", 0x02),

    RATE_4("4X", 0x04),

    RATE_8("8X", 0x06);

    companion object {
        private val speedTextList by lazy { values().map { it.text } }
        private val sdSpeedTextList = arrayListOf(RATE_1_8.text, RATE_1_4.text, RATE_1_2.text, RATE_0.text, RATE_2.text, RATE_4.text, RATE_8.text)
        /**
         * Cloud playback offers only 1X, 4X and 8X, while the SD list holds all seven labels from
         * slowest to fastest.
         */
        private val cloudSpeedTextList = arrayListOf(RATE_0.text, RATE_4.text, RATE_8.text)

        fun getSdSpeedTextList() = sdSpeedTextList
        fun getCloudSpeedTextList() = cloudSpeedTextList
    }
}
