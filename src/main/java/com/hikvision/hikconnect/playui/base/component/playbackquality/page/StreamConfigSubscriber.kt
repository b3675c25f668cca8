/*
 * Decides on subscription whether the channel's stream can be converted, then emits one Boolean
 * and completes, or emits an error. A local device must pass both the conversion business check
 * and its own ability flag. For any other device the abilities are loaded first and the device
 * flag alone decides.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.deviceability.DeviceAbilityHelper
import com.elvoro.iVMS.business.playback.streamconfig.ConvertStreamBusiness
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 码流是否支持调整
 */
internal class StreamConfigSubscriber<T>(private val info: PlayDeviceCameraInfo)
    : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        try {
            var result: Boolean
            if (info.isLocal) {
                result = ConvertStreamBusiness.getInstance()
                        .canConvertStream(info.deviceInfo as LocalDevice, info.cameraInfo as LocalChannel)
                // The ability flag is read only when the business check passed, so a first refusal
                // leaves result false.
                if (result) {
                    result = (info.deviceInfo as LocalDevice).ability.supportsStreamConvert()
                }
                if (result) {
                    // Only when both checks pass are the local objects' abilities copied into the
                    // Ex objects and registered, so later reads see them.
                    val deviceInfoEx = (info.deviceInfo as LocalDevice).toDeviceInfoEx()
                    info.deviceInfoEx.deviceAbility = deviceInfoEx.deviceAbility
                    val cameraInfoEx = (info.cameraInfo as LocalChannel).toCameraInfo()
                    info.cameraInfoEx.cameraAbility = cameraInfoEx.cameraAbility
                    DeviceAbilityHelper.updateAbility(info.deviceInfoEx, info.cameraInfoEx)
                }
            } else {
                DeviceAbilityHelper.loadAbility(info.deviceInfoEx, info.cameraInfoEx)
                result = info.deviceInfoEx.deviceAbility.supportsStreamConvert()
            }
            emitter.onNext(result)
            emitter.onComplete()
        } catch (e: Exception) {
            // Any exception goes to onError instead of a value, including a failed cast of the
            // device or camera to the local types.
            emitter.onError(e)
        }
    }
}
