/*
 * Closes the waiting dialog, caches the received mode for this pair, then passes that mode with
 * true to the optional callback.
 */
package com.hikvision.hikconnect.playui.common

import com.hikvision.hikconnect.sdk.app.BaseContract
import io.reactivex.functions.Consumer

internal class SupportFishEyeSuccessConsumer(private val info: PlayDeviceCameraInfo, private val view: BaseContract.View, private val callback: ((Int, Boolean) -> Unit)?) : Consumer<Int> {

    override fun accept(integer: Int) {
        view.dismissWaitingDialog()
        PlayDeviceCameraInfo.supportFishEyeCache[info] = integer
        callback?.invoke(integer, true)
    }
}
