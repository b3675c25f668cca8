/*
 * Fetches a share id for the temporary user and turns it into a QR code bitmap for the view.
 * requestShareCode passes the id to view.loadQrCode, which in turn calls generateQrImage, and its
 * failures switch the view to the retry layout. generateQrImage builds the share link and encodes
 * it with ZXing into a 240 by 240 black and white bitmap, and closes the view if encoding fails.
 */
package com.hikvision.hikconnect.account.manager.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.user.IUserInfoBiz
import com.hikvision.hikconnect.sdk.pre.model.qrcode.QRDeviceShare
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import java.util.Hashtable

/**
 * 设备二维码展示的Presenter
 *
 */
class DeviceQRCodePresenter(
        private var view: DeviceQRCodeContract.View
) : BasePresenter(view), DeviceQRCodeContract.Presener {

    fun requestShareCode() {
        // With no user biz or temp user id the method returns before the waiting dialog, so the
        // view keeps whatever layouts it already had.
        val iUserInfoBiz = BizFactory.create(IUserInfoBiz::class.java) ?: return
        val tempUserId = iUserInfoBiz.getTempUserId() ?: return

        view.showWaitingDialog()

        subscribeOnMainThread(tempUserId, object : DefaultObserver<QRDeviceShare>() {
            override fun onNext(qrDeviceShare: QRDeviceShare) {
                view.dismissWaitingDialog()
                val qId = qrDeviceShare.u
                // A response without an id is handled like an error and offers retry.
                if (qId != null) {
                    view.loadQrCode(qId)
                } else view.showRetryLayout()
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                view.showRetryLayout()
            }

            override fun onComplete() {
            }
        })
    }

    fun generateQrImage(qId: String) {
        // An empty id is only logged, and the view is neither updated nor closed.
        if (TextUtils.isEmpty(qId)) {
            LogUtil.debug("DeviceQRCodePresenter", "获取的qId为空")
            return
        }
        val content = "hc://vendor.example" + "/" + "device/share" + "?u=" + qId
        // QR image edge length in pixels
        val size = 240
        // The encoding and the pixel loop run inside fromCallable, so they execute only once
        // subscribed, and any exception they throw reaches onError.
        val observable = Observable.fromCallable {
            val hints = Hashtable<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            hints[EncodeHintType.MARGIN] = "0"
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            val pixels = IntArray(size * size)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: with size 240, module x=5, y=2 lands at 240*2+5 = 485.
                        pixels[size * y + x] = Color.BLACK
                    } else {
                        pixels[size * y + x] = Color.WHITE
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
            bitmap
        }

        subscribeOnMainThread(observable, object : DefaultObserver<Bitmap>() {
            override fun onNext(bitmap: Bitmap) {
                view.showQrCode(bitmap)
            }

            override fun onError(e: Throwable) {
                view.close()
            }

            override fun onComplete() {
            }
        })
    }

}
