/*
 * Decodes a QR code from an image Uri and reports the outcome to the view. findQrCodeFromBitmap
 * wraps the work in an Observable. The work reads the file path column from the content resolver,
 * falls back to QRCodeUtils when that path is empty, and decodes through QRCodeConfigBusiness. A
 * waiting dialog is shown before subscribing and dismissed in both onNext and onError. A present
 * result goes to onScanResult; any other outcome goes to onScanFailed.
 */
package com.hikvision.hikconnect.scancode.activity

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.google.common.base.Optional
import com.google.zxing.Result
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.elvoro.iVMS.business.localdevice.QRCodeConfigBusiness
import com.elvoro.iVMS.ui.control.devices.qrcode.QRCodeUtils
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

class BaseQrCodePresenter(private val qrCodeView: BaseQrCodeContract.View) : BasePresenter(qrCodeView), BaseQrCodeContract.Presenter {

    fun findQrCodeFromBitmap(uri: Uri?, context: Context) {
        val observable = Observable.fromCallable<Optional<Result>?> {
            if (uri == null) {
                // RxJava 2 does not accept null from fromCallable, so this ends in onError, and
                // from there the view gets onScanFailed.
                return@fromCallable null
            }
            var result: Result? = null
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, arrayOf("_data"), null, null, null)
                // A null or empty cursor leaves result null, which becomes an empty Optional and a
                // failed scan.
                if (cursor != null && cursor.moveToFirst()) {
                    val path = cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                    // Fall back to resolving the image path from the uri itself
                    val imagePath = if (TextUtils.isEmpty(path)) QRCodeUtils.getPathFromUri(context, uri) else path
                    result = QRCodeConfigBusiness.getInstance().decodeQRCode(imagePath)
                }
            } catch (e: Exception) {
                // A failed query or decode is only logged here; the empty result still reaches
                // onNext as a failure.
                LogUtil.printError("BaseQrCodeActivity", "cant find bitmap!!!")
            } finally {
                // The cursor is closed on success, on an empty query and on an exception.
                cursor?.close()
            }
            // The Optional lets a missing decode travel as a normal item instead of a null.
            Optional.fromNullable(result)
        }
        qrCodeView.showWaitingDialog()
        subscribeOnMainThread(observable, object : DefaultObserver<Optional<Result>?>() {
            override fun onNext(t: Optional<Result>) {
                qrCodeView.dismissWaitingDialog()
                if (t.isPresent) {
                    qrCodeView.onScanResult(t.get())
                    return
                }
                qrCodeView.onScanFailed()
            }

            override fun onError(e: Throwable) {
                qrCodeView.dismissWaitingDialog()
                qrCodeView.onScanFailed()
            }

            override fun onComplete() {
            }
        })
    }
}
