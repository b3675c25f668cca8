/*
 * Finds the cached picture of one camera channel and returns it as a `Bitmap`, blocking its thread
 * while doing so. The camera's locally stored `CameraInfoExt` supplies the cache key. If there is
 * no stored info, or the second cache lookup still finds nothing, a `YSNetSDKException` is thrown.
 * The presenter's `Observable.fromCallable` delivers that exception to
 * `DisplayImageObserver.onError`.
 */
package com.hikvision.hikconnect.devicesetting.area

import android.graphics.Bitmap
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.devicemgr.DeviceManager
import java.util.concurrent.Callable

/**
 * Loads the camera's cached image, trying once more after a short wait before failing.
 */
internal class DeviceDisplayImageCallable(
    private val presenter: AreaDrawingPresent,
    private val deviceSerial: String,
    private val channelNo: Int
) :
    Callable<Bitmap> {

    override fun call(): Bitmap? {
        return fetchDisplayImage()
    }

    private fun fetchDisplayImage(): Bitmap? {
        // `local()` returns the stored copy, so no request is made; the value is null when the
        // camera is unknown.
        val camera = DeviceManager.getCamera(deviceSerial, channelNo)
        val cameraInfoExt = camera.local() as CameraInfoExt?
        if (cameraInfoExt != null && cameraInfoExt.cameraInfoEx != null) {
            val displayBitmap = HCImageCache.with(presenter.view.context)
                    .loadByKey(cameraInfoExt.cameraInfoEx as KeyProvider).load()
            if (displayBitmap != null) {
                return displayBitmap
            } else {
                try {
                    // A one-second pause gives the cache a chance to be filled before the single
                    // retry. If the sleep is interrupted, the stack trace is printed and the retry
                    // still runs at once.
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                val imageBitmap = HCImageCache.with(presenter.view.context).loadByKey(cameraInfoExt.cameraInfoEx as KeyProvider).load()
                if (imageBitmap == null) {
                    // A second miss ends the attempt with an exception, not a null result.
                    throw YSNetSDKException()
                }
                return imageBitmap
            }
        } else {
            throw YSNetSDKException()
        }

    }
}
