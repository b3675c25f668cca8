/*
 * Shows the network parameter menu for the current hub and opens one of two sub-screens when a row
 * is tapped. onCreate sets up the title bar and registers the activity as the click listener for
 * both rows. It hides the push-phone row unless the hub's config capability reports advanced phone
 * support. onClick then starts the matching activity without passing any extras.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.dial.DialNetSettingActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.MessagePhoneListActivity
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.MsgSendResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar

class NetworkParameterActivity : BaseAxiomActivity(), View.OnClickListener {

    /**
     * The serial is read from the shared hub data manager once, when the activity is constructed,
     * and is then used for the capability lookup in onCreate.
     */
    private val hubSerial = AxiomHubDataManager.getInstance().deviceSerial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_parameter)

        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.network_parameter)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()

        findViewById<LinearLayout>(R.id.dialNetSettingLl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.pushPhoneLl).setOnClickListener(this)

        // Either a missing config capability or a missing MsgSend entry leaves securityCap null.
        val securityCap: MsgSendResp? = CapabilityManager.getInstance().getConfigCap(hubSerial)?.MsgSend
        // The row is shown only when the flag is exactly true, so a null capability or a null flag
        // hides it.
        if (securityCap?.isSptPhoneAnvanced == true) {
            findViewById<LinearLayout>(R.id.pushPhoneLl).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.pushPhoneLl).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // A null view, or any id other than the two rows, does nothing.
        when (v?.id) {
            R.id.dialNetSettingLl -> {
                val intent = Intent(this, DialNetSettingActivity::class.java)
                startActivity(intent)
            }
            R.id.pushPhoneLl -> {
                val intent = Intent(this, MessagePhoneListActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
