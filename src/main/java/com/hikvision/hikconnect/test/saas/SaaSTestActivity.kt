/*
 * Shows the current SaaS environment as "customer/proxy/" plus the name from SaaSAPI.getEnv(), and
 * lets a tester pick a new one. The custom-input button and three preset buttons (ONLINE,
 * INTERNAL, INTERNAL_EU) work the same way: each passes its choice to SaaSAPI.setEnv, shows a
 * toast and closes the page.
 */
package com.hikvision.hikconnect.test.saas

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaSAPI
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaSEnv
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * SaaS测试页
 *
 */
class SaaSTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saas_test)
        // The "customer/proxy/" prefix is only shown on screen; setEnv is given the name without
        // it.
        val env = "customer/proxy/${SaaSAPI.getEnv()}"
        val tvCurrent = findViewById<TextView>(R.id.tv_current)
        tvCurrent.text = "当前环境： $env"

        findViewById<Button>(R.id.btn_test4).setOnClickListener {
            //自定义
            val etCustom = findViewById<EditText>(R.id.et_custom)
            val inputEnv = etCustom.text.toString()
            // Strips every "customer", "proxy" and "/" anywhere in the input, so
            // "customer/proxy/abc" becomes "abc" but "proxyA/b" becomes "Ab". Empty input is
            // passed on as an empty string.
            val envResult = inputEnv.replace("customer", "").replace("proxy", "").replace("/", "")
            SaaSAPI.setEnv(envResult)
            Utils.showLongToast(this@SaaSTestActivity, "设置成功")
            finish()
        }

        findViewById<Button>(R.id.btn_test0).setOnClickListener {
            SaaSAPI.setEnv(SaaSEnv.ONLINE)
            Utils.showLongToast(this@SaaSTestActivity, "设置成功")
            finish()
        }

        findViewById<Button>(R.id.btn_test1).setOnClickListener {
            SaaSAPI.setEnv(SaaSEnv.INTERNAL)
            Utils.showLongToast(this@SaaSTestActivity, "设置成功")
            finish()
        }

        findViewById<Button>(R.id.btn_test2).setOnClickListener {
            SaaSAPI.setEnv(SaaSEnv.INTERNAL_EU)
            Utils.showLongToast(this@SaaSTestActivity, "设置成功")
            finish()
        }
    }

}
