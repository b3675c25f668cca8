package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import com.hikvision.hikconnect.add.component.activate.ActivateContract
import com.hikvision.ys.libs.mvp.UnionPresenter
import com.hikvision.ys.libs.mvp.UnionView
import com.hikvision.ys.pub.ap.ApDeviceInfo

/**
 * Contract between the AP Wi-Fi connection screen and its presenter; the presenter drives the
 * steps and reports each outcome through the View callbacks.
 */
interface ApConnectWifiContract {

    interface View : UnionView {

        fun onDeviceFound(apDeviceInfo: ApDeviceInfo)

        fun onActivateResult(result: ActivateContract.ActivateResult)

        /** The device took the router Wi-Fi. */
        fun onDeviceConnected()

        fun showVerifyCodeError()

        /**
         * The error code may be null when no code is available for the failure.
         */
        fun onConnectError(errorCode: Int?)

        fun onFinish()

        fun prepareWifi()

        fun onConnectFailed()

        fun onNetworkError()

        // The presenters' progress reports, each shown through the screen's own handler above.

        fun hideLoading() = dismissLoading()

        fun showLoadingMessage(message: String) = showLoading(message)

        fun showConnectFailed() = onConnectFailed()

        fun onSwitchWifiFailed() = onConnectFailed()

        fun onConfigSuccess() = onDeviceConnected()

        fun showWifiConfigError() = onConnectError(null)

        fun showErrorCode(errorCode: Int) = onConnectError(errorCode)

        fun showError() = onNetworkError()

        fun showActivateResult(result: ActivateContract.ActivateResult) = onActivateResult(result)

        fun showSearchFailed() = onConnectFailed()

        fun showSearchProgress() = showLoading()
    }

    abstract class Presenter(view: View) : UnionPresenter<View>(view) {

        /**
         * Looks for the device on its hotspot, once the phone has joined it.
         */
        abstract fun startSearch()

        open fun stopSearch() {}

        /** Activates a found, not yet activated device with the password, without asking the user. */
        abstract fun activateDeviceAuto(password: String)
    }
}
