/*
 * Fetches the cached picture of channel 1 of a device when its call() runs, for the presenter's
 * detection picture request. It looks up the camera in the local device store and reads its image
 * from the image cache keyed by that camera. If that image is not valid, it waits one second and
 * reads the cache once more. Failing that, or when no camera info is stored, it throws, and the
 * stream reports an error.
 */
package com.hikvision.hikconnect.devicesetting.detection

import android.graphics.Bitmap
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.isBitmapValid
import com.ys.devicemgr.DeviceManager
import java.util.concurrent.Callable

class DetectionPictureCallable(private val presenter: IPCMotionDetectionConfigPresenter, private val deviceSerial: String) : Callable<Bitmap> {


    /**
     * Fixed to the same channel that the presenter loads and saves areas for.
     */
    private val channelNo = 1

    override fun call(): Bitmap? {
        return loadPicture()
    }


    private fun loadPicture(): Bitmap? {
        val result = DeviceManager.getCamera(deviceSerial, channelNo)
        val cameraInfoExt: CameraInfoExt? = result.local()
        val cameraInfoEx: CameraInfoEx? = cameraInfoExt?.cameraInfoEx
        if (cameraInfoEx != null) {
            val camera = cameraInfoEx as KeyProvider
            val carCache = HCImageCache.with(presenter.view.getContext()).loadByKey(camera)

            val bitmap = carCache.load()
            if (isBitmapValid(bitmap)) {
                return bitmap
            }

            // Not cached yet: wait a moment and try once more
            try {
                // Blocks the thread that runs call() for one second before the second cache read.
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            val carSnapBitmap = HCImageCache.with(presenter.view.getContext())
                    .loadByKey(camera)
                    .load()
            return if (isBitmapValid(carSnapBitmap)) {
                carSnapBitmap
            } else {
                throw YSNetSDKException()
            }
        }

        // Reached when the device store has no camera info for this serial and channel.
        throw YSNetSDKException()
    }


}
