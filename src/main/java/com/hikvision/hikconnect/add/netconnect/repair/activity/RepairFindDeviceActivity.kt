/*
 * Starts a SADP search for the serial from the intent. The first hit resets the helper and opens
 * the password check page for a result. That result's password and login name, together with the
 * found device, the adding flag and the add session's verify code, go to the repair page, which
 * replaces this one. A search with no hit or a cancelled password check shows the retry button,
 * which searches again.
 */
package com.hikvision.hikconnect.add.netconnect.repair.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.repair.utils.SadpSearchHelper
import com.hikvision.hikconnect.add.netconnect.repair.utils.SadpSearchResultListener
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.ys.pub.sadp.SadpDeviceInfo

/**
 * First step of the network repair: finds the device on the LAN by its serial number, has the
 * user confirm its admin password and then runs the repair.
 */
class RepairFindDeviceActivity : BaseActivity() {

    private lateinit var statusView: TextView
    private lateinit var progressView: View
    private lateinit var retryButton: Button

    private var serialNo = ""
    /**
     * True when the extra is missing.
     */
    private var isAddingProcess = true
    /**
     * The first device found. It is null while searching, makes later hits be ignored, and is what
     * onActivityResult passes on.
     */
    private var foundDevice: SadpDeviceInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair_find_device)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.add_net_repair)
        titleBar.addBackButton()
        statusView = findViewById(R.id.search_status_tv)
        progressView = findViewById(R.id.search_progress)
        retryButton = findViewById(R.id.retry_btn)
        retryButton.setOnClickListener { search() }

        serialNo = intent.getStringExtra(KEY_DEVICE_SERIAL_NO) ?: ""
        isAddingProcess = intent.getBooleanExtra(KEY_IS_ADDING_PROCESS, true)
        search()
    }

    /**
     * Clears the earlier hit so that a new search can accept one again.
     */
    private fun search() {
        foundDevice = null
        retryButton.visibility = View.GONE
        progressView.visibility = View.VISIBLE
        statusView.setText(R.string.add_device_server_connecting)
        SadpSearchHelper.startSearch(serialNo, object : SadpSearchResultListener {
            override fun onDeviceFound(deviceInfo: SadpDeviceInfo) {
                // The listener callbacks are moved to the main thread before they touch views.
                runOnUiThread { onFound(deviceInfo) }
            }

            override fun onSearchFinished() {
                runOnUiThread {
                    progressView.visibility = View.GONE
                    statusView.setText(R.string.reset_device_offline)
                    retryButton.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun onFound(deviceInfo: SadpDeviceInfo) {
        // Only the first hit counts, and none is taken once the page is closing.
        if (foundDevice != null || isFinishing) {
            return
        }
        foundDevice = deviceInfo
        SadpSearchHelper.reset()
        progressView.visibility = View.GONE
        val intent = Intent(this, VerifyDevicePasswordActivity::class.java)
        intent.putExtra(NetRepairActivity.KEY_SADP_DEVICE_INFO, deviceInfo)
        startActivityForResult(intent, REQUEST_VERIFY_PASSWORD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val device = foundDevice
        // Any other outcome only offers retry. Retry runs search, which clears foundDevice.
        if (requestCode != REQUEST_VERIFY_PASSWORD || resultCode != Activity.RESULT_OK || data == null || device == null) {
            retryButton.visibility = View.VISIBLE
            return
        }
        val intent = Intent(this, NetRepairActivity::class.java)
        intent.putExtra(NetRepairActivity.KEY_IS_ADDING_DEVICE, isAddingProcess)
        intent.putExtra(NetRepairActivity.KEY_SADP_DEVICE_INFO, device)
        // Read from the password page's result under these names. A missing one is passed on as
        // null.
        intent.putExtra(NetRepairActivity.KEY_DEVICE_PASSWORD, data.getStringExtra("password"))
        intent.putExtra(NetRepairActivity.KEY_LOGIN_NAME, data.getStringExtra("loginName"))
        // The verify code comes from the add session singleton, not from this page's intent.
        intent.putExtra(NetRepairActivity.KEY_VERIFY_CODE, AddDeviceDataInstance.getInstance().veriCode)
        startActivity(intent)
        // Closed so that going back from the repair page does not return here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reset also when no device was found.
        SadpSearchHelper.reset()
    }

    companion object {
        /**
         * The key text is kept as spelled here, so callers must use the constant.
         */
        const val KEY_DEVICE_SERIAL_NO = "key_device_searialNo"
        const val KEY_IS_ADDING_PROCESS = "key_is_adding_process"
        private const val REQUEST_VERIFY_PASSWORD = 1
    }
}
