/*
 * Shows the picture emitted by DetectionPictureCallable on the view. Any failure, including the
 * callable's exception when no valid picture exists, is only logged.
 */
package com.hikvision.hikconnect.devicesetting.detection

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.util.Log
import io.reactivex.observers.DefaultObserver

class DetectionPictureObserver(private val presenter: IPCMotionDetectionConfigPresenter) : DefaultObserver<Any>() {

    override fun onComplete() {

    }

    override fun onNext(bitMap: Any) {
        // The cast holds because the stream is built from a Callable<Bitmap> typed as Any.
        presenter.view.showSnapshot(bitMap as Bitmap)
    }

    @SuppressLint("LongLogTag")
    override fun onError(e: Throwable) {
        Log.d("IPCMotionDetectionConfigPresenter", "getDetectionPicture error")
    }

}
