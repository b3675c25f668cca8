/*
 * Async listener for an alarm-host user check on one device. Both callbacks record the request
 * time in AxiomHubDataManager and close the waiting dialog. On success the check-failed flag is
 * cleared and action 1 or 2 is sent to AlarmHostService through ARouter. A 400 error stores its
 * message and, with retryEnabled false, shows a password-error toast; other errors show a fixed
 * toast. The private constructor means instances can only be created inside this class.
 */
package com.hikvision.hikconnect.cameralist.base.page

import android.os.SystemClock

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

class DeviceUserCheckListener private constructor(
    private val presenter: BaseChannelListPresenter,
    private val action: Int,
    private val info: IDeviceInfo
) : AsyncListener<Any, BaseException>() {

    override fun onError(baseException: BaseException) {
        val manager = AxiomHubDataManager.getInstance()
        manager.setLastRequestTime(SystemClock.elapsedRealtime())
        presenter.view.dismissWaitingDialog()
        if (baseException.errorCode == 400) {
            val errorManager = AxiomHubDataManager.getInstance()
            errorManager.setErrorMessage(baseException.message)
            // Runs only when retryEnabled is true. It issues a new checkUser for the same serial,
            // with a fresh listener that carries the same action and device.
            if (retryEnabled) {
                val userInfo = AccountManager.getOrCreateUserInfo()
                LogUtil.info(
                    "BaseChannelListPresenter",
                    "userName=" + userInfo.username
                )
                val userNameManager = AxiomHubDataManager.getInstance()
                userNameManager.setUserName(userInfo.username)
                presenter.view.showWaitingDialog()
                val deferred = AlarmHostRepository.checkUser(info.deviceSerial)
                deferred.asyncRemote(DeviceUserCheckListener(presenter, action, info))
            } else {
                presenter.view.showToast(R.string.kNetDvrErrorPasswordError)
            }
        } else {
            presenter.view.showToast("登录失败")
        }
    }

    override fun onResult(`object`: Any?, from: From) {
        val manager = AxiomHubDataManager.getInstance()
        manager.setLastRequestTime(SystemClock.elapsedRealtime())

        presenter.view.dismissWaitingDialog()
        val errorManager = AxiomHubDataManager.getInstance()
        errorManager.setCheckFailed(false)
        // Action 1 stops the alarm host service for the device, and 2 closes the alarm host. Any
        // other value only clears the state above.
        when (action) {
            1 -> {
                ARouter.getInstance().navigation(AlarmHostService::class.java)
                    .stopAlarmHostServiceForDevice(presenter.view.getContext(), info)
            }
            2 -> {
                ARouter.getInstance().navigation(AlarmHostService::class.java)
                    .closeAlarmHostForDevice(presenter.view.getContext(), info)
            }
        }
    }

    companion object {
        const val retryEnabled = false
    }
}
