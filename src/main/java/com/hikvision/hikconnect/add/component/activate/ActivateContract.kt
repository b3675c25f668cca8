/*
 * Defines the activation contract: view callbacks for waiting, activation results, errors and HC
 * server results, a presenter base carrying the hikServerOpened flag, and mutable result holders.
 */
package com.hikvision.hikconnect.add.component.activate

import com.hikvision.ys.libs.mvp.UnionPresenter
import com.hikvision.ys.libs.mvp.UnionView

interface ActivateContract {

    interface View: UnionView {
        fun showWaitingDialog()

        fun onActivateResult(result: ActivateResult, password: String)

        fun onActivateError(errorCode: Int)

        fun onSetHikServerResult(success: Boolean, errorCode: Int)
    }

    abstract class Presenter(view: View): UnionPresenter<View>(view) {

        // 是否开启了HC服务
        var hikServerOpened = false

        abstract fun activateDevice(password: String)

        abstract fun setHikServerState(verifyCode: String, password: String)

    }

    /**
     * ActivateIsapiPresenter sets status 1 with success true on activation, errorCode 2020 for a
     * risky password, and errorCode 0 for any other failure.
     */
    class ActivateResult {
        // 状态码
        @JvmField
        var status = 0
        @JvmField
        var errorCode = 0
        @JvmField
        var success = false
        @JvmField
        var message = ""
    }

    class SetServerResult {
        var success = false
        var statusCode = 0
    }
}
