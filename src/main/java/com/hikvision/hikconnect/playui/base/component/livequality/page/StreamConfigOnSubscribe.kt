/*
 * Emits whether a camera's stream configuration could be applied and then reloaded. It casts the
 * device and camera to LocalDevice and LocalChannel, applies the config and reloads it. On success
 * it replaces info.cameraInfoEx with the channel's converted camera info, then emits the result
 * and completes.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.page

import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.elvoro.iVMS.business.liveview.streamconfig.StreamConfigBusiness
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class StreamConfigOnSubscribe(private val info: PlayDeviceCameraInfo) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        try {
            StreamConfigBusiness.getInstance()
                .applyStreamConfig(info.deviceInfo as LocalDevice, info.cameraInfo as LocalChannel)
            val success =
                StreamConfigBusiness.getInstance().loadStreamConfig(info.cameraInfo as LocalChannel)
            if (success) {
                val newCameraInfoEx = (info.cameraInfo as LocalChannel).toCameraInfo()
                // 成功的话，就更新清晰度到对应的CameraExInfo中
                info.cameraInfoEx = newCameraInfoEx
            }
            emitter.onNext(success)
            emitter.onComplete()

        } catch (e: Exception) {
            // Any exception, including a failed cast when info does not hold local types, arrives
            // as onError instead of a value.
            emitter.onError(e)
        }
    }

}
