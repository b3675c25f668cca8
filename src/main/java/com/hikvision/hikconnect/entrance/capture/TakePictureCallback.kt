/*
 * Passes the JPEG bytes from Camera.takePicture to the presenter's callback and marks the
 * presenter as previewing again; null data is dropped without calling the callback.
 */
package com.hikvision.hikconnect.entrance.capture

import android.hardware.Camera

internal class TakePictureCallback(presenter: CameraPresenter) : Camera.PictureCallback {

    private val presenter: CameraPresenter = presenter

    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        presenter.previewing = true
        if (data != null) {
            presenter.callback?.onRawPictureTaken(data, camera)
        }
    }
}
