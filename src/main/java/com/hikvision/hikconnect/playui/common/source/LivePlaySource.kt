/*
 * A live play source identified only by its camera info, so two sources for the same camera are
 * equal even when their sourceId values differ.
 */
package com.hikvision.hikconnect.playui.common.source

import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo

open class LivePlaySource : PlaySource() {
    var cameraInfo: PlayDeviceCameraInfo? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is LivePlaySource) {
            return cameraInfo == other.cameraInfo
        }
        return false
    }

    override fun hashCode(): Int {
        return cameraInfo?.hashCode()?: 0
    }

}
