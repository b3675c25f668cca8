/*
 * Handles the EN-standard switch result. Failures get the base handling and then close the dialog.
 * Success closes the dialog, restores full screen, posts a list refresh, saves newStatus as the
 * locally stored device's EN flag and finishes the activity.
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
 * 监听EN标准切换接口结果
 *
 */
class SwitchENListener(private val p: AxiomSettingPresenter,
                       private val newStatus: Boolean) : AxiomAsyncListener<Any, Throwable>(null) {
    override fun onFailure(e: Throwable) {
        onFailure(e as BaseException)
    }

    override fun onError(errObj: Any?) {
        // errObj must be a BaseException, or this cast throws.
        onFailure(errObj as BaseException)
    }
    private fun onFailure(e: BaseException) {
        super.onFailure(e)
        p.mView.dismissWaitingDialog()
    }

    override fun onSuccess(result: Any) {
        p.mView.dismissWaitingDialog()
        val activityUtilsService: ActivityUtilsService = ARouter.getInstance()
                .navigation(ActivityUtilsService::class.java)
        // mContext must be an Activity, or this cast throws.
        activityUtilsService.setFullScreen((p.mContext) as Activity, true)
        EventBus.getDefault().post(RefreshChannelListViewEvent())

        // deviceSerial must be non-null here. When no local record exists, model is null and
        // nothing is saved.
        val model = DeviceManager.getDevice(p.deviceSerial!!).local() as DeviceInfoExt?
        model?.statusInfo?.optionals?.setEnVersion(newStatus)
        model?.statusInfo?.save()
        (p.mContext as Activity).finish()
    }
}
