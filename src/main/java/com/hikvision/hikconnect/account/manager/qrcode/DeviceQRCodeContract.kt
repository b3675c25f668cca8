/*
 * Defines the callbacks the presenter uses to drive the QR code screen; the presenter side adds
 * nothing beyond the base contract.
 */
package com.hikvision.hikconnect.account.manager.qrcode

import android.graphics.Bitmap
import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * 设备二维码展示的Contract
 *
 */
interface DeviceQRCodeContract {

    interface View : BaseContract.View {
        fun showQrCode(bmp: Bitmap)

        fun close()

        fun loadQrCode(qId: String)

        fun showRetryLayout()
    }

    interface Presener : BaseContract.Presenter {
    }
}
