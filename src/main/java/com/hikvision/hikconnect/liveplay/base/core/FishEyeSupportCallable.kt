/*
 * Reads the mount type of the wrapped device and channel and turns it into a fish-eye type code,
 * and call returns that code inside a single-item Observable.
 */
package com.hikvision.hikconnect.liveplay.base.core

import com.elvoro.iVMS.business.liveview.fisheyemounttype.FishEyeMountBusiness
import io.reactivex.Observable
import java.util.concurrent.Callable

/**
 * @Description : 获取是否鱼眼的Callable
 */
class FishEyeSupportCallable(
    private val info: LivePlayDeviceCameraInfo
): Callable<Any> {

    override fun call(): Any {
        /** 鱼眼类型 */
        val pattern = FishEyeMountBusiness.getInstance()
            .getMountType(info.deviceInfoEx, info.cameraInfoEx)
        /** 结果 */
        val result: Int
        // 安装方式映射为鱼眼类型
        when(pattern) {
            // Mount types 0, 1 and 2 map in reverse order to 3, 2 and 1, and any other value gives
            // 0.
            0 -> result = 3
            1 -> result = 2
            2 -> result = 1

            else -> result = 0
        }

        return Observable.just(result)
    }
}
