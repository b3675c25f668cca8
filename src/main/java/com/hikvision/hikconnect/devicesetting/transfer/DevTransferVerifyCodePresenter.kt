/*
 * Requests and checks the SMS code for a device transfer, driving the contract view through
 * waiting dialogs, view states, contact tips and a countdown. requestVerifyCode asks for a code
 * and, on a present response, starts the TimeMeter countdown. invalideVerifyCode sends the typed
 * code and hands the reply to InvalideVerifyCodeObserver, which reads this presenter's view and
 * timeMeter. On success that observer stops the countdown and switches the view to state 2.
 * onDestroy stops whatever timer is held.
 */
package com.hikvision.hikconnect.devicesetting.transfer

import com.google.common.base.Optional
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.user.SmsRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.timer.OnTimeUpdateListener
import com.hikvision.hikconnect.sdk.util.timer.OnTimeoutListener
import com.hikvision.hikconnect.sdk.util.timer.TimeMeter
import io.reactivex.observers.DefaultObserver

internal class DevTransferVerifyCodePresenter(
    internal val view: DevTransferVerifyCodeContract.View
) : BasePresenter(view), DevTransferVerifyCodeContract.Presenter {

    /**
     * Shared with InvalideVerifyCodeObserver, which stops it after a successful check; null until
     * a code response starts the first countdown.
     */
    internal var timeMeter: TimeMeter? = null

    /**
     * With isSilent true no dialog is shown, a 200 response switches the view to state 1, and
     * errors pass true to finishActivity.
     */
    fun requestVerifyCode(isSilent: Boolean) {
        if (!isSilent) {
            view.showWaitingDialog()
        }

        subscribeOnMainThread(
            SmsRepository.requestVerifyCode("TRANSFER_DEVICE").rxGet(),
            object : DefaultObserver<Optional<VerifyCodeRespV3>>() {
                override fun onComplete() {
                }

                override fun onNext(optional: Optional<VerifyCodeRespV3>) {
                    view.dismissWaitingDialog()

                    if (optional.isPresent) {
                        // startCountDown runs for any present response whatever its meta code;
                        // only a 200 shows the contact tips.
                        if (optional.get().meta.code == 200) {
                            if (isSilent) {
                                view.showViewState(1)
                            }
                            view.showContactTips(optional.get().contact.fuzzyContact)
                        }
                        startCountDown()
                    }
                }

                override fun onError(e: Throwable) {
                    view.dismissWaitingDialog()
                    // finishActivity runs on every error, but a toast appears only for
                    // YSNetSDKException; 101041 gets the check-code-limit text and other codes a
                    // generic failure.
                    view.finishActivity(isSilent)
                    if (e is YSNetSDKException) {
                        val errorCode = e.errorCode
                        when (errorCode) {
                            101041 -> view.showToast(R.string.check_code_limit)
                            else -> view.showToast(R.string.hc_public_operational_fail)
                        }
                    }
                }
            }
        )
    }

    /**
     * Checks the code the user typed against the one sent for the transfer; success moves the
     * view on to the account entry.
     */
    fun invalideVerifyCode(verifyCode: String) {
        view.showWaitingDialog()
        subscribeOnMainThread(
            SmsRepository.checkVerifyCode("TRANSFER_DEVICE", verifyCode).rxGet(),
            InvalideVerifyCodeObserver(this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        timeMeter?.stop()
    }

    private fun startCountDown() {
        // Each tick hands its value to showCountdown, and a timeout forces the display to 0.
        timeMeter = TimeMeter(OnTimeUpdateListener { view.showCountdown(it) }, OnTimeoutListener { view.showCountdown(0) })
        // The countdown total is set to 60 before start.
        timeMeter?.sumTime = 60
        timeMeter?.start()
    }

}
