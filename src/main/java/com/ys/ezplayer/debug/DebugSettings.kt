package com.ys.ezplayer.debug

/**
 * 设置调试内容
 */
object DebugSettings {
    // 下标 0~5 依次对应：内网直连、外网直连、反向直连、p2p、p2pv3 禁用，以及 p2pv3 强制开启
    @JvmField val playTypeDisable = Array(6) { false }
}
