/*
 * Confirmation screen for the wired-connection step of adding a device. On create it clears the
 * shared forceAdd flag. The confirm button then reads the net-config purpose from the shared
 * AddDeviceDataInstance. For a device add it goes back to SmartAddCameraActivity, and for a
 * network reconfiguration it reopens adding by the stored serial.
 */
package com.hikvision.hikconnect.add.netconnect

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.ys.pub.ap.NetConfigPurpose
import kotlinx.android.synthetic.main.activity_line_connect_confirm.*

@Route(path = "/addModule/netconnect/line/confirm")
class WiredConnectConfirmActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is locked before the base class setup and layout inflation run.
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_line_connect_confirm)
        titla_bar.setTitle(R.string.auto_wifi_cer_config_title3)
        titla_bar.addBackButton()
        btnLineConnetOk.setOnClickListener(this)
        // Reset on the shared singleton each time this screen is created, so a value left by an
        // earlier flow does not carry into the add that follows.
        AddDeviceDataInstance.getInstance().forceAdd = false
    }

    override fun onClick(v: View) {
        // With no purpose set on the shared state, a click does nothing.
        val netConfigPurpose = AddDeviceDataInstance.getInstance().netConfigPurpose ?: return

        when (netConfigPurpose) {
            NetConfigPurpose.DEVICE_ADD -> {
                // 比如加摄像机，就是继续添加这个设备就好了
                val intent = intent
                // Reuses the incoming Intent, so every extra this screen received is forwarded and
                // only the target class changes.
                intent.setClass(this, SmartAddCameraActivity::class.java)
                // Assigning replaces any flags the incoming intent had. CLEAR_TOP removes
                // activities above an existing SmartAddCameraActivity instead of stacking a new
                // one.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.alpha_fake_fade, R.anim.alpha_fake_fade)
            }
            NetConfigPurpose.RECONFIG_NETWORK -> {
                // 比如重配当前添加过的设备
                val serial = AddDeviceDataInstance.getInstance().deviceSerial
                // The service is looked up by interface. If ARouter returns null the call is
                // skipped, but the fade transition below still runs.
                ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
                        ?.openAddDeviceBySerial(this, serial)
                overridePendingTransition(R.anim.alpha_fake_fade, R.anim.alpha_fake_fade)
            }
            else -> {
            }
        }
    }

}
