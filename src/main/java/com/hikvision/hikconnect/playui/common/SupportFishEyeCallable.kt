/*
 * Reads the fisheye mount type of the pair's converted device and camera, maps it to a dewarp
 * mode, and returns it inside a one-item Observable.
 */
package com.hikvision.hikconnect.playui.common

import com.elvoro.iVMS.business.liveview.fisheyemounttype.FishEyeMountBusiness
import io.reactivex.Observable
import java.util.concurrent.Callable

internal class SupportFishEyeCallable(private val info: PlayDeviceCameraInfo) : Callable<Any?> {
    override fun call(): Any? {
        val mountType = FishEyeMountBusiness.getInstance().getMountType(
            info.deviceInfoEx,
            info.cameraInfoEx
        )
        // 安装方式0/1/2分别对应3/2/1，其余为0
        val currentDewarpMode = if (mountType != 0) {
            if (mountType != 1) {
                if (mountType != 2) {
                    0
                } else {
                    1
                }
            } else {
                2
            }
        } else {
            3
        }
        // Because the declared type is Any?, callers receive an Observable rather than an Int and
        // must flatten it themselves.
        return Observable.just(currentDewarpMode)
    }
}
