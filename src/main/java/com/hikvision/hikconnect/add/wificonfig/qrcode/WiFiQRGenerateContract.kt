/*
 * The view callbacks that the QR presenter drives: Wi-Fi is off, the loaded network settings, the
 * SSID alone, and the finished bitmap (null when none). Presenter adds nothing to the base
 * contract.
 */
package com.hikvision.hikconnect.add.wificonfig.qrcode

import android.graphics.Bitmap
import com.hikvision.hikconnect.add.wificonfig.constants.WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX
import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * Wi-Fi二维码生成契约类：View和Presenter
 */
interface WiFiQRGenerateContract {

    interface View : BaseContract.View {

        fun showWifiDisabled()

        fun showWifiConfig(ssid: String?, password: String?, encryptionType: PASSWORD_ENCRYPTION_TYPE_INDEX?)

        fun showSsid(ssid: String?)

        fun showQrCodeBitmap(bitmap: Bitmap?)
    }


    interface Presenter : BaseContract.Presenter {

    }
}
