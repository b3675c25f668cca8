/*
 * Base screen for QR scanning that ties the preview surface's lifecycle to opening and closing the
 * camera. It sends live-camera decodes and gallery-image decodes through the same handleDecode
 * path. The camera opens from onResume when the surface already exists, or from surfaceCreated
 * otherwise. Both paths go through openCamera, which checks the camera permission and then, in a
 * task posted to the main looper, opens the driver and creates the CaptureActivityHandler. onPause
 * quits that handler and closes the driver, so the next resume builds a new one. Subclasses
 * receive each accepted result through onQrCodeResult.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.add.qrcode.CaptureActivityHandler
import com.hikvision.hikconnect.axiom2.add.qrcode.IQrCodeCapture
import com.hikvision.hikconnect.axiom2.add.qrcode.ScanBeepPlayer
import com.zijunlin.Zxing.Demo.camera.CameraManager
import com.zijunlin.Zxing.Demo.decoding.InactivityTimer
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.axiom2.util.LogUtil
import com.hikvision.hikconnect.axiom2.util.Utils

import java.util.Vector

import pub.devrel.easypermissions.EasyPermissions

/**
 * description：有关ZXing使用
 */
abstract class BaseQrCodeActivity: BaseActivity(), SurfaceHolder.Callback,
        IQrCodeCapture, BaseQrCodeContract.View {

    /**
     * 相册图片二维码解析
     */
    private val basePresenter: BaseQrCodePresenter by lazy { BaseQrCodePresenter(this) }

    /*
     * 扫描处理封装
     */
    private val mInactivityTimer: InactivityTimer by lazy { InactivityTimer(this) }
    /*
     * 扫描声音播放封装
     */
    private val beepPlayer: ScanBeepPlayer by lazy { ScanBeepPlayer(this) }

    /**
     * Passed to each new CaptureActivityHandler; onResume and onQrCodeLoadFailed reset both to
     * null right after posting the open task, so a handler built from those paths gets null for
     * both.
     */
    protected var decodeFormats: Vector<BarcodeFormat>? = null
    protected var characterSet: String? = null

    /**
     * Null whenever the camera isn't scanning; openCamera builds a handler only when this is null,
     * and onPause and onQrCodeLoadFailed clear it after quitting it.
     */
    var handler: CaptureActivityHandler? = null
    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether to open the camera
     * now or wait for the surface callback.
     */
    private var hasSurface: Boolean = false

    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    /**
     * Bound to the looper of the thread that constructs the activity, the main thread, so posting
     * through it delays the open step until the current lifecycle call returns.
     */
    private val mainHandler = Handler()

    /**
     * 上次的扫描结果
     */
    private var lastResult: String? = null
    /**
     * CameraManager has to be initialised before any surface callback or openCamera call reaches
     * CameraManager.getInstance().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CameraManager.init(this)
    }

    override fun onResume() {
        super.onResume()
        val surface = surfaceView
        val surfaceHolder = surface.holder
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            openCamera()
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }

        // Cleared after openCamera has posted its task, and that task runs later, so the handler
        // it creates still reads these null values.
        decodeFormats = null
        characterSet = null


        // Rechecks the ringer mode on every resume, while the player itself is built only once.
        beepPlayer.initMediaPlayer()
    }

    override fun onPause() {
        super.onPause()

        // The handler is stopped and dropped before the driver closes, and clearing it lets the
        // next openCamera build a fresh one.
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.getInstance().closeDriver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shuts down the inactivity timer and releases the beep player's MediaPlayer, if one was
        // prepared.
        mInactivityTimer.shutdown()
        beepPlayer.mediaPlayer?.release()
    }

    /**
     * 打开摄像头
     */
    private fun openCamera() {
        val surface = findViewById<SurfaceView>(R.id.preview_view)
        val surfaceHolder = surface.holder
        // Without camera permission the dialog takes over; it either opens the camera itself after
        // a grant or finishes the activity.
        if (!EasyPermissions.hasPermissions(this, *cameraPermissions)) {
            showPermissionDialog()
            return
        }
        // If openDriver throws, the task returns without creating a handler, so no decoding starts
        // and the user is not told.
        mainHandler.post {
            try {
                CameraManager.getInstance().openDriver(surfaceHolder)
            } catch (ioe: Exception) {
                return@post
            }
            // The null check keeps a repeated open from replacing a handler that is already
            // running.
            if (handler == null) {
                handler = CaptureActivityHandler(this@BaseQrCodeActivity, decodeFormats, characterSet)
            }
        }

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        CameraManager.getInstance().surfaceCreated(holder)
        // Only the first surfaceCreated after a surfaceDestroyed opens the camera.
        if (!hasSurface) {
            hasSurface = true
            openCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        CameraManager.getInstance().surfaceChanged(holder, format, width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        CameraManager.getInstance().surfaceDestroyed(holder)
        // Cleared so the next onResume installs the callback again instead of opening the camera
        // on a surface that no longer exists.
        hasSurface = false
    }

    /**
     * 显示权限弹窗
     */
    private fun showPermissionDialog() {
        // Back and outside taps cannot dismiss the dialog; each way out either requests the
        // permission or finishes the activity.
        val alertDialog = AlertDialog.Builder(this)
                .setMessage(R.string.camera_permission_hint)
                .setPositiveButton(R.string.permission_granted) { _, _ ->
                    checkAndRequestPermission(object : PermissionCallback {
                        override fun onPermissionGranted() {
                            // Repeats openCamera's open step without its permission check, since
                            // the permission was just granted.
                            val surface = findViewById<SurfaceView>(R.id.preview_view)
                            val surfaceHolder = surface.holder
                            mainHandler.post {
                                try {
                                    CameraManager.getInstance().openDriver(surfaceHolder)
                                } catch (ioe: Exception) {
                                    return@post
                                }
                                if (handler == null) {
                                    handler = CaptureActivityHandler(this@BaseQrCodeActivity, decodeFormats, characterSet)
                                }
                            }
                        }

                        override fun onPermissionDenied() {
                            finish()
                        }

                        override fun onPermissionCancelled() {
                            finish()
                        }
                    }, Manifest.permission.CAMERA)
                }
                .setNegativeButton(R.string.hc_public_permission_not_yet) { _, _ -> finish() }
                .setCancelable(false)
                .create()
        alertDialog.show()
    }

    fun handleDecode(obj: String) {
        mInactivityTimer.onActivity()

        if (isDestroyed) {
            return
        }

        if (handler != null) {
            // The restart request is sent before the duplicate check, so the preview restarts even
            // when the result is ignored.
            handler!!.sendEmptyMessage(R.id.restart_preview)
        }
        // 扫描结果与上次一致，忽略
        if (lastResult == obj) {
            // Example: scanning A and then A again delivers A once, while scanning A, B, A
            // delivers all three. lastResult is set only below and never cleared, so a gallery
            // image carrying the last code is ignored too.
            return
        }

        // 发声、震动

        // check sound
        if (beepPlayer.playSound && beepPlayer.mediaPlayer != null) {
            // mediaPlayer is null when sound is off or the beep failed to load, so nothing plays
            // in those cases.
            beepPlayer.mediaPlayer?.start()
        }

        // check vibrate
        if (beepPlayer.vibrateEnabled) {
            val vibrator = beepPlayer.activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(ScanBeepPlayer.VIBRATE_DURATION)
        }

        LogUtil.debug(TAG, "SCAN_TWO_DIMENSIONS : $obj")
        lastResult = obj

        onQrCodeResult(obj)

    }

    /**
     * Receives each accepted result after the beep and vibration; from handleDecode the argument
     * is never null.
     */
    abstract fun onQrCodeResult(result: String?)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a gallery pick with this request code that returns a Uri is decoded; the presenter
        // reports back through onQrCodeDecoded or onQrCodeLoadFailed.
        if (requestCode == REQUEST_CODE_CHOOSE_GALLERY_IMG && data != null && data.data != null) {
            basePresenter.findQrCodeFromBitmap(data.data, this)
        }
    }

    override fun onQrCodeDecoded(result: Result) {
        // Gallery results take the same path as camera results, including duplicate filtering,
        // sound and vibration.
        val resultString = result.text
        handleDecode(resultString)
    }

    override fun onQrCodeLoadFailed() {
        // Stops the camera, then shows the toast and repeats onResume's setup so live scanning
        // restarts.
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.getInstance().closeDriver()

        Utils.showToast(this, R.string.kLoadQRCodeFail)
        val surface = findViewById<SurfaceView>(R.id.preview_view)
        val surfaceHolder = surface.holder
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            openCamera()
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }

        decodeFormats = null
        characterSet = null


        beepPlayer.initMediaPlayer()
    }

    companion object {

        private const val TAG = "BaseQrCodeActivity"

        /**
         * Request code that onActivityResult matches before decoding a picked gallery image.
         */
        const val REQUEST_CODE_CHOOSE_GALLERY_IMG = 1001
    }

}
