/*
 * The possible playback states of one play window.
 */
package com.hikvision.hikconnect.playui.common

/**
 * 播放窗口的播放状态；ENCRYPT 为设备视频加密、需要输入验证码，FAILURE 为播放失败
 */
enum class PlayStatus {
    STOP,
    LOADING,
    PLAYING,
    PAUSE,
    ENCRYPT,
    FAILURE
}
