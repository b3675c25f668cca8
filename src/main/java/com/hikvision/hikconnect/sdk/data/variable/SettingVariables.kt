package com.hikvision.hikconnect.sdk.data.variable

import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable
import com.hikvision.hikconnect.sdk.data.variable.internal.Variable.Companion.createLocalUnencrypted

/**
 * 有关设置信息缓存
 */
object SettingVariables {
    /**
     * 硬解码优先标志位
     */
    @JvmField
    val hardDecodeFirst: Variable<Boolean> = createLocalUnencrypted("HARD_DECODE_FIRST",
            Boolean::class.java, Platform.isDebugBuild())
}
