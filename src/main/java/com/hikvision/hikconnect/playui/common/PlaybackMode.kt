/*
 * Where a playback reads its recordings: cloud storage or SD card.
 */
package com.hikvision.hikconnect.playui.common

/**
 * 回放来源：云存储或设备存储卡
 */
enum class PlaybackMode {
    PLAY_BACK_FROM_CLOUD,
    PLAY_BACK_FROM_SDCARD
}
