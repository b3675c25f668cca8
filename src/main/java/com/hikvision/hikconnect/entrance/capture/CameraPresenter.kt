/*
 * Drives the legacy android.hardware.Camera for a SurfaceView. When the surface is created, the
 * camera whose facing equals cameraId is opened, sized and previewed, and when the surface is
 * destroyed, that camera is released. openCamera sets cameraIndex, startPreview uses it to compute
 * displayOrientation, and getRotateBitmap later uses that orientation to turn a saved picture
 * upright. takePicture hands the JPEG bytes through TakePictureCallback to the CameraCallBack
 * given to setCallback.
 */
package com.hikvision.hikconnect.entrance.capture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity

class CameraPresenter(activity: AppCompatActivity, surfaceView: SurfaceView) : Camera.PreviewCallback {

    private var screenWidth: Int  = 0
    private var screenHeight: Int = 0
    /**
     * Null before the surface exists and after stopPreview; every use is a ?. call, so those steps
     * do nothing while it is null.
     */
    internal var camera: Camera? = null
    /**
     * A facing constant, not an index: 0 selects the back camera and 1 the front.
     */
    internal var cameraId : Int = 0
    private var cameraIndex = 0
    internal var displayOrientation: Int = 0
    internal var callback: CameraCallBack? = null
    internal var previewing = false
    private var parameters: Camera.Parameters? = null
    private var capturedBitmap: Bitmap? = null
    private val surfaceHolder: SurfaceHolder
    private val activity: AppCompatActivity

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the presenter.
     * A message with what 1 passes capturedBitmap, which must be non-null by then, to the
     * callback.
     */
    private val handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val what = msg?.what ?:return
            if(what == 1){
                callback?.onBitmapCaptured(capturedBitmap!!)
            }
        }
    }

    interface CameraCallBack {

        fun onBitmapCaptured(bitmap: Bitmap)

        fun onRawPictureTaken(data: ByteArray?, camera: Camera?)
    }

    init {
        this.activity = activity
        surfaceView.holder.setKeepScreenOn(true)
        surfaceHolder = surfaceView.holder
        // The screen size is read once here, so later rotations do not change the values that
        // chooseBestPreviewSize compares against.
        val display = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(display)
        screenHeight = display.heightPixels
        screenWidth = display.widthPixels
        surfaceHolder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(surfaceHolder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
                stopPreview()
            }

            override fun surfaceCreated(surfaceHolder: SurfaceHolder?) {
                // Opening here instead of in init ties the camera's lifetime to the surface, which
                // is released again in surfaceDestroyed.
                openCamera(cameraId)
                startPreview()
            }
        })
    }

    fun startPreview() {
        try {
            camera?.setPreviewDisplay(this.surfaceHolder)
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraIndex, info)
            val rotation = activity.windowManager.defaultDisplay.rotation
            var degress = 0
            when (rotation) {
                Surface.ROTATION_0 -> degress = 0
                Surface.ROTATION_90 -> degress = 90
                Surface.ROTATION_180 -> degress = 180
                Surface.ROTATION_270 -> degress = 270
            }
            // The front camera mirrors, so its sum is subtracted from 360. At rotation 0, a back
            // camera with orientation 90 gives (90 - 0 + 360) % 360 = 90, and a front camera with
            // orientation 270 gives (360 - 270) % 360 = 90. At rotation 90, the same back camera
            // gives 0.
            this.displayOrientation = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - (degress + info.orientation) % 360) % 360 else (info.orientation - degress + 360) % 360
            camera?.setDisplayOrientation(displayOrientation)
            camera?.startPreview()
            // Reached even when camera is null, because the ?. calls then skip silently; an
            // exception leaves previewing unchanged.
            previewing = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * cameraId is compared with CameraInfo.facing, and the index of the matching camera is passed
     * to Camera.open.
     */
    fun openCamera(cameraId: Int): Boolean {
        var openSuccess = false
        val info = Camera.CameraInfo()
        val numbers = Camera.getNumberOfCameras()
        var i = 0

        while (i < numbers) {
            Camera.getCameraInfo(i, info)
            // The first camera with the wanted facing wins; if none matches, i ends at the count
            // and false is returned without opening anything.
            if (info.facing == cameraId) {
                openSuccess = true
                break
            }
            i++
        }

        if (openSuccess) {
            try {
                cameraIndex = i
                camera = Camera.open(i)
                try {
                    parameters = camera?.getParameters()
                    // The preview size must be set first, because chooseBestPictureSize reads it
                    // back from parameters to match its aspect ratio.
                    chooseBestPreviewSize()
                    chooseBestPictureSize()
                    if (this.supportsFocusMode("continuous-picture")) {
                        parameters?.setFocusMode("continuous-picture")
                    } else if (this.supportsFocusMode("auto")) {
                        parameters?.setFocusMode("auto")
                    }

                    parameters?.setFlashMode("off")
                    camera?.setParameters(parameters)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                camera?.setPreviewCallback(this)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

        }
        return openSuccess
    }

    private fun supportsFocusMode(focusMode: String): Boolean {
        val mode = parameters?.getSupportedFocusModes()!!
        var isSupport = false
        var i = 0

        val j = mode.size
        while (i < j) {
            if (mode[i] == focusMode) {
                isSupport = true
            }
            ++i
        }

        return isSupport
    }

    private fun chooseBestPreviewSize() {
        val previewSizes = parameters?.getSupportedPreviewSizes()!!
        var fitSize: Camera.Size? = null
        var maxSize: Camera.Size? = null
        var centerSize: Camera.Size? = null
        var i = 0
        val j = previewSizes.size
        while (i < j) {
            val size = previewSizes[i]
            // A size replaces the maximum only if it is at least as wide and as tall, so the
            // result depends on list order when sizes trade width for height.
            if (maxSize == null || size.width >= maxSize.width && size.height >= maxSize.height) {
                maxSize = size
            }

            // Camera sizes are landscape while the screen is portrait, so width is compared with
            // screen height. For a 1080 x 1920 screen, 1920 x 1080 is an exact fit; 1920 x 1088 or
            // 1280 x 1080 match one side, and the first such size becomes the fallback; otherwise
            // the largest size is used.
            if (size.width == this.screenHeight && size.height == this.screenWidth) {
                fitSize = size
            } else if (size.width == this.screenHeight || size.height == this.screenWidth) {
                if (centerSize == null) {
                    centerSize = size
                }
            }
            ++i
        }

        if (fitSize == null) {
            fitSize = centerSize ?: maxSize
        }
        parameters?.setPreviewSize(fitSize!!.width, fitSize.height)
    }

    private fun chooseBestPictureSize() {
        // Picture size is chosen from the supported picture sizes, matching the preview ratio.
        val previewSizes = parameters?.getSupportedPictureSizes()!!
        val previewSize = parameters?.getPreviewSize()
        var maxSize: Camera.Size? = null
        var previewRatio = 0.0f
        if (previewSize != null) {
            previewRatio = previewSize.width.toFloat() / previewSize.height
        }
        var bestSize: Camera.Size? = null
        var i = 0
        val j = previewSizes.size

        while (i < j) {
            val size = previewSizes[i]
            if (maxSize == null || size.width >= maxSize.width && size.height >= maxSize.height) {
                maxSize = size
            }
            // The aspect check is exact float equality: 3840 x 2160 matches a 1920 x 1080 preview,
            // but 4000 x 3000 does not, and a size smaller than the preview is never picked here.
            // Without a match, the largest size is used.
            if (previewRatio > 0.0f && size.width >= previewSize!!.width && size.height >= previewSize.height && size.width.toFloat() / size.height == previewRatio) {
                if (bestSize == null || size.width >= bestSize.width && size.height >= bestSize.height) {
                    bestSize = size
                }
            }
            ++i
        }

        if (bestSize == null) {
            bestSize = maxSize
        }
        parameters?.setPictureSize(bestSize!!.width, bestSize.height)
    }

    fun stopPreview() {
        // The preview is stopped and its callback cleared before release, and pending message 1 is
        // dropped, so no capture result reaches the callback after the camera is gone.
        camera?.stopPreview()
        camera?.setPreviewCallback(null)
        camera?.release()
        camera = null
        handler.removeMessages(1)
    }

    fun setCallback(callback: CameraCallBack) {
        this.callback = callback
    }

    /**
     * The JPEG bytes reach callback.onRawPictureTaken through TakePictureCallback.
     */
    fun takePicture() {
        camera?.takePicture(null, null, TakePictureCallback(this))
    }

    /**
     * Decodes the saved picture and turns it by the preview's display orientation, with the front
     * camera's mirroring undone, so it shows upright as it was previewed.
     */
    fun getRotateBitmap(path: String): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val matrix = Matrix()
        // For the front camera, displayOrientation 90 gives 270; for the back camera, 90 stays 90.
        // Returns null when the file cannot be decoded.
        val degrees = if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - displayOrientation) % 360 else displayOrientation
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun restartPreview() {
        stopPreview()
        // Reopens with the current cameraId, so assign cameraId first to switch cameras.
        openCamera(cameraId)
        startPreview()
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
    }
}
