/*
 * Runs the stream-config work that QualityPresenter subscribes to on the io scheduler, emitting
 * exactly one Boolean and then completing, or an error instead.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.page

import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.elvoro.iVMS.business.liveview.streamconfig.StreamConfigBusiness
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * @class StreamConfigSubscribe
 * @description 获取码流配置
 */
internal class StreamConfigSubscribe(private val info: LivePlayDeviceCameraInfo) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        try {
            StreamConfigBusiness.getInstance().applyStreamConfig(info.deviceInfo as LocalDevice, info.cameraInfo as LocalChannel)
            val result = StreamConfigBusiness.getInstance().loadStreamConfig(info.cameraInfo as LocalChannel)
            // Only a successful load copies video level and camera ability into cameraInfoEx.
            if (result) {
                val exInfo = (info.cameraInfo as LocalChannel).toCameraInfo()
                info.cameraInfoEx.setVideoLevel(exInfo.getVideoLevel())
                info.cameraInfoEx.setCameraAbility((exInfo.getCameraAbility()))
            }

            emitter.onNext(result)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }

    }
}
