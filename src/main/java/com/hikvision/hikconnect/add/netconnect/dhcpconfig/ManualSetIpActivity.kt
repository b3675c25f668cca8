/*
 * Lets the user edit a SADP-discovered device's IPv4 address, subnet mask and gateway, then passes
 * them to a presenter. onCreate loads the device info and admin password from the intent into the
 * presenter, and closes the screen if either is missing. It then prefills the fields from the
 * device. Watchers on the address and gateway fields keep their clear buttons and the next button
 * in step with the text. On success, this screen and the DHCP config screen are both closed.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.hikvision.ys.pub.utils.getStringExtraOrNull
import kotlinx.android.synthetic.main.activity_manual_set_ip_layout.*

class ManualSetIpActivity : BaseActivity(), ManualSetIpContract.View {

    // Built on first use, so the presenter exists before onCreate fills in its device info and
    // password.
    private val presenter by lazy {
        ManualSetIpPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manual_set_ip_layout)
        presenter.apply {
            sadpDeviceInfo = intent.getSerializableExtra("KEY_SADP_DATA") as SadpDeviceInfo?
            adminPassword = intent.getStringExtraOrNull("KEY_ADMIN_PASSWORD")
        }
        val sadp = presenter.sadpDeviceInfo
        // A blank password counts as missing. The return stops the rest of setup from running with
        // a null device.
        if (sadp == null || presenter.adminPassword.isNullOrBlank()) {
            finish()
            return
        }

        title_bar.addBackButton()
        title_bar.setTitle(R.string.hc_add_manual_config_ip)

        // Only the trimmed values reach the presenter. The button is enabled only while all three
        // fields have text.
        btn_next.setOnClickListener {
            // 获取用户输入的 ip，子网掩码，网关，然后确认是否合法
            val ip = ip_address_tv.text.toString().trim()
            val mask = ip_mask_tv.text.toString().trim()
            val gateway = ip_gateway_tv.text.toString().trim()
            presenter.invalideIpInfo(ip, mask, gateway)
        }

        ip_address_tv.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // For empty or whitespace-only input, the clear button is disabled and removed
                // from layout (GONE).
                if (s.isNullOrBlank()) {
                    ip_address_clear.isEnabled = false
                    ip_address_clear.visibility = android.view.View.GONE
                } else {
                    ip_address_clear.isEnabled = true
                    ip_address_clear.visibility = android.view.View.VISIBLE
                }
                refreshNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        ip_gateway_tv.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrBlank()) {
                    ip_gateway_clear.isEnabled = false
                    ip_gateway_clear.visibility = android.view.View.GONE
                } else {
                    ip_gateway_clear.isEnabled = true
                    ip_gateway_clear.visibility = android.view.View.VISIBLE
                }
                refreshNextButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        ip_address_clear.setOnClickListener {
            ip_address_tv.setText("")
        }

        ip_gateway_clear.setOnClickListener {
            ip_gateway_tv.setText("")
        }

        // The watchers are already attached, so these calls also set the clear buttons' state. The
        // mask field has no watcher, so the explicit refresh afterwards is what accounts for it.
        ip_address_tv.setText(sadp.ipV4Address)
        ip_mask_tv.text = sadp.mIPV4SubnetMask
        ip_gateway_tv.setText(sadp.mIPV4GateWay)
        refreshNextButton()
    }

    // Checks all three fields. Whitespace-only text counts as empty.
    fun refreshNextButton() {
        btn_next.isEnabled = !ip_address_tv.text.isNullOrBlank()
                && !ip_mask_tv.text.isNullOrBlank()
                && !ip_gateway_tv.text.isNullOrBlank()
    }

    // Closes this screen and also the DhcpConfigOpenActivity instance held by ActivityStack.
    override fun onSetIpSuccess() {
        finish()
        ActivityStack.getInstance().finishActivity(DhcpConfigOpenActivity::class.java)
    }

    companion object//静态内部类

}
