/*
 * Debug variant of the player configuration: it matches the regular one except that saving raw
 * play streams is hard-wired off. The talk-stream, log and debug flags stay false, and decoding
 * and timeout come from settings.
 */
package com.hikvision.hikconnect.player

import com.hikvision.hikconnect.sdk.data.variable.SettingVariables
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType
import com.hikvision.hikconnect.test.stream.StreamSaveConfig
import com.ys.ezplayer.param.ConfigParam

class DebugConfigParamImpl : ConfigParam {

    override fun getSaveRawPlayStream(): Boolean {
        // Returns false while holding the StreamSaveConfig lock, so it waits for any other holder
        // of that lock.
        synchronized(StreamSaveConfig) {
            // 原始播放流不保存
            return false
        }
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
        return SettingVariables.hardDecodeFirst.get()!!
    }

    override fun getStreamTimeoutConfig(): String {
        return GrayConfigType.STREAM_TIMEOUT_CONFIG.get()
    }

    private var saveRawTalkStream = false
    private var log = false
    private var debug = false
}
