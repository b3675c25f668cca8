/*
 * Contract for the request-share screen: the view supplies a Context and renders QR share details,
 * while the presenter adds nothing to the base contract.
 */
package com.hikvision.hikconnect.share

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRRequestDeviceShare

interface RequestShareDeviceContract {

    interface View : BaseContract.View {

        val context: Context

        fun showRequestShareInfo(share: QRRequestDeviceShare)
    }

    interface Presenter : BaseContract.Presenter
}
