/*
 * Exposes a live-play enabled flag that starts true and can only be changed inside this object.
 */
package com.hikvision.hikconnect.liveplay.common

/**
 * 实况配置
 */
internal object LivePlayConfig {
    private var enabled = true

    @JvmStatic
    val isEnabled: Boolean
        get() = enabled
}
