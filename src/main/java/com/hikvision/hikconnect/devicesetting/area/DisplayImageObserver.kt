/*
 * Receives the picture from `DeviceDisplayImageCallable` and shows it; any error, including a
 * missing image, puts the view into its loading state.
 */
package com.hikvision.hikconnect.devicesetting.area

import android.graphics.Bitmap
import io.reactivex.observers.DefaultObserver

internal class DisplayImageObserver(private val presenter: AreaDrawingPresent) : DefaultObserver<Any>() {

    override fun onNext(o: Any) {
        val bitmap = o as Bitmap
        presenter.view.showBitmap(bitmap)
    }

    override fun onComplete() {
    }

    override fun onError(t: Throwable) {
        presenter.view.showLoading()
    }
}
