/*
 * Reads the serial and the verify code from the intent and asks the presenter to validate the
 * serial and search for it. The presenter answers through the View methods: showDeviceFound makes
 * adding possible, showExistingDevice shows the device without the add button, and showSearchError
 * shows the code inline and in a dialog. Adding stores the device in the AddDeviceDataInstance
 * singleton and opens SmartAddCameraActivity, which reads the serial and verify code from there,
 * or opens the guest page in login mode 3. The companion functions let outside code change the
 * serial of a live page and search again.
 */
package com.hikvision.hikconnect.add.search

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.interrupt.VisitorAddNotSupportActivity
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.add.unbind.activity.DeviceUnbindActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.parceler.Parcels

/**
 * Looks a device up in the cloud by its serial number (typed in or read from its QR code), shows
 * what was found and starts adding it.
 */
@Route(path = "/addModule/device/add/search")
class SeriesNumSearchActivity : BaseActivity(), SerialNumSearchContract.View {

    private val presenter by lazy { SerialNumSearchPresenter(this) }

    /**
     * Null when the extra is missing. The presenter's validation then decides whether a search
     * starts.
     */
    private var serialNo: String? = null
    private var verifyCode: String? = null
    /**
     * Set only by showDeviceFound. It is what addFoundDevice hands on.
     */
    private var foundDevice: SearchDeviceInfo? = null

    private lateinit var serialView: TextView
    private lateinit var progressView: View
    private lateinit var deviceLayout: View
    private lateinit var deviceNameView: TextView
    private lateinit var errorView: TextView
    private lateinit var addButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_num_search)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.auto_wifi_title_add_device)
        titleBar.addBackButton(BackClickListener(this))
        serialView = findViewById(R.id.serial_no_tv)
        progressView = findViewById(R.id.search_progress)
        deviceLayout = findViewById(R.id.device_info_layout)
        deviceNameView = findViewById(R.id.device_name_tv)
        errorView = findViewById(R.id.search_error_tv)
        addButton = findViewById(R.id.add_device_btn)
        addButton.setOnClickListener { addFoundDevice() }

        serialNo = intent.getStringExtra(KEY_SERIAL_NO)
        verifyCode = intent.getStringExtra(KEY_VERIFY_CODE)
        startSearch()
    }

    /**
     * Hides the previous result before searching again.
     */
    private fun startSearch() {
        foundDevice = null
        deviceLayout.visibility = View.GONE
        errorView.visibility = View.GONE
        serialView.text = serialNo ?: ""
        // When the presenter rejects the serial, no spinner is shown and no search starts.
        if (presenter.validateSerialNo(serialNo)) {
            progressView.visibility = View.VISIBLE
            presenter.searchDeviceBySerialNo(serialNo)
        }
    }

    private fun showError(text: String) {
        progressView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.text = text
    }

    /** Keeps the device in the add session and goes on to adding it. */
    private fun addFoundDevice() {
        // Before a device has been found, a click does nothing.
        val device = foundDevice ?: return
        val instance = AddDeviceDataInstance.getInstance()
        instance.deviceSerial = serialNo
        instance.veriCode = verifyCode
        instance.deviceModel = device.model
        // the network setup and guest pages read the serial and verify code under these names
        instance.wifiSsid = serialNo
        instance.wifiMac = verifyCode
        // a guest (login mode 3) can't add a device to the cloud: the page offers to become a user
        if (CommonVariables.loginMode.get() == 3) {
            startActivity(Intent(this, VisitorAddNotSupportActivity::class.java)
                .putExtra("key_device_searial", serialNo).putExtra("key_device_info", Parcels.wrap(device)))
            return
        }
        // No Wi-Fi extras are passed, so SmartAddCameraActivity reads a null SSID and requests the
        // add at once instead of setting up the network.
        startActivity(Intent(this, SmartAddCameraActivity::class.java))
    }

    /**
     * Gives the view contract a Context.
     */
    override fun getContext(): Context = this

    /**
     * The code is not shown, and every rejected serial gets the same message.
     */
    override fun showValidateError(errorCode: Int) {
        showError(getString(R.string.serial_number_is_illegal))
    }

    override fun showDeviceFound(info: SearchDeviceInfo) {
        foundDevice = info
        deviceLayout.visibility = View.VISIBLE
        // Falls back from the display name to the model, then to the serial. For example, a null
        // display name with model "X" shows "X".
        deviceNameView.text = info.displayName ?: info.model ?: serialNo
        addButton.visibility = View.VISIBLE
    }

    override fun finishSearch() {
        progressView.visibility = View.GONE
    }

    override fun showSearchError(errorCode: Int) {
        showError(getString(R.string.query_camera_fail_with_code, errorCode))
        // No dialog is built for a page that is already closing. The inline error is still set.
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
                .setMessage(getString(R.string.query_camera_fail_with_code, errorCode))
                .setPositiveButton(R.string.hc_public_confirm, AddCameraFailClickListener(this))
                .setNegativeButton(R.string.hc_public_cancel, null)
            // a device bound to another account can be unbound from it on the LAN
            if (errorCode == 105001) {
                // The third button appears only for code 105001 and passes the serial to the
                // unbind page.
                builder.setNeutralButton(R.string.unbind_device) { _, _ ->
                    startActivity(Intent(this, DeviceUnbindActivity::class.java).putExtra("key_device_serial_no", serialNo))
                }
            }
            builder.show()
        }
    }

    /**
     * Not stored in foundDevice and the add button is hidden, so this device cannot be added from
     * here.
     */
    override fun showExistingDevice(device: SearchDeviceInfo) {
        deviceLayout.visibility = View.VISIBLE
        deviceNameView.text = device.displayName ?: device.model ?: serialNo
        addButton.visibility = View.GONE
    }

    companion object {
        const val KEY_SERIAL_NO = "SerialNo"
        const val KEY_VERIFY_CODE = "very_code"

        /** Sets the serial number the next search looks for (null: none). */
        @JvmStatic
        fun updateSerialNo(activity: SeriesNumSearchActivity, serialNo: String?) {
            // Only sets the serial. Call resetSearch to look it up.
            activity.serialNo = serialNo
        }

        /** Clears what was found and searches again. */
        @JvmStatic
        fun resetSearch(activity: SeriesNumSearchActivity) {
            // Runs the same steps as the first search, including validation, with the serial as it
            // is now.
            activity.startSearch()
        }
    }
}
