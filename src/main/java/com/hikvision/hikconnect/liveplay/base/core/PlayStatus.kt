/*
 * Playback state of a preview window, one value at a time.
 */
package com.hikvision.hikconnect.liveplay.base.core

/**
 * 预览窗口的播放状态；ENCRYPT 为设备视频加密、需要输入验证码
 */
enum class PlayStatus {
    STOP,
    LOADING,
    PLAYING,
    ENCRYPT
}
