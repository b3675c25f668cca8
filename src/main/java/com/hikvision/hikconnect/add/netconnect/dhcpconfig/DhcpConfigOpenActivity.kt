/*
 * Lets the user turn DHCP on or off for a device found by SADP discovery. The device info and
 * admin password arrive as extras and are handed to the presenter. The switch asks the presenter
 * for the opposite of the device's current DHCP state. The presenter then calls setDhcpSwitch back
 * to move the switch and hide or show the manual-IP link. Leaving always reports RESULT_OK.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.hikvision.ys.pub.utils.getStringExtraOrNull
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_dhcp_config_open_layout.*

class DhcpConfigOpenActivity : BaseActivity(), DhcpConfigOpenContract.View {

    // Built on first access in onCreate, once the activity exists.
    private val presenter: DhcpConfigOpenPresenter by lazy {
        DhcpConfigOpenPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dhcp_config_open_layout)
        // The cast is to a nullable type, so a missing extra gives null.
        presenter.deviceInfo = intent.getSerializableExtra("KEY_SADP_DATA") as SadpDeviceInfo?
        presenter.adminPassword = intent.getStringExtraOrNull("KEY_ADMIN_PASSWORD")

        // A missing device or blank password ends the screen at once, and the overridden finish
        // still sets RESULT_OK.
        if (presenter.deviceInfo == null || presenter.adminPassword.isNullOrBlank()) {
            finish()
            return
        }

        title_bar.setTitle(R.string.hc_add_net_config)
        title_bar.setOnBackClickListener(View.OnClickListener {
            this@DhcpConfigOpenActivity.onBackPressed()
        })
        // The app name fills the placeholder in the tip text.
        dhcp_set_tips.text = String.format(getString(R.string.hc_add_open_dhcp_tips), getString(R.string.app_name))

        manual_set_ip_link.setOnClickListener {
            // Forwards the same password and device info under the same keys.
            val intent = Intent(this@DhcpConfigOpenActivity, ManualSetIpActivity::class.java)
            intent.putExtra("KEY_ADMIN_PASSWORD", presenter.adminPassword)
            intent.putExtra("KEY_SADP_DATA", presenter.deviceInfo as Serializable?)
            startActivity(intent)
        }

        switch_btn.setOnClickListener {
            // mDHCPEnable 1 means on, so it requests disabling. Any other value, such as 0, or a
            // null device or field, requests enabling.
            presenter.deviceInfo?.mDHCPEnable?.let {
                if (1 == it) {
                    presenter.setDhcpEnabled(false)
                } else {
                    presenter.setDhcpEnabled(true)
                }
            } ?: presenter.setDhcpEnabled(true)
        }

        btn_next.setOnClickListener {
            finish()
        }
    }

    override fun setDhcpSwitch(enable: Boolean) {
        // Runs only after the presenter reports success, so the switch follows the device's
        // confirmed state.
        switch_btn.animateSwitch(enable)
        manual_set_ip_link.visibility = if (enable) View.GONE else View.VISIBLE
    }

    // Every exit through finish sets the result, including the early exit and the next button.
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    companion object {}

}
