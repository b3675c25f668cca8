/*
 * Pairs the scan view, which receives a decoded Result or a failure, with an otherwise plain
 * presenter.
 */
package com.hikvision.hikconnect.scancode.activity

import com.google.zxing.Result
import com.hikvision.hikconnect.sdk.app.BaseContract

interface BaseQrCodeContract {
    interface View : BaseContract.View {
        fun onScanResult(result: Result)
        fun onScanFailed()
    }

    interface Presenter : BaseContract.Presenter
}
