/*
 * A base page component that holds running traffic figures updated on each tick. totalBytes sums
 * the sampled bytes, and lastSampleTime is 0 until the first sample.
 */
package com.hikvision.hikconnect.playui.base.component.traffic

import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.page.PlayFragment

/**
 * @ClassName: TrafficComponent
 * @Description: 流量统计组件基类
 */
abstract class TrafficComponent(fragment: PlayFragment) : PageComponent(fragment) {
    @JvmField
    internal var totalBytes: Long = 0
    @JvmField
    internal var lastSampleTime: Long = 0
}
