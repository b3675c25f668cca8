package com.hikvision.hikconnect.add.netconnect

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.utils.ActivityUtils
import com.hikvision.hikconnect.add.component.activate.ActivateActivity
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.sadp.SadpDeviceInfo

/**
 * Brings the device of the add session online and binds it to the account. With a Wi-Fi given
 * (the network setup screens pass it) the device is sent the Wi-Fi and looked for on the LAN and in
 * the cloud first; without one it is already online and is added at once.
 */
class SmartAddCameraActivity : BaseActivity(), SmartAddCameraContract.View {

    private val presenter by lazy { SmartAddCameraPresenter(this) }

    private lateinit var statusView: TextView
    private lateinit var countView: TextView
    private lateinit var retryButton: Button

    private var serialNo: String? = null
    private var verifyCode: String? = null
    private var wifiSsid: String? = null
    private var wifiPassword: String? = null
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_add_camera)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.auto_wifi_title_add_device)
        titleBar.addBackButton()
        statusView = findViewById(R.id.add_status_tv)
        countView = findViewById(R.id.count_time_tv)
        retryButton = findViewById(R.id.retry_btn)
        retryButton.setOnClickListener { start() }

        val instance = AddDeviceDataInstance.getInstance()
        serialNo = instance.deviceSerial
        verifyCode = instance.veriCode
        wifiSsid = intent.getStringExtra(KEY_WIFI_SSID)
        wifiPassword = intent.getStringExtra(KEY_WIFI_PASSWORD)
        start()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        wifiSsid = intent.getStringExtra(KEY_WIFI_SSID)
        wifiPassword = intent.getStringExtra(KEY_WIFI_PASSWORD)
        start()
    }

    private fun start() {
        finished = false
        retryButton.visibility = View.GONE
        statusView.setText(R.string.add_device_adding)
        if (wifiSsid.isNullOrEmpty()) {
            presenter.requestAddCamera(serialNo, verifyCode)
        } else {
            presenter.startSmartConfig(wifiSsid, wifiPassword)
            presenter.startSadpSearch()
            presenter.startRemoteSearch()
        }
    }

    private fun complete() {
        if (finished) {
            return
        }
        finished = true
        ActivityUtils.startCompleteActivity(this, serialNo ?: "", false)
        finish()
    }

    override fun showLoading() {
        showWaitingDialog()
    }

    override fun hideLoading() {
        dismissWaitingDialog()
    }

    /** The presenter reports the seconds left of the search through this. */
    override fun showErrorCode(errorCode: Int) {
        countView.visibility = if (errorCode > 0) View.VISIBLE else View.GONE
        countView.text = errorCode.toString()
    }

    override fun showErrorMessage(errorCode: Int, errorMsg: String) {
        statusView.text = getString(R.string.add_device_failed_with_code, errorCode, errorMsg)
        retryButton.visibility = View.VISIBLE
    }

    override fun showDeviceInfo(deviceInfo: DeviceInfoExt) {
        statusView.setText(R.string.add_device_success)
        complete()
    }

    override fun showSearchResult(deviceInfo: SearchDeviceInfo) {
        presenter.requestAddCamera(serialNo, verifyCode)
    }

    /**
     * A device found on the LAN that is not activated yet (1) or has the platform access off (2)
     * goes through the activation page first, as the hotspot setup does; then it is added.
     */
    override fun showSadpDevice(deviceInfo: SadpDeviceInfo) {
        if (deviceInfo.status == 1 || deviceInfo.status == 2) {
            ARouter.getInstance().build("/addComponentModule/device/active")
                .withSerializable("key_sadp_device_info", ApDeviceInfo.convertBySadp(deviceInfo))
                .navigation(this, REQUEST_ACTIVATE)
        } else if (deviceInfo.status == 3) {
            addIfCloudSearchStopped()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ACTIVATE && resultCode == ActivateActivity.RESULT_CODE_ACTIVATE_SUCCESS) {
            addIfCloudSearchStopped()
        }
    }

    /** The device found on the LAN stopped the cloud search (which would have added it): it is added now. */
    private fun addIfCloudSearchStopped() {
        if (presenter.getRemoteSearchStatus() == SmartAddCameraPresenter.SEARCH_STATUS_STOP) {
            presenter.requestAddCamera(serialNo, verifyCode)
        }
    }

    override fun onDeviceSelected(deviceInfo: SearchDeviceInfo?) {
        presenter.requestAddCamera(serialNo, verifyCode)
    }

    override fun onAddSuccess() {
        complete()
    }

    override fun onAddFailed() {
        statusView.setText(R.string.add_device_failed)
        retryButton.visibility = View.VISIBLE
    }

    companion object {
        const val KEY_WIFI_SSID = "key_wifi_ssid"
        const val KEY_WIFI_PASSWORD = "key_wifi_password"
        private const val REQUEST_ACTIVATE = 2
    }
}
