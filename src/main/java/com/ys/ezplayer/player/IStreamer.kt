/*
 * Contract for a stream source: bind a device and camera, attach a handler for result messages,
 * start, stop or abort, and report the play type.
 */
package com.ys.ezplayer.player

import android.os.Handler
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.DeviceParam

interface IStreamer {
    fun setDeviceCamera(deviceInfo: DeviceParam, cameraInfo: CameraParam)

    /**
     * 播放用的handler
     */
    var handler: Handler?
    @Throws(PlayerException::class)
    fun start()
    fun stop()
    val playType: Int
    fun setAbort()
    /**
     * 是否是SDK拉流
     * @return true SDK拉流
     */
    val isPlayByNetSDK: Boolean
}
