/*
 * Starts a device rename by showing a waiting dialog and running ModifyDeviceNameCallable through
 * subscribeOnMainThread with ModifyDeviceNameObserver, which reads this presenter's public view
 * property to close the dialog and report the outcome.
 */
package com.hikvision.hikconnect.add.complete

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.Observable

/**
 * @description ：修改逻辑实现类
 */
class ModifyAliasNamePresenter(
    val view: ModifyAliasNameContract.View,
    private val context: Context
) : BasePresenter(view), ModifyAliasNameContract.Presenter {

    /** Renames the device in the cloud and the local list. */
    fun modifyDeviceName(device: DeviceInfoExt, name: String) {
        view.showWaitingDialog()
        subscribeOnMainThread(Observable.fromCallable<Int> { ModifyDeviceNameCallable(device, name).call() },
            ModifyDeviceNameObserver(this))
    }
}
