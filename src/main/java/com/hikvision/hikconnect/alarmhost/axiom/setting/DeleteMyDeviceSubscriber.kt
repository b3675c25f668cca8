/*
 * Reacts to the Boolean from DeleteMyDeviceObservable. On true it shows a success toast, posts the
 * list-refresh and device-delete events, clears the hub's cached data, restores full screen and
 * finishes the hosting activity. On false it only closes the dialog. Errors get the base handling
 * and then close the dialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import org.greenrobot.eventbus.EventBus

/**
 * 我的设备，设备删除监听器
 *
 */
class DeleteMyDeviceSubscriber(private val presenter: AxiomSettingPresenter)
    : AxiomSubscriber<Any>() {
    override fun onNext(resp: Any) {
        // Any emission that is not a Boolean throws ClassCastException here.
        val result = resp as Boolean

        presenter.mView.dismissWaitingDialog()

        if (result) {
            presenter.mView.showToast(R.string.detail_del_device_success)
            EventBus.getDefault().post(RefreshChannelListViewEvent(2))
            // Both events are posted before the cached data is cleared and the activity finishes,
            // so the serial is still readable here.
            EventBus.getDefault().post(DeviceDeleteEvent(presenter.deviceSerial))
            AxiomHubDataManager.getInstance().clearDeviceData(presenter.mContext)
            val activityUtilsService: ActivityUtilsService = ARouter.getInstance()
                    .navigation(ActivityUtilsService::class.java)
            // mContext must be an Activity, or this cast throws.
            activityUtilsService.setFullScreen((presenter.mContext) as Activity, true)
            (presenter.mContext as Activity).finish()
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.mView.dismissWaitingDialog()
    }

    override fun onComplete() {
    }

}
