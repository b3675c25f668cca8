/*
 * Reads both extras when the page is created. The complete button opens the completion page for
 * the serial only during the add process, then closes this page either way.
 */
package com.hikvision.hikconnect.add.netconnect.repair.activity

import android.os.Bundle
import android.widget.Button
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.utils.ActivityUtils
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar

/** Shown when the network repair worked; while adding a device it goes on to the finish step. */
class NetRepairSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_repair_success)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.add_net_repair)
        titleBar.addBackButton()
        // A missing extra means false, so the button only closes the page.
        val isAdding = intent.getBooleanExtra(KEY_IS_IN_ADDING_PROCESS, false)
        // A missing serial becomes an empty string.
        val serialNo = intent.getStringExtra(KEY_DEVICE_SERIAL_NO) ?: ""
        findViewById<Button>(R.id.complete_btn).setOnClickListener {
            if (isAdding) {
                ActivityUtils.startCompleteActivity(this, serialNo, false)
            }
            finish()
        }
    }

    companion object {
        const val KEY_IS_IN_ADDING_PROCESS = "key_is_in_adding_process"
        const val KEY_DEVICE_SERIAL_NO = "key_device_serial_no"
    }
}
