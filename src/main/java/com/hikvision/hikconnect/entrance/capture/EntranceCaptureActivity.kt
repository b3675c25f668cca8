/*
 * Runs a photo capture screen through a CameraPresenter: buttons take a picture, switch cameras,
 * cancel, retake or submit, and the presenter reports results through the CameraCallBack methods
 * below. capturedBitmap is the state shared between those callbacks and the submit button.
 * Swapping the capture and success layouts shows which stage is active. Cancel reports
 * captureComplete(2) to DoorGuardReactService and finishes. The presenter is created only at the
 * end of onCreate, after the listeners and the permission request are set up.
 */
package com.hikvision.hikconnect.entrance.capture

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.SurfaceView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.entrance.R
import com.hikvision.hikconnect.sdk.arouter.reactnative.DoorGuardReactService
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.synthetic.main.entrance_capture_activity.*
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.FileOutputStream

open class EntranceCaptureActivity : BaseEntranceCaptureActivity(), CameraPresenter.CameraCallBack {
    companion object

    private var cameraPresenter: CameraPresenter? = null

    private var isFrontCamera: Boolean = false

    private var capturedBitmap: Bitmap? = null

    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.entrance_capture_activity)
        // The button is disabled for 200 ms after each tap, so repeated taps don't issue
        // overlapping takePicture calls.
        capture_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cameraPresenter?.takePicture()
                this@EntranceCaptureActivity.capture_tv.isEnabled = false
                Handler().postDelayed(Runnable {
                    this@EntranceCaptureActivity.capture_tv.isEnabled = true
                }, 200)
            }
        })
        cancel_tv.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val module = ARouter.getInstance().navigation(DoorGuardReactService::class.java)
                module.captureComplete(2);
                finish()

            }
        })

        convert_tv.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                isFrontCamera = !isFrontCamera
                cameraPresenter!!.stopPreview()
                // Cycles through every camera; with two cameras, 0 becomes 1 and 1 becomes 0.
                // Preview is stopped before the switch and started after reopening.
                cameraPresenter!!.cameraId = (cameraPresenter!!.cameraId + 1) % Camera.getNumberOfCameras()
                Log.d("ssd",cameraPresenter!!.cameraId.toString())
                cameraPresenter!!.openCamera(cameraPresenter!!.cameraId)
                cameraPresenter!!.startPreview()
            }
        })

        retry_capture_tv.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                capture_success_layout.visibility = View.GONE
                capture_layout.visibility = View.VISIBLE
                // After this, complete must not be tapped until a new picture arrives, because it
                // dereferences capturedBitmap with !!.
                capturedBitmap = null
                cameraPresenter!!.restartPreview()
            }
        })

        complete_tv.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the same url routing as the album screen: the fixed ISAPI url goes to
                // reportNvrBitmap, and others go to uploadBitmap.
                if ("/ISAPI/Intelligent/FDLib/pictureUpload?type=concurrent" == url) {
                    reportNvrBitmap(capturedBitmap!!)
                } else {
                    uploadBitmap(capturedBitmap!!)
                }
            }
        })

        if (!EasyPermissions.hasPermissions(this, *cameraPermissions)) {
            checkAndRequestPermission(object: PermissionCallback {
                override fun onPermissionGranted() {
                    // cameraPresenter is dereferenced with !! here, and it is only assigned at the
                    // end of onCreate.
                    cameraPresenter!!.restartPreview()
                }

                override fun onPermissionCancelled() {
                    finish()
                }

                override fun onPermissionDenied() {

                }
            }, Manifest.permission.CAMERA)
        }
        val surfaceView: SurfaceView = camera_preview

        cameraPresenter = CameraPresenter(this,
                surfaceView)
        cameraPresenter?.cameraId = 0
        cameraPresenter?.setCallback(this)
    }

    final override fun onRawPictureTaken(data: ByteArray?, camera: android.hardware.Camera?) {
        // Preview is stopped first so the screen holds the captured frame; with null data nothing
        // else changes.
        camera!!.stopPreview()
        if (data != null) {
            capture_layout.visibility = View.GONE
            capture_success_layout.visibility = View.VISIBLE
            capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            // This fixed temp path under the app directory is replaced on every capture. mkdir
            // creates only the last missing folder, and failures here are only logged.
            val path = LocalInfo.getInstance().appDirectory + "/logo/tempUploadPic.jpg"
            var file = File(path)
            val parentFile = file.getParentFile()
            if (!parentFile.exists() && !parentFile.mkdir()) {
                LogUtil.printError("", "mkdir fail")
            }
            if (file.exists() && !file.delete()) {
                LogUtil.printError("", "delete file fail")
            }
            val fos = FileOutputStream(file)
            fos.write(data)
            fos.close()
            // The bitmap decoded above is replaced by the presenter's rotated version, read back
            // from the saved file, and that version is what gets shown and uploaded.
            capturedBitmap = cameraPresenter!!.getRotateBitmap(file.absolutePath)
            capture_success_iv.setImageBitmap(capturedBitmap)
        }
    }

    /**
     * This callback delivers a ready bitmap and skips the file round trip.
     */
    final override fun onBitmapCaptured(bitmap: Bitmap) {
        capturedBitmap = bitmap
        capture_success_iv.setImageBitmap(bitmap)
    }

}
