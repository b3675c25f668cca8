/*
 * Callable that deletes the presenter's device and returns true once the repository call has
 * returned without throwing.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import java.util.concurrent.Callable

/**
 * 我的设备，设备删除被观察者
 *
 */
internal class DeleteMyDeviceObservable(private val presenter: AxiomSettingPresenter)
    : Callable<Boolean> {

    override fun call(): Boolean {
        // 网络不可用
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            // Fails before any request is sent when the network is unavailable.
            throw YSNetSDKException("", 99991)
        }
        // get() waits for the deletion result, so true is never returned before it.
        DeviceOperateRepository.deleteDevice(presenter.deviceSerial).get()
        return true
    }
}
