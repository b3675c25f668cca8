/*
 * On any error, closes the waiting dialog, caches 0 for this pair, and passes 0 with true to the
 * optional callback.
 */
package com.hikvision.hikconnect.playui.common

import com.hikvision.hikconnect.sdk.app.BaseContract
import io.reactivex.functions.Consumer

internal class SupportFishEyeFailureConsumer(private val info: PlayDeviceCameraInfo, private val view: BaseContract.View, private val callback: ((Int, Boolean) -> Unit)?) : Consumer<Any> {

    override fun accept(error: Any) {
        view.dismissWaitingDialog()
        PlayDeviceCameraInfo.supportFishEyeCache[info] = 0
        callback?.invoke(0, true)
    }
}
