/*
 * Wraps a camera playback source so that, in cloud playback mode, the reported camera is swapped
 * for a matching cloud storage channel found through CloudBoxChannelManager. The setter stores the
 * camera and drops any cached cloud channel, and the getter resolves that channel lazily.
 */
package com.hikvision.hikconnect.playback.cloud

import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import java.util.Calendar

class CameraCloudHostSupportPlaybackSource : CameraPlaybackSource {

    private var currentDeviceCameraInfo : PlayDeviceCameraInfo? = null
    private var cloudDeviceCameraInfo : PlayDeviceCameraInfo? = null

    constructor(deviceCameraInfo : PlayDeviceCameraInfo, date: Calendar) : super(deviceCameraInfo, date) {
        // The super constructor sets the camera before this class's fields are initialised.
        currentDeviceCameraInfo = deviceCameraInfo
    }

    override var cameraInfo: PlayDeviceCameraInfo?
        get() {
        // With no camera set, the getter returns null without any lookup.
        val cameraInfo = currentDeviceCameraInfo ?: return currentDeviceCameraInfo
        if (playbackMode != PlaybackMode.PLAY_BACK_FROM_CLOUD) {
            return cameraInfo
        }
        // The cloud channel is looked up once and cached; later calls reuse it until
        // setCameraInfo changes the camera.
        if (cloudDeviceCameraInfo == null) {
            // 云端回放时查找对应的云存储通道，找到则改用该通道
            CloudBoxChannelManager.findChannel(
                cameraInfo.deviceInfo.deviceSerial,
                cameraInfo.cameraInfoEx.getChannelNo(),
                cameraInfo.isLocal
            )?.takeIf { it.first.isNotEmpty() && it.second > 0 }
                ?.run {
                    cloudDeviceCameraInfo =
                        PlayDeviceCameraInfo.fromPair(SimpleDeviceCameraPair(first, second))
                }

        }

        // If the lookup returned nothing, an empty serial or a channel of 0 or less, nothing is
        // cached and the set camera is returned, and the lookup repeats on the next read; a result
        // with channel 0, for instance, falls back to the original camera.
        return cloudDeviceCameraInfo ?: cameraInfo
    }
        set(cameraInfo) {
            currentDeviceCameraInfo = cameraInfo
            cloudDeviceCameraInfo = null
        }


}
