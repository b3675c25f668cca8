package com.hikvision.hikconnect.devicesetting.transfer

import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.IUserInfoBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.user.UserInfoByTempResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.google.common.base.Optional
import com.ys.ezdatasource.Null
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

/**
 * Checks that the device can go to the typed account, transfers it with the device's verification
 * code, and turns a scanned profile code into the account it names.
 */
internal class TransferExcutePresenter(
    private val view: TransferExcuteContract.View
) : BasePresenter(view), TransferExcuteContract.Presenter {

    /**
     * Asks the server whether [deviceId] may go to [account]; when it may, the view asks for the
     * device's verification code.
     */
    fun checkTransfer(deviceId: String, account: String) {
        view.showWaitingDialog()
        subscribeOnMainThread(
            DeviceOperateRepository.checkTransferable(deviceId, account).rxGet(),
            object : DefaultObserver<Optional<Null>>() {
                override fun onNext(t: Optional<Null>) {
                    view.dismissWaitingDialog()
                    // The verification-code dialog is what this view opens on this call.
                    view.showTransferFailure()
                }

                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                    showError(e)
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Transfers [deviceId] to [account], proved by the device's [verifyCode].
     */
    fun excuteTransfer(deviceId: String, verifyCode: String, account: String) {
        view.showWaitingDialog()
        subscribeOnMainThread(
            DeviceOperateRepository.transferDevice(deviceId, account, verifyCode).rxGet(),
            object : DefaultObserver<Optional<Null>>() {
                override fun onNext(t: Optional<Null>) {
                    view.dismissWaitingDialog()
                    view.showTransferSuccess()
                }

                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                    // A refusal by the server (wrong code) asks for the code again.
                    if (e is YSNetSDKException) {
                        view.showTransferring()
                    } else {
                        showError(e)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Looks up the account behind the temporary id of a scanned profile code and fills it in.
     */
    fun getUserInfoBy(tempId: String) {
        val biz = BizFactory.create(IUserInfoBiz::class.java) ?: return
        view.showWaitingDialog()
        subscribeOnMainThread(
            biz.getUserInfoById(tempId).subscribeOn(Schedulers.io()),
            object : DefaultObserver<UserInfoByTempResp>() {
                override fun onNext(resp: UserInfoByTempResp) {
                    view.dismissWaitingDialog()
                    val userName = resp.userName
                    if (userName.isNullOrEmpty()) {
                        view.showToast(R.string.hc_public_operational_fail)
                    } else {
                        view.showMessage(userName)
                    }
                }

                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                    showError(e)
                }

                override fun onComplete() {
                }
            })
    }

    private fun showError(e: Throwable) {
        if (e is YSNetSDKException) {
            view.showToast(R.string.hc_public_operational_fail)
        } else {
            view.showToast(R.string.network_anomaly)
        }
    }
}
