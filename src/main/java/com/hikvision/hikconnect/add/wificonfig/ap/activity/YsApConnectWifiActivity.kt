/*
 * Guides the user through joining a device's own access-point Wi-Fi so the device can be
 * configured, then routes to the next screen once configuration succeeds. Input and state come
 * from the shared AddDeviceDataInstance: the device SSID gives the access-point name to join, and
 * a verify code typed by the user is stored as wifiMac. checkWifiStatus is the single gate before
 * the presenter connects: it needs connectStep at 0, a non-blank code, the coarse location
 * permission and location services turned on. The presenter reports back through the contract
 * callbacks. updateLayoutForStep switches between four layouts: idle, connecting, failed, and
 * change Wi-Fi manually.
 */
package com.hikvision.hikconnect.add.wificonfig.ap.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.dialogs.OpenLocationEnableDialog
import com.hikvision.hikconnect.add.commons.logButtonEvent
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.component.wificonfig.ap.utils.DialogUtils
import com.hikvision.hikconnect.add.component.wificonfig.ap.widget.InputVerifyCodeDialogWrapper
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.add.reset.HowToResetDeviceAcivity
import com.hikvision.hikconnect.add.wificonfig.ap.utils.ApConfigInfoHelper
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.ys.pub.ap.NetConfigPurpose
import com.hikvision.ys.pub.utils.ApConfigDataCacheUtil
import com.hikvision.ys.pub.utils.WiFiUtils
import com.hikvision.ys.pub.wifi.WifiBizUtil
import com.hikvision.ys.pub.wifi.WifiConnectManager
import kotlinx.android.synthetic.main.activity_ys_ap_connect_wifi.*
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/addModule/apconfig/ys")
class YsApConnectWifiActivity : BaseActivity(), View.OnClickListener, YsApConnectWifiContract.View {

    /**
     * Lazily built so the presenter exists only once this activity uses it. Its connectStep must
     * be 0 before checkWifiStatus will start a connection.
     */
    private val presenter: YsApConnectPresenter by lazy {
        YsApConnectPresenter(this)
    }
    /**
     * Counts presses of the refresh button. Once it is above zero, the failed layout also offers
     * the option to switch Wi-Fi manually.
     */
    private var refreshCount = 0
    /**
     * Last step passed to updateLayoutForStep. When it is 0, onPostResume skips the automatic
     * re-check.
     */
    private var changeStep = 0

    private var connectAnimation: AnimationDrawable? = null

    private var currentWifiErrorDialog: AlertDialog? = null
    /**
     * Builds the switch-Wi-Fi error dialog on first access and then returns the same cached
     * instance. Its second button resets connectStep to 0 before opening the system Wi-Fi
     * settings, so the check that runs on return is not blocked.
     */
    private val wifiErrorDialog: AlertDialog?
        get() {
            if (currentWifiErrorDialog == null) {
                val onClickListeners = arrayOf(
                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                    DialogInterface.OnClickListener { dialog, which ->
                        logButtonEvent(170045)
                        dialog.dismiss()
                        presenter.connectStep = 0
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                )
                currentWifiErrorDialog = DialogUtils.createSwitchWifiErrorDialog(this, onClickListeners[0], onClickListeners[1])
            }
            return currentWifiErrorDialog
        }

    /**
     * Shown when a verify-code dialog is cancelled. The first button reopens the Wi-Fi code input.
     * The second starts ApOpenDeviceWiFiActivity without finishing this one.
     */
    private fun showGiveUpConfigDialog() {
        DialogUtils.createQuitInputVerifyDialog(this, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            inputWifiWrapper.showDialog()
        }, DialogInterface.OnClickListener { dialog, which ->
            startActivity(Intent(this, ApOpenDeviceWiFiActivity::class.java))
        }).show()
    }

