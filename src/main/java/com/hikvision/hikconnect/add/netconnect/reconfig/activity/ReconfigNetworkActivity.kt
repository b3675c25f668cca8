/*
 * Runs a network reconfiguration flow for one device serial, switching a single content area
 * between a main page and a failure result page according to currentStep. start passes the serial,
 * a portal AP flag and a countdown as intent extras, and onCreate reads them back before showing
 * step 0. Step 1 looks up the locally cached device and picks a failure page by model, or hands
 * off to a separate IPC AP failure screen. Back press opens a follow-up screen chosen from the
 * shared add-device state, finishes, then resets that shared state.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.reconfig.fragment.ReconfigFailedFragment
import com.hikvision.hikconnect.add.netconnect.reconfig.fragment.ReconfigNetworkMainFragment
import com.hikvision.hikconnect.add.netconnect.reconfig.fragment.YsApReconfigFailedFragment
import com.hikvision.hikconnect.add.netconnect.result.IpcApNetConfigFailActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.devicemgr.DeviceManager

class ReconfigNetworkActivity : BaseActivity(), ReconfigNetworkContract.View {

    /**
     * Read by showCurrentStep: 0 shows the main page, 1 the failure result, and any other value
     * leaves the screen unchanged.
     */
    var currentStep = 0

    private var mainFragment: ReconfigNetworkMainFragment? = null
    private var failedFragment: ReconfigFailedFragment? = null
    private var ysApFailedFragment: YsApReconfigFailedFragment? = null

    var isSmbPortalApModel = false
    var serialNo = ""
    /**
     * Falls back to 90 when the launching intent has no count extra.
     */
    var countTime = 90

    companion object {
        @JvmStatic
        fun start(context: Context, serialNo: String, isSmbPortalApModel: Boolean, countTime: Int) {
            val intent = Intent(context, ReconfigNetworkActivity::class.java)
            intent.putExtra("SerialNo", serialNo)
            intent.putExtra("bunde_is_smb_portal_ap_model", isSmbPortalApModel)
            intent.putExtra("bunde_count_time", countTime)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reconfig_network)
        serialNo = intent.getStringExtra("SerialNo")
        isSmbPortalApModel = intent.getBooleanExtra(
            "bunde_is_smb_portal_ap_model",
            false
        )
        countTime = intent.getIntExtra("bunde_count_time", 90)

        // finish() does not stop this call, so a blank serial still sets the title and shows step
        // 0 before the activity closes.
        if (serialNo.isBlank()) {
            finish()
        }
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.config_network)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()

        showCurrentStep()
    }

    /**
     * Call again after changing currentStep; each step sets both the fragment and the title.
     */
    fun showCurrentStep() {
        when (currentStep) {
            0 -> {
                val fragment = getMainFragment()
                showFragment(fragment)
                findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.config_network)
            }
            1 -> {
                val deviceExt =
                    DeviceManager.getDevice(serialNo).local() as DeviceInfoExt? ?: let {
                        AddDeviceDataInstance.getInstance()
                            .netConfigType = NetConfigType.AP_MODE
                        IpcApNetConfigFailActivity.start(this, isSmbPortalApModel)
                        return@showCurrentStep
                    }
                // Models in the YS_DOORBELL group get the YS AP failure page; every other model
                // gets the generic one.
                val fragment = if (DeviceModelGroup.YS_DOORBELL.isBelong(deviceExt.deviceModel)) {
                    getYsApFailedFragment()
                } else {
                    getFailedFragment()
                }
                // Only the generic page path sets AP_MODE, and for a plain IPC model it leaves
                // this screen as it is and opens the IPC failure activity instead.
                if (fragment is ReconfigFailedFragment) {
                    AddDeviceDataInstance.getInstance()
                        .netConfigType = NetConfigType.AP_MODE
                    if (deviceExt.deviceModel == DeviceModel.IPC) {
                        IpcApNetConfigFailActivity.start(this, isSmbPortalApModel)
                        return@showCurrentStep
                    }

                }
                showFragment(fragment)
                findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.result_txt)
            }
            else -> {

            }
        }
    }

    /**
     * Creates the page once and reuses it, so switching steps back and forth does not rebuild it.
     */
    private fun getMainFragment(): ReconfigNetworkMainFragment {
        mainFragment?.let { return@getMainFragment it }
        mainFragment = ReconfigNetworkMainFragment()
        return mainFragment!!
    }

    private fun getFailedFragment(): ReconfigFailedFragment {
        failedFragment?.let { return@getFailedFragment it }
        failedFragment = ReconfigFailedFragment()
        return failedFragment!!
    }

    private fun getYsApFailedFragment(): YsApReconfigFailedFragment {
        ysApFailedFragment?.let { return@getYsApFailedFragment it }
        ysApFailedFragment = YsApReconfigFailedFragment()
        return ysApFailedFragment!!
    }


    /**
     * replace drops whatever page currently fills content_fragment.
     */
    private fun showFragment(fragment: Fragment) {
        this.supportFragmentManager.beginTransaction().replace(R.id.content_fragment, fragment)
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the main page opens the activation page from this activity; its result is the page's
        mainFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // deviceSN holds the shared state's wifiSsid, which only the device settings branch passes
        // on.
        var deviceSN = AddDeviceDataInstance.getInstance().wifiSsid;
        // Checked in order: AXIOM_HUB closes the alarm host, ALARM_AX2 refreshes it, the portal
        // flag returns to the home tab with CLEAR_TOP, and anything else opens device settings if
        // that service resolves.
        if(AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.AXIOM_HUB) {
            ARouter.getInstance().navigation(AlarmHostService::class.java).closeAlarmHost(this)
        }else if(AddDeviceDataInstance.getInstance().addDeviceType == AddDeviceType.ALARM_AX2) {
            ARouter.getInstance()
                .navigation(AlarmHostService::class.java)
                .refreshAlarmHost(this)
        }else if (isSmbPortalApModel) {
            ARouter.getInstance()
                .build("/main/home/tab")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this)
        } else {
            val service =
                ARouter.getInstance().navigation(DeviceSettingService::class.java)
            service?.openDeviceSettingWithFlag(this, deviceSN, true)
        }
        // The activity finishes in every branch, and the shared add-device state is reset after
        // it, so the next add flow starts empty.
        finish()
        AddDeviceDataInstance.getInstance()
        AddDeviceDataInstance.resetInstance()
    }
}
