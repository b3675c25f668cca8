/*
 * Defines the view callbacks for decoding a QR code from an image: one for a ZXing Result, one for
 * failure.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.activity

import com.google.zxing.Result
import com.hikvision.hikconnect.axiom2.base.BaseContract

interface BaseQrCodeContract {
    interface View: BaseContract.View {
        /**
         * 解码二维码成功
         */
        fun onQrCodeDecoded(result: Result)

        /**
         * 解码二维码失败
         */
        fun onQrCodeLoadFailed()
    }

    interface Presenter: BaseContract.Presenter
}