    private lateinit var inputWifiWrapper: InputVerifyCodeDialogWrapper
    private lateinit var inputDeviceVerifyCodeWrapper: InputVerifyCodeDialogWrapper
    private var verifyCodeErrorDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is locked before super.onCreate runs.
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ys_ap_connect_wifi)
        title_bar.addBackButton()
        title_bar.setTitle(R.string.hc_add_device_wifi)
        val tips = getString(R.string.add_ys_ap_wifi_config_tips)
        // The prefix info depends on the device SSID, model and add type. Its ssidPrefix plus the
        // device SSID gives the access-point name shown in the tips and later compared in
        // onPostResume.
        val info = ApConfigInfoHelper.getWifiPrefixInfo(
            AddDeviceDataInstance.getInstance().wifiSsid,
            AddDeviceDataInstance.getInstance().deviceModel,
            AddDeviceDataInstance.getInstance().addDeviceType
        )
        this.wifiNamePre = info.ssidPrefix
        this.wifiSuffix = info.passwordPrefix
        val apName = wifiNamePre + AddDeviceDataInstance.getInstance().wifiSsid
        step_second_tips_view.text = java.lang.String.format(tips, apName, wifiSuffix)
        enter_setting_btn.setOnClickListener(this)
        add_cant_connect.setOnClickListener(this)
        link_network_btn.setOnClickListener(this)
        refresh_wifi_change_btn.setOnClickListener(this)
        change_wifi_by_yourself_tv.setOnClickListener(this)

        // Both wrappers handle input the same way: a non-empty entry is stored as wifiMac and
        // checkWifiStatus runs, while empty or null input reopens the same dialog. They differ
        // only in the tip text this second one is given.
        inputWifiWrapper = InputVerifyCodeDialogWrapper(this, object : InputVerifyCodeDialogWrapper.OnVerifyDialogCallback {
            override fun onConfirm(info: String?) {
                logButtonEvent(170047)
                if (!TextUtils.isEmpty(info) && info != null) {
                    AddDeviceDataInstance.getInstance().wifiMac = info
                    checkWifiStatus()
                } else {
                    inputWifiWrapper.showDialog()
                }
            }

            override fun onCancel() {
                showGiveUpConfigDialog()
            }
        })

        inputDeviceVerifyCodeWrapper = InputVerifyCodeDialogWrapper(this, object : InputVerifyCodeDialogWrapper.OnVerifyDialogCallback {
            override fun onConfirm(info: String?) {
                logButtonEvent(170047)
                if (!TextUtils.isEmpty(info) && info != null) {
                    AddDeviceDataInstance.getInstance().wifiMac = info
                    checkWifiStatus()
                } else {
                    inputDeviceVerifyCodeWrapper.showDialog()
                }
            }

            override fun onCancel() {
                showGiveUpConfigDialog()
            }
        }, R.string.hc_add_wifi_input_verify_code_tip)

        // Only the permission request happens here. No connection is attempted until
        // checkWifiStatus is triggered by a button, a resume or a confirmed code.
        requestCoarseLocationPermission()

    }

    /**
     * Switches to the connecting layout before any guard, so an early return still leaves the
     * step-1 layout showing. If the permission is missing, nothing more happens.
     */
    private fun checkWifiStatus() {
        updateLayoutForStep(1)
        // A non-zero connectStep means the presenter is already past the start, so a second
        // connection is not launched.
        if (presenter.connectStep != 0) {
            return
        }
        val mac = AddDeviceDataInstance.getInstance().wifiMac
        // A blank code, including the empty value set after error 330001, sends the user back to
        // the input dialog instead of connecting.
        if (mac.isNullOrBlank()) {
            inputWifiWrapper.showDialog()
            return
        }
        val ssid = AddDeviceDataInstance.getInstance().wifiSsid
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Location services must be on as well as the permission granted. The tagged location
            // dialog is dismissed when they are on and shown under the same tag when they are off.
            if (WiFiUtils.isLocationEnabled(this)) {
                (supportFragmentManager.findFragmentByTag("location_provide_enable_dialog") as? DialogFragment)?.dismissAllowingStateLoss()
                presenter.connectToApWifi(ssid, mac, this)
            } else {
                OpenLocationEnableDialog.show2(supportFragmentManager, "location_provide_enable_dialog")
            }
        }
    }

    /**
     * A denial re-requests straight away, so the prompt repeats until the user grants or cancels.
     * Cancelling closes the screen, and granting needs no action here.
     */
    private fun requestCoarseLocationPermission() {
        checkAndRequestPermission(object : PermissionCallback {
            override fun onPermissionDenied() {
                // ask again until the permission is granted or the request is cancelled
                requestCoarseLocationPermission()
            }

            override fun onPermissionCancelled() {
                this@YsApConnectWifiActivity.finish()
            }

            override fun onPermissionGranted() {

            }

        }, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Runs on return from system settings. It skips when any dialog is open or the layout is still
     * at step 0. It re-checks only when the phone's current network matches the prefixed
     * access-point name.
     */
    override fun onPostResume() {
        super.onPostResume()
        if (wifiErrorDialog?.isShowing == true) return
        if (inputWifiWrapper.isDialogShowing) return
        if (inputDeviceVerifyCodeWrapper.isDialogShowing) return
        if (this.changeStep == 0) return
        val name = wifiNamePre + AddDeviceDataInstance.getInstance().wifiSsid
        if (WifiBizUtil.isCurrentWifi(name)) {
            checkWifiStatus()
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.enter_setting_btn -> {
                logButtonEvent(170044)
                // Reset so that checkWifiStatus can connect again after the user comes back from
                // settings.
                presenter.connectStep = 0
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            R.id.add_cant_connect -> {
                DialogUtils.showCannotConnectDialog(this, DialogInterface.OnClickListener { dialog, which ->
                    logButtonEvent(170046)
                    dialog.dismiss()
                    this@YsApConnectWifiActivity.startActivity(Intent(this@YsApConnectWifiActivity, HowToResetDeviceAcivity::class.java))
                })
            }
            R.id.link_network_btn -> {
                checkWifiStatus()
            }
            R.id.refresh_wifi_change_btn -> {
                // After at least one refresh, a later failure (step 2) reveals the manual-switch
                // link.
                refreshCount++
                checkWifiStatus()
            }
            R.id.change_wifi_by_yourself_tv -> {
                updateLayoutForStep(3)
            }
        }
    }

    /**
     * Steps run from 0 to 3: 0 is idle, 1 is connecting with the wait animation, 2 is failed and 3
     * is switching by hand. Values outside this range only update changeStep and leave the views
     * unchanged.
     */
    private fun updateLayoutForStep(step: Int) {
        this.changeStep = step
        when (step) {
            0 -> {
                changing_wifi_layout.visibility = View.VISIBLE
                changing_wifi_failed_layout.visibility = View.GONE
                changing_wifi_by_self_layout.visibility = View.GONE
                link_network_btn.visibility = View.VISIBLE
                change_wifi_tip.visibility = View.INVISIBLE
                connect_wifi_image.setImageResource(R.drawable.hc_add_connect1)
                stopConnectAnimation()
            }
            1 -> {
                changing_wifi_layout.visibility = View.VISIBLE
                changing_wifi_failed_layout.visibility = View.GONE
                changing_wifi_by_self_layout.visibility = View.GONE
                link_network_btn.visibility = View.GONE
                change_wifi_tip.visibility = View.VISIBLE
                startConnectAnimation(R.drawable.hc_add_device_config_wifi_wait)
            }
            2 -> {
                changing_wifi_layout.visibility = View.GONE
                changing_wifi_failed_layout.visibility = View.VISIBLE
                changing_wifi_by_self_layout.visibility = View.GONE
                // For example, with refreshCount 0 the link is GONE, and after one refresh press
                // it is VISIBLE.
                change_wifi_by_yourself_tv.visibility = if (this.refreshCount > 0) View.VISIBLE else View.GONE
                if (this.refreshCount > 0) change_wifi_by_yourself_tv.visibility = View.VISIBLE
                else change_wifi_by_yourself_tv.visibility = View.GONE
                stopConnectAnimation()
            }
            3 -> {
                changing_wifi_layout.visibility = View.GONE
                changing_wifi_failed_layout.visibility = View.GONE
                changing_wifi_by_self_layout.visibility = View.VISIBLE
                stopConnectAnimation()
            }
        }
    }

    /**
     * Clearing the reference lets a later start set up a fresh animation instead of reusing a
     * stopped one.
     */
    private fun stopConnectAnimation() {
        if (connectAnimation != null) {
            connectAnimation!!.stop()
            connectAnimation = null
        }
    }

    /**
     * The resource must be an animation-list; any other drawable makes the cast throw a
     * ClassCastException. A running animation is stopped before it is replaced.
     */
    private fun startConnectAnimation(@DrawableRes resId: Int) {
        connectAnimation?.stop()
        connect_wifi_image.setImageResource(resId)
        this.connectAnimation = connect_wifi_image.drawable as AnimationDrawable
        connectAnimation!!.start()
    }

    override fun onConfigSuccess() {
        // First moves the phone back onto the target network cached for configuration, using its
        // SSID and password.
        val info = ApConfigDataCacheUtil.getTargetWifiInfo()
        val ssid = info.ssid
        val password = info.password
        WifiConnectManager.connectWifi(this, ssid, password)
        val configNetworkFromMore = CommonVariables.configNetworkFromMore.get()
        // When configuration was started from the more menu, the flow ends here: a success toast
        // is shown and the activity stack is closed through the utility service.
        if (configNetworkFromMore.isNotNull() && configNetworkFromMore!!) {
            showToast(R.string.param_success)
            ARouter.getInstance().navigation(ActivityUtilsService::class.java)?.exitActivity(this)
            finish()
            return
        }
        // Routing depends on the purpose. Devices that need manual switching go to
        // SwitchStationActivity. Otherwise a new device goes to SmartAddCameraActivity with the
        // target credentials, and a reconfigured one is reopened by serial, using wifiSsid as that
        // serial. A null purpose just finishes.
        AddDeviceDataInstance.getInstance().netConfigPurpose?.let {
            when (it) {
                NetConfigPurpose.DEVICE_ADD -> {
                    if (AddDeviceDataInstance.getInstance().addDeviceType.isManualSwitchAP) {
                        startActivity(Intent(this, SwitchStationActivity::class.java))
                    } else {
                        val targetInfo = ApConfigDataCacheUtil.getTargetWifiInfo()
                        val intent = Intent(this, SmartAddCameraActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("key_wifi_ssid", targetInfo.ssid);
                        intent.putExtra("key_wifi_password", targetInfo.password)
                        intent.putExtra("key_is_from_device_settting", false)
                        startActivity(intent)
                    }
                }
                NetConfigPurpose.RECONFIG_NETWORK -> {
                    if (AddDeviceDataInstance.getInstance().addDeviceType.isManualSwitchAP) {
                        startActivity(Intent(this, SwitchStationActivity::class.java))
                    } else {
                        val deviceSN = AddDeviceDataInstance.getInstance().wifiSsid
                        ARouter.getInstance().navigation(AddModuleNavigateService::class.java)?.openAddDeviceBySerial(this, deviceSN)
                    }
                }
            }
        }

        finish()
    }

    override fun showWifiSwitchFailed() {
        wifiErrorDialog?.show()
    }

    /**
     * Ignored once the activity is finishing. A retry here calls the presenter directly, bypassing
     * the connectStep, code, permission and location checks in checkWifiStatus.
     */
    override fun onConfigFailed(errorCode: Int) {
        if (!isFinishing) {
            when (errorCode) {
                330001 -> {
                    // Clearing the code forces a new entry. The error dialog is built once, cannot
                    // be cancelled, and its confirm button reopens the input.
                    AddDeviceDataInstance.getInstance().wifiMac = ""
                    if (verifyCodeErrorDialog == null) {
                        verifyCodeErrorDialog = android.app.AlertDialog.Builder(this)
                                .setMessage(R.string.hc_add_probe_verycode_error)
                                .setCancelable(false)
                                .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                                    dialog.dismiss()
                                    inputWifiWrapper.showDialog()
                                }
                                .create()
                    }
                    verifyCodeErrorDialog?.show()
                }
                // Both codes share the retry dialog, which resends the stored SSID and code.
                // Cancel does nothing and leaves the current layout in place.
                330007, 330010 -> {
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.add_ap_trancelate_error))//翻译失败
                        .setPositiveButton(R.string.hc_public_retry) { dialog, _ ->
                            val bssid = AddDeviceDataInstance.getInstance().wifiMac
                            val ssid = AddDeviceDataInstance.getInstance().wifiSsid
                            presenter.connectToApWifi(ssid, bssid, this)
                        }
                        .setNegativeButton(R.string.hc_public_cancel) { dialog, _ ->

                        }
                        .create().show()
                }
                else -> {
                    // For every other code, the error number is inserted into the message text.
                    AlertDialog.Builder(this)
                        .setMessage(getString(R.string.add_ap_login_error,errorCode.toString()))
                        .setPositiveButton(R.string.hc_public_retry) { dialog, _ ->
                            val bssid = AddDeviceDataInstance.getInstance().wifiMac
                            val ssid = AddDeviceDataInstance.getInstance().wifiSsid
                            presenter.connectToApWifi(ssid, bssid, this)
                        }
                        .setNegativeButton(R.string.hc_public_cancel) { dialog, _ ->

                        }
                        .create().show()
                }
            }
        }
    }

    /**
     * Holds the activity so it can reach the private input wrapper. A click clears the stored code
     * and asks for it again.
     */
    private class WifiConfigFailedListener(val activity: YsApConnectWifiActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            AddDeviceDataInstance.getInstance().wifiMac = null
            activity.inputWifiWrapper.showDialog()
        }

    }

    /**
     * Moves to the failed layout unless the activity is already finishing.
     */
    override fun showApNotConnected() {
        if (isFinishing) return
        updateLayoutForStep(2)
    }

    /**
     * Assigned in onCreate before any resume, so onPostResume can read wifiNamePre.
     */
    private lateinit var wifiNamePre: String
    private lateinit var wifiSuffix: String

    override fun onPause() {
        super.onPause()
        // Only the Wi-Fi input dialog is dismissed on pause. The device verify-code dialog is left
        // as it is.
        inputWifiWrapper.dialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the Wi-Fi input wrapper is released when the activity is destroyed.
        inputWifiWrapper.release()
    }

    companion object {}

}
