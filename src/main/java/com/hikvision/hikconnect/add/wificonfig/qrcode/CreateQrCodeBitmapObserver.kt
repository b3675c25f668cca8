/*
 * Passes the bitmap from the QR encoding stream to the presenter's view; only onNext does any
 * work.
 */
package com.hikvision.hikconnect.add.wificonfig.qrcode

import android.graphics.Bitmap
import com.google.common.base.Optional
import io.reactivex.observers.DefaultObserver

/**
 * Wi-Fi二维码生成Observer
 */
class CreateQrCodeBitmapObserver(private val presenter: WiFiQRGeneratePresenter) : DefaultObserver<Any>() {
    override fun onNext(t: Any) {
        // An absent Optional, as when encoding failed, reaches the view as null.
        val qrcodeBitmap = (t as Optional<*>).orNull() as Bitmap?
        presenter.mView.showQrCodeBitmap(qrcodeBitmap)
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {

    }

}
