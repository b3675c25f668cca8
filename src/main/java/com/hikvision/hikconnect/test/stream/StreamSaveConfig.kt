/*
 * Holds two stream-saving flags that loadConfig reads from CommonVariables. Each flag is false
 * until loadConfig runs, and falls back to false when the stored value is null.
 */
package com.hikvision.hikconnect.test.stream

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

object StreamSaveConfig {
    // 实况播放保存实况和回放数据流
    private var livePlaySaveEnabled: Boolean = false

    // 云下载保存实况和回放数据流
    private var cloudDownloadSaveEnabled: Boolean = false

    @JvmStatic
    fun loadConfig() {
        livePlaySaveEnabled = CommonVariables.streamSavePlaySource.get() ?: false
        cloudDownloadSaveEnabled = CommonVariables.streamSaveDownloadSource.get() ?: false
    }
}
