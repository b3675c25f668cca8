/*
 * A per-player controller that remembers the stream byte count seen at the last traffic sample.
 * Starting playback or changing the record resets that count to 0. The next sample then measures
 * growth from zero.
 */
package com.hikvision.hikconnect.playui.base.component.traffic.controller

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.controller.IPlayController

/**
 * @ClassName: TrafficController
 * @Description: 流量统计逻辑管理类
 */
class TrafficController(playController: IPlayController) :
    ComponentController(playController) {

    @JvmField
    internal var lastBytes: Long = 0

    override fun onPlayStarted() {
        super.onPlayStarted()
        lastBytes = 0
    }

    override fun onRecordChanged() {
        super.onRecordChanged()
        lastBytes = 0
    }

}
