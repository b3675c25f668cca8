/*
 * Supplies the player's configuration. The raw-stream saving, log and debug flags are always
 * false, since nothing here sets them, while hardware decoding and stream timeout are read from
 * settings on each call.
 */
package com.hikvision.hikconnect.player

import com.hikvision.hikconnect.sdk.data.variable.SettingVariables
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType
import com.ys.ezplayer.param.ConfigParam

class ConfigParamImpl : ConfigParam {

    override fun getSaveRawPlayStream(): Boolean {
        return saveRawPlayStream
    }

    override fun getSaveRawTalkStream(): Boolean {
        return saveRawTalkStream
    }

    override fun getLog(): Boolean {
        return log
    }

    override fun getDebug(): Boolean {
        return debug
    }

    override fun getHardDecodeFirst(): Boolean {
        // The !! throws if the setting has no value.
        return SettingVariables.hardDecodeFirst.get()!!
    }

    override fun getStreamTimeoutConfig(): String {
        return GrayConfigType.STREAM_TIMEOUT_CONFIG.get()
    }

    private var saveRawPlayStream = false
    private var saveRawTalkStream = false
    private var log = false
    private var debug = false
}
