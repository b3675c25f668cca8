/*
 * Handles a successful fish-eye lookup: it casts the emitted item to Int, closes the wait dialog,
 * caches the value for the channel and passes it with true to the optional callback.
 */
package com.hikvision.hikconnect.liveplay.base.core

import com.hikvision.hikconnect.sdk.app.BaseContract
import io.reactivex.functions.Consumer

/**
 * @Description : 获取是否鱼眼成功 - 消费者
 */
class FishEyeSupportSuccessConsumer<T>(
    private val info: LivePlayDeviceCameraInfo,
    private val view: BaseContract.View,
    private val callback: ((Int, Boolean) -> Unit)?
) : Consumer<T> {
    /**
     * A non-Int item makes the cast throw before the dialog is dismissed.
     */
    override fun accept(t: T) {
        /** 鱼眼类型结果 */
        val result = t as Int
        view.dismissWaitingDialog()
        // put
        LivePlayDeviceCameraInfo.fishEyeSupportCache[info] = result
        // callback
        callback?.invoke(result, true)
    }
}
