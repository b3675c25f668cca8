/*
 * Decodes a QR code from an image picked from the gallery and reports the outcome to the view.
 * findQrCodeFromBitmap wraps the work in an Observable that resolves the Uri to a file path
 * through MediaStore, decodes it with QRCodeUtils and emits an Optional. It then shows a loading
 * indicator and subscribes through subscribe2. Both onNext and onError hide the indicator and end
 * in onQrCodeDecoded or onQrCodeLoadFailed.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.activity

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils

import com.google.common.base.Optional
import com.google.zxing.Result
import com.hikvision.hikconnect.axiom2.add.qrcode.QRCodeUtils
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.util.LogUtil

import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

class BaseQrCodePresenter(private val view: BaseQrCodeContract.View): BasePresenter(view),
        BaseQrCodeContract.Presenter {

    /**
     * 从相册图片中解析二维码
     */
    fun findQrCodeFromBitmap(uri: Uri?, context: Context) {
        val observable = Observable.fromCallable<Optional<Result>> {
            // RxJava 2 fromCallable turns a null return into an error, so a null uri reaches
            // onError and the view still gets onQrCodeLoadFailed.
            if (uri == null) {
                return@fromCallable null
            }
            val contentResolver = context.contentResolver
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            var cursor: Cursor? = null
            var result: Result? = null
            try {
                cursor = contentResolver.query(uri, projection, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // 路径为空时从Uri中获取图片路径
                    result = QRCodeUtils.decodeFromPath(if (TextUtils.isEmpty(filePath))
                        QRCodeUtils.getImagePath(context, uri) else filePath, context)
                }
            } catch (e: Exception) {
                // Query or decode errors are logged and leave result null, which becomes an absent
                // Optional and a load failure rather than an error.
                LogUtil.error("BaseQrCodeActivity", "cant find bitmap!!!")
            } finally {
                cursor?.close()
            }
            Optional.fromNullable(result)
        }
        view.showLoadingDefault()
        subscribe2(observable, object: DefaultObserver<Optional<Result>>() {
            override fun onNext(t: Optional<Result>) {
                view.hideLoading()
                if (t.isPresent) {
                    view.onQrCodeDecoded(t.get())
                    return
                }
                view.onQrCodeLoadFailed()
            }

            override fun onError(e: Throwable) {
                view.hideLoading()
                view.onQrCodeLoadFailed()
            }

            override fun onComplete() {
            }
        })
    }
}
