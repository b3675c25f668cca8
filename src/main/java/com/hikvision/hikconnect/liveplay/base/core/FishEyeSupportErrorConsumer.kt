/*
 * Handles a failed fish-eye lookup: it closes the wait dialog, caches 0 for the channel and passes
 * 0 with true to the optional callback.
 */
package com.hikvision.hikconnect.liveplay.base.core

import com.hikvision.hikconnect.sdk.app.BaseContract
import io.reactivex.functions.Consumer

/**
 * @Description : 获取是否鱼眼错误
 */
class FishEyeSupportErrorConsumer<T>(
    private val info: LivePlayDeviceCameraInfo,
    private val view: BaseContract.View,
    private val callback: ((Int, Boolean) -> Unit)?
) : Consumer<T> {
    /**
     * The failure value itself is never read.
     */
    override fun accept(t: T) {
        view.dismissWaitingDialog()

        // 直接认为是普通的通道
        /** 结果 */
        val result = 0
        // put
        LivePlayDeviceCameraInfo.fishEyeSupportCache[info] = result
        // callback
        callback?.invoke(result, true)
    }
}
