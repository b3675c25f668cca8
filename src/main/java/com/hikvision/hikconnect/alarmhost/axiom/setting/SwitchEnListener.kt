/*
 * This handles the reply to switching the device's EN version. Every outcome closes the waiting
 * dialog. On success it also refreshes the channel list, records enVersion on the locally cached
 * device record and closes the settings activity.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import android.app.Activity

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import com.ys.ezdatasource.Null

import org.greenrobot.eventbus.EventBus

class SwitchEnListener constructor(private val presenter: AxiomDeviceSettingPresenter, private val enVersion: Boolean, view: BaseAxiomContract.View?) :
        AxiomAsyncListener<Null?, BaseException>(view) {

    override fun onFailure(e: BaseException) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
    }

    override fun onError(exception: Any?) {
        super.onFailure(exception as BaseException)
        presenter.view.dismissWaitingDialog()
    }

    /**
     * The local record changes only after the host accepts the switch. If the device is no longer
     * in the local cache, only the event and the finish take place.
     */
    override fun onSuccess(o: Null?) {
        presenter.view.dismissWaitingDialog()
        val service = ARouter.getInstance().navigation(ActivityUtilsService::class.java)
        // presenter.context must be an Activity, here and for the finish below.
        service.setFullScreen(presenter.context as Activity, true)

        EventBus.getDefault().post(RefreshChannelListViewEvent())
        val deviceInfo = DeviceManager.getDevice(presenter.deviceSerial!!).local() as DeviceInfoExt?
        deviceInfo?.statusInfo?.optionals?.setEnVersion(enVersion)
        deviceInfo?.statusInfo?.save()

        (presenter.context as Activity).finish()
    }

}
