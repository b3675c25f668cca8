/*
 * Listens for the result of a request that switches the hub's en version. On success it closes the
 * waiting dialog, refreshes the channel list, saves the new enVersion flag on the local device
 * record and finishes the settings activity. A failure only closes the dialog after the base
 * handling.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus

/**
 * Passes null as the base listener's view, so the dialog is reached through presenter.view.
 */
class SwitchEnAsyncListener(val presenter: AxiomNewSettingPresenter, val enVersion: Boolean) : AxiomAsyncListener<Unit, BaseException>(null) {
    override fun onSuccess(t: Unit) {
        presenter.view.dismissWaitingDialog()
        (ARouter.getInstance().navigation(ActivityUtilsService::class.java) as ActivityUtilsService).let {
            it.setFullScreen(presenter.context as Activity, true)
        }
        EventBus.getDefault().post(RefreshChannelListViewEvent())
        // The record is reread from local storage rather than taken from presenter.deviceInfo; if
        // it or its status info is missing, nothing is saved but the screen still closes.
        val deviceInfo = DeviceManager.getDevice(presenter.serial!!).local() as DeviceInfoExt?
        deviceInfo?.statusInfo?.optionals?.setEnVersion(enVersion)
        deviceInfo?.statusInfo?.save()
        (presenter.context as Activity).finish()
    }

    override fun onFailure(e: BaseException) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }
}
