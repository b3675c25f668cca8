/*
 * Handles deletion of a shared device. Unlike DeleteMyDeviceSubscriber, any emission counts as
 * success, and the activity is finished before the refresh and delete events are posted. No hub
 * data is cleared.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import org.greenrobot.eventbus.EventBus

/**
 * 共享设备，设备删除监听器
 *
 */
class DeleteShareDeviceSubscriber(private val presenter: AxiomSettingPresenter) : AxiomSubscriber<Any?>() {

    /**
     * The emitted value is never inspected, so reaching onNext alone means the deletion succeeded.
     */
    override fun onNext(t: Any) {
        presenter.mView.dismissWaitingDialog()
        presenter.mView.showToast(R.string.detail_del_device_success)
        val activityUtilsService: ActivityUtilsService = ARouter.getInstance()
                .navigation(ActivityUtilsService::class.java)
        activityUtilsService.setFullScreen((presenter.mContext) as Activity, true)
        (presenter.mContext as Activity).finish()
        // RefreshChannelListViewEvent(2) matches the event the own-device path posts.
        EventBus.getDefault().post(RefreshChannelListViewEvent(2))
        EventBus.getDefault().post(DeviceDeleteEvent(presenter.deviceSerial))
    }

    override fun onComplete() {}

    override fun onError(throwable: Throwable) {
        // The base handling runs first and the dialog is closed afterwards.
        super.onError(throwable)
        presenter.mView.dismissWaitingDialog()
    }
}
