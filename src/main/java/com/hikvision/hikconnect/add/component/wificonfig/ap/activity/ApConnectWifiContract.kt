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

        fun onDeviceDisconnected()

        /**
         * The status may be null when no status code is available for the failure.
         */
        fun onConnectFailed(status: Int?)

        fun onWifiConnecting()

        fun onConnectRouterSuccess()

        fun onWifiChanged()

        fun onActivateResult(result: ActivateContract.ActivateResult)

        fun onWifiSwitched()

        fun onWifiDisabled()
    }

    abstract class Presenter(view: View) : UnionPresenter<View>(view) {

        /**
         * 检查Wifi状态
         */
        abstract fun checkWifi()

        abstract fun onPasswordInput(password: String)

        abstract fun onNext()
    }
}
