/*
 * Test screen that shows the default server address and saves whatever is typed as the custom
 * server URL, then closes.
 */
package com.hikvision.hikconnect.test.platform

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.constant.ServerAddressManager
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 测试页：选择API服务器地址
 *
 * Shows the server address in use and stores a custom one (LocalInfo.setCustomServerUrl); an empty
 * input goes back to the default server.
 */
class HikTestSelectApiActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_select_api)
        // This label shows the default address even when a custom URL is stored.
        findViewById<TextView>(R.id.tv_current_api).text = ServerAddressManager.getDefaultServerAddress()
        val etCustomApi = findViewById<EditText>(R.id.et_custom_api)
        // The field starts with the stored custom URL, so tapping the button without editing keeps
        // it.
        etCustomApi.setText(LocalInfo.customServerUrl)
        findViewById<Button>(R.id.btn_set_custom_api).setOnClickListener {
            // Input is trimmed, so text made only of spaces is saved as an empty string.
            LocalInfo.getInstance().setCustomServerUrl(etCustomApi.text.toString().trim())
            Utils.showLongToast(this@HikTestSelectApiActivity, getString(R.string.test_select_api_done))
            // The screen closes right after saving and showing the toast.
            finish()
        }
    }
}
