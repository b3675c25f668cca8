/*
 * Shows one camera channel's name and a cascade switch, with the device and channel taken from the
 * intent extras; the screen closes with a failure toast when either cannot be found.
 * loadCameraInfo fills cameraInfo, deviceInfo and cascadeEnabled, and onCreate binds the views
 * only when it returns true. onResume reloads, so a name changed in ModifyCameraNameActivity shows
 * on return. Toggling the switch runs the write on an IO thread through switchCascadeEnable, and
 * the switch and cascadeEnabled change only on a result of 1. The one disposable holds the pending
 * write and is disposed in onDestroy.
 */
package com.hikvision.hikconnect.devicesetting.camera

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.wifitopo.WifiTopoDataManager
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_camera_config.*

class CameraConfigActivity : BaseActivity() {
    private lateinit var cameraInfo: CameraInfoExt
    private var deviceInfo: DeviceInfoExt? = null
    private var disposable: Disposable? = null
    // Null when WifiTopoDataManager returns no cascade value for the channel; the cascade row and
    // hint are then hidden and switch clicks do nothing.
    private var cascadeEnabled: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_config)
        val loadCameraInfo = loadCameraInfo()
        if (loadCameraInfo) {
            tv_switch_cascade_hint.text = getString(R.string.wifi_nvr_cacase_tips, 15)
            title_bar.setOnBackClickListener(View.OnClickListener { onBackPressed() })
            tv_camera_name.text = cameraInfo.cameraInfo.cameraName
            // Copied into a local so the mutable property can be smart cast to Boolean.
            val cascadeEnable = cascadeEnabled
            if (cascadeEnable == null) {
                gl_camera_cascade.visibility = View.GONE
                tv_switch_cascade_hint.visibility = View.GONE
            }else {
                with(HikSwitchButton) { switch_button.setCheckedNoAnimation(cascadeEnable) }
            }
            switch_button.setOnClickListener {
                // Read at click time, and the request sends its negation: a current false asks for
                // true.
                val cascade = cascadeEnabled
                if (cascade != null) {
                    showWaitDialog()
                    switchCascadeEnable(!cascade) {
                        dismissWaitDialog()
                        // 1 is success, 2 shows the too-frequent warning, and anything else,
                        // including -1 from an error, is a general failure.
                        when(it) {
                            1 -> {
                                // The switch and the cached value are updated only here, after the
                                // device reports success.
                                with(HikSwitchButton) { switch_button.setCheckedNoAnimation(!cascade) }
                                cascadeEnabled = !cascade
                            }
                            2 -> showToast(R.string.thermometry_operation_frequently)
                            else-> showToast(R.string.hc_public_operational_fail)
                        }
                    }
                }
            }
            ll_camera_name.setOnClickListener {
                val intent = Intent(this, ModifyCameraNameActivity::class.java)
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", cameraInfo.deviceSerial)
                intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", cameraInfo.channelNo)
                startActivity(intent)
            }
        }
    }

    private fun loadCameraInfo() : Boolean {
        val deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        // The channel defaults to 1 when the extra is absent.
        val channelNo = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
        if (deviceId.isNullOrEmpty()) {
            showToast(R.string.hc_public_operational_fail)
            finish()
            return false
        }
        val deviceInfo = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        if (deviceInfo == null) {
            showToast(R.string.hc_public_operational_fail)
            finish()
            return false
        }
        this.deviceInfo = deviceInfo
        // Takes the first camera of the device with the matching channel number; none found aborts
        // like the other failures.
        val cameraInfo = DeviceManager.getCameraInfoIgnoreSignal(deviceId).find { it.channelNo == channelNo }
        if (cameraInfo == null) {
            showToast(R.string.hc_public_operational_fail)
            finish()
            return false
        }
        this.cameraInfo = cameraInfo
        cascadeEnabled = WifiTopoDataManager.getChannelCascadeEnable(cameraInfo.deviceSerial, cameraInfo.channelNo)
        return true
    }

    private fun switchCascadeEnable(enable: Boolean, next: (Int) -> Unit) {
        // A new toggle disposes any pending write, so only the latest result reaches next.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        disposable = Observable.just(enable)
                .map {
                    // Runs on the IO scheduler, and its Int result is delivered to next on the
                    // main thread.
                    WifiTopoDataManager.setChannelCascadeEnable(cameraInfo.deviceSerial, cameraInfo.channelNo, enable)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    next.invoke(it)
                }, Consumer {
                    // Any error from the write is reported as -1.
                    next.invoke(-1)
                })
    }

    override fun onResume() {
        super.onResume()
        // Reloads so a renamed camera appears; the returned flag is not checked here.
        loadCameraInfo()
        tv_camera_name.text = cameraInfo.cameraInfo.cameraName
    }

    override fun onDestroy() {
        // Disposing keeps a pending write from calling back into a destroyed activity.
        disposable?.dispose()
        super.onDestroy()
    }
}
