/*
 * Walks the user through joining the device's own hotspot, which is expected to be named "HAP_"
 * plus the configured ssid, and then hands the connection to a presenter. The screen reads its
 * shared config from ApBootBlock.configInfo, and dialogs and activation results write back into
 * that object, each time followed by ApBootBlock.notifyConfigChanged(). The user goes to system
 * Wi-Fi settings, and when the screen resumes connected to the matching hotspot it connects with
 * the stored password or asks for a verification code. The presenter reports back through the View
 * callbacks: device found, activation result, connection errors and device connected. pageState
 * and setPageState keep the visible layout in step with those callbacks.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.hikvision.hikconnect.main.MainTabActivity
import android.content.pm.ActivityInfo
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.component.R
import com.hikvision.hikconnect.add.component.activate.ActivateContract
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApBootBlock
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.component.wificonfig.ap.aroutes.ApConfigService
import com.hikvision.hikconnect.add.component.wificonfig.ap.utils.DialogUtils
import com.hikvision.hikconnect.add.component.wificonfig.ap.widget.InputVerifyCodeDialogWrapper
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.ys.JsonUtil
import com.hikvision.ys.LogUtil
import com.hikvision.ys.UnionBaseActivity
import com.hikvision.ys.pub.ap.ACTIVATE_MODE
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.utils.ApConfigDataCacheUtil
import com.hikvision.ys.pub.utils.WiFiUtils
import com.hikvision.ys.pub.utils.getStringExtraOrNull
import com.hikvision.ys.pub.widget.UnionBottomLineTextView
import com.hikvision.ys.pub.wifi.WifiBizUtil
import com.hikvision.ys.pub.wifi.WifiConnectManager

class NewApConnectDeviceWifiActivity :
    UnionBaseActivity<ApConnectWifiContract.View, BaseApConnectPresenter>(),
    View.OnClickListener,
    ApConnectWifiContract.View {

    companion object {
        /**
         * Passes no extras, so ApBootBlock.configInfo must already be set before calling this;
         * otherwise onCreate finishes the screen at once.
         */
        fun start(context: Context) {
            val intent = Intent(context, NewApConnectDeviceWifiActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Built only on the first activation failure and reused after that. Its retry button rebuilds
     * the ssid from apConfigInfo and runs background activation again, with an empty string if the
     * presenter returns null.
     */
    private val activateDeviceFailedDialog: AlertDialog by lazy {
        DialogUtils.createActivateFailedDialog(this,  DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            val ssid = presenter?.buildSsid(apConfigInfo!!)
            presenter?.activateDeviceAuto(ssid ?: "")
        })
    }
    private var wifiErrorDialog: AlertDialog? = null

    /**
     * Creates the dialog once, caches it in wifiErrorDialog and returns the cached one on later
     * calls. onResume calls this only to read isShowing, so the first resume creates the dialog
     * without showing it. The settings button resets connectState to 0 so that the next connect
     * attempt goes ahead.
     */
    private fun currentWifiErrorDialog(): AlertDialog = wifiErrorDialog.let {
        if (it == null) {
            DialogUtils.createSwitchWifiErrorDialog(
                this,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, _ ->
                    logButtonClick(170045)
                    dialog.dismiss()
                    presenter?.connectState = 0
                    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
            ).apply { wifiErrorDialog = this }
        } else {
            it
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.hc_add_activity_ap_connect_device_wifi
    }

    /**
     * Counts taps on the refresh button; the failed state shows the "change Wi-Fi yourself" link
     * only once this is above 0.
     */
    private var changeWifiClickCount = 0
    /*
     * 界面状态 0:初始状态 1:连接中 2:连接失败 3:自行切换中
     */
    private var pageState = 0

    /**
     * The frame animation currently running on connect_wifi_image, or null when none is running,
     * so the next state change can stop it.
     */
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Shown when no password is stored; its twin verifyDialogWithTip adds a tip string and is
     * shown after a wrong code.
     */
    private var verifyDialog: InputVerifyCodeDialogWrapper? = null
    private var verifyDialogWithTip: InputVerifyCodeDialogWrapper? = null
    private var verifyErrorDialog: AlertDialog? = null
    private var apConfigInfo: ApConfigInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // Orientation and config are both set before super.onCreate, and initData and initViews
        // each guard against a null config.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        apConfigInfo = ApBootBlock.configInfo
        super.onCreate(savedInstanceState)
        // Without config no presenter or tip text can be built. finish() does not end onCreate, so
        // the explicit return skips the underline and permission steps.
        if (apConfigInfo == null) {
            finish()
            LogUtil.warn("NewApConnectDeviceWifiActivity", "AP Config Info CAN'T Be Null!!!")
            return
        }
        // make text underlined
        val cancelWifiBySelf = findViewById<TextView>(R.id.change_wifi_by_yourself_tv)

        val text = cancelWifiBySelf.text
        val second = SpannableString(text)
        // The span covers the whole text, from 0 to its length.
        second.setSpan(UnderlineSpan(), 0, second.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.change_wifi_by_yourself_tv).text = second
        // If the user denies permission, onPermissionDenied closes the screen; a rationale
        // callback asks again.
        requestFineLocation()
    }

    override fun initData() {
        val info = apConfigInfo ?: return
        // The ISAPI presenter serves only HIK_PRIVATE_ISAPI; every other apType gets the default
        // presenter.
        presenter = if (info.apType == AP_TYPE.HIK_PRIVATE_ISAPI) {
            NewApConnectDeviceWifiISAPIPresenter(this, info)
        } else {
            NewApConnectDeviceWifiPresenter(this, info)
        }
    }

    override fun initViews() {
        if (apConfigInfo == null) {
            return
        }
        findViewById<TitleBar>(R.id.title_bar)
            .setOnBackClickListener(View.OnClickListener { onBackPressed() })
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.hc_add_device_wifi)

        // The tip shows the hotspot name to join, e.g. ssid "ABC" gives "HAP_ABC" substituted into
        // the string.
        val stepTwoTips =
            String.format(getString(R.string.add_device_wifi_step_2_tips_new), "HAP_${apConfigInfo!!.ssid}")
        findViewById<TextView>(R.id.step_second_tips_view).text = stepTwoTips

        findViewById<Button>(R.id.enter_setting_btn).setOnClickListener(this)
        findViewById<UnionBottomLineTextView>(R.id.add_cant_connect).setOnClickListener(this)
        findViewById<Button>(R.id.link_network_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.refresh_wifi_change_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.change_wifi_by_yourself_tv).setOnClickListener(this)
        verifyDialog = InputVerifyCodeDialogWrapper(this, object :
            InputVerifyCodeDialogWrapper.OnVerifyDialogCallback {
            // A non-empty code becomes the stored password and is broadcast before connecting. An
            // empty or null code reopens the same dialog, and cancel offers to give up.
            override fun onConfirm(verifyCode: String?) {
                logButtonClick(170047)
                if (!TextUtils.isEmpty(verifyCode) && verifyCode != null) {
                    apConfigInfo!!.password = verifyCode
                    ApBootBlock.notifyConfigChanged()
                    presenter?.connectApWifi(verifyCode, this@NewApConnectDeviceWifiActivity)
                } else {
                    verifyDialog?.showDialog()
                }
            }

            override fun onCancel() {
                showGiveUpConfigDialog()
            }
        })

        verifyDialogWithTip = InputVerifyCodeDialogWrapper(this,  object :
            InputVerifyCodeDialogWrapper.OnVerifyDialogCallback {

            // Same flow as verifyDialog, but an empty code reopens this tip variant so the tip
            // stays visible.
            override fun onConfirm(verifyCode: String?) {
                logButtonClick(170047)
                if (!TextUtils.isEmpty(verifyCode) && verifyCode != null) {
                    apConfigInfo!!.password = verifyCode
                    ApBootBlock.notifyConfigChanged()
                    presenter?.connectApWifi(verifyCode, this@NewApConnectDeviceWifiActivity)
                } else {
                    verifyDialogWithTip?.showDialog()
                }
            }

            override fun onCancel() {
                showGiveUpConfigDialog()
            }
        }, R.string.hc_add_wifi_input_verify_code_tip)
    }

    /**
     * Switches to the connecting state first, so the UI shows "connecting" even when the presenter
     * is not idle. It connects only when connectState is 0: a blank password opens the verify
     * dialog, and a stored password is used only if coarse location is granted.
     */
    private fun connectWifiIfReady(){
        setPageState(1)
        val p = presenter ?: return
        if (p.connectState != 0) return
        val password = apConfigInfo!!.password
        if (password.isNullOrBlank()) {
            verifyDialog?.showDialog()
        } else {
            if (hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                presenter?.connectApWifi(password, this)
            }
        }
    }

    private fun requestFineLocation(){
        checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun onPermissionDenied() {
        finish()
    }

    override fun onPermissionRationale() {
        requestFineLocation()
    }

    override fun onPermissionGranted() = Unit

    /**
     * Returning from system settings lands here. Open dialogs take priority, and with pageState 0
     * nothing happens, so connection starts automatically only after the user has pressed a
     * connect button. Example: pageState 1 and the phone on "HAP_ABC" leads to
     * connectWifiIfReady().
     */
    override fun onResume() {
        super.onResume()
        LogUtil.warn("NewApConnectDeviceWifiActivity", "onResume()")
        if (currentWifiErrorDialog().isShowing) {
            return
        }
        if (verifyDialog?.isDialogShowing == true) {
            return
        }
        if (verifyDialogWithTip?.isDialogShowing == true) {
            return
        }
        // State 0 means the user has not yet asked to connect, so the resume is ignored.
        if (pageState == 0) {
            return
        }
        val matchedAp =
            WifiBizUtil.isConnectedToWifi("HAP_${ apConfigInfo?.ssid}")
        if (matchedAp) {
            connectWifiIfReady()
        }
    }

    /** 停止搜索设备 */
    override fun onStop() {
        super.onStop()
        LogUtil.info("NewApConnectDeviceWifiActivity", "onStop()")
        // Runs each time the screen leaves view, including while the user is in system Wi-Fi
        // settings.
        presenter?.stopSearch()
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.enter_setting_btn -> {
                logButtonClick(170044)
                // connectState is reset before leaving, so returning joined to the hotspot lets
                // connectWifiIfReady go ahead.
                presenter?.connectState = 0
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            R.id.add_cant_connect -> {
                // The confirm button resolves ApConfigService through the ARouter path and opens
                // the Wi-Fi config flow from here.
                DialogUtils.showCannotConnectDialog(
                    this,
                    DialogInterface.OnClickListener { dialog, _ ->
                        logButtonClick(170046)
                        dialog.dismiss()
                        val apConfigService = ARouter.getInstance().build("/addModule/apconfig/service").navigation() as ApConfigService
                        apConfigService.openWifiConfig(this)
                    }
                )
            }
            R.id.link_network_btn -> {
                connectWifiIfReady()
            }

            R.id.refresh_wifi_change_btn -> {
                // Counted before retrying, so a later failure in state 2 already shows the
                // self-switch link.
                changeWifiClickCount++
                connectWifiIfReady()
            }
            R.id.change_wifi_by_yourself_tv -> {
                setPageState(3)
            }
        }
    }

    /**
     * Stores the state and sets visibility for the three layouts. 0 shows the connect button with
     * a static image, 1 hides it and plays the wait animation, 2 shows the failed layout, and 3
     * shows the self-switch layout. States 0, 2 and 3 stop any running animation.
     */
    private fun setPageState(state: Int) {
        pageState = state
        when (state) {
            0 -> {
                findViewById<RelativeLayout>(R.id.changing_wifi_layout).visibility =
                    View.VISIBLE
                findViewById<RelativeLayout>(R.id.changing_wifi_failed_layout).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.changing_wifi_by_self_layout).visibility =
                    View.GONE


                findViewById<Button>(R.id.link_network_btn).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.change_wifi_tip).visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.connect_wifi_image).setImageResource(R.drawable.hc_add_connect1)
                stopConnectAnimation()
            }
            1 -> {
                findViewById<RelativeLayout>(R.id.changing_wifi_layout).visibility =
                    View.VISIBLE

                findViewById<RelativeLayout>(R.id.changing_wifi_failed_layout).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.changing_wifi_by_self_layout).visibility =
                    View.GONE

                findViewById<Button>(R.id.link_network_btn).visibility =
                    View.GONE
                findViewById<TextView>(R.id.change_wifi_tip).visibility =
                    View.VISIBLE
                playConnectAnimation(R.drawable.hc_add_device_config_wifi_wait)
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.changing_wifi_layout).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.changing_wifi_failed_layout).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.changing_wifi_by_self_layout).visibility =
                    View.GONE

                // The self-switch link appears only after at least one refresh tap, e.g. count 0
                // gives GONE and count 1 gives VISIBLE.
                findViewById<TextView>(R.id.change_wifi_by_yourself_tv).visibility =
                    if (changeWifiClickCount > 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                if (changeWifiClickCount > 0) {
                    findViewById<TextView>(R.id.change_wifi_by_yourself_tv).visibility =
                        View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.change_wifi_by_yourself_tv).visibility =
                        View.GONE
                }
                stopConnectAnimation()
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.changing_wifi_layout).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.changing_wifi_failed_layout).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.changing_wifi_by_self_layout).visibility =
                    View.VISIBLE
                stopConnectAnimation()
            }
        }
    }

    private fun stopConnectAnimation() {
        animationDrawable?.let {
            it.stop()
            animationDrawable = null
        }
    }

    /**
     * Stops any earlier animation, then swaps the image. resId must be an animation-list drawable,
     * because the cast to AnimationDrawable fails on any other kind.
     */
    private fun playConnectAnimation(@DrawableRes resId: Int) {
        animationDrawable?.stop()
        findViewById<ImageView>(R.id.connect_wifi_image).setImageResource(resId)
        animationDrawable =
            findViewById<ImageView>(R.id.connect_wifi_image).drawable as AnimationDrawable
        animationDrawable!!.start()
    }

    /**
     * requestCode 2 is the activation screen opened from onDeviceFound.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2 -> {
                // Result 4 switches to self-switch mode and ignores any extras.
                if (resultCode == 4) {
                    setPageState(3)
                    return
                }
                // Missing extras become "", which leaves the matching config field unchanged.
                val newPassword: String? = data?.getStringExtraOrNull("password") ?: ""
                val adminPassword: String? = data?.getStringExtraOrNull("adminPassword") ?: ""
                if (!newPassword!!.isBlank()) {
                    apConfigInfo!!.password = newPassword
                }
                if (!adminPassword!!.isBlank()) {
                    // The "adminPassword" extra is stored in deviceName.
                    apConfigInfo!!.deviceName = adminPassword
                }
                ApBootBlock.notifyConfigChanged()
                // The config is broadcast for every result. Then 2 fetches the Wi-Fi list, 3
                // closes, 1 opens AP settings and closes, and any other code only keeps the
                // updated config.
                when(resultCode){
                    2 -> presenter?.getWifiList(this)
                    3 -> finish()
                    1 -> {
                        val apConfigService = ARouter.getInstance().build("/addModule/apconfig/service").navigation() as ApConfigService
                        apConfigService.openApSettings(this)
                        finish()
                    }
                }
            }
        }
    }

    @RequiresApi
    override fun onDeviceConnected() {
        // Puts the phone back on the Wi-Fi network held in ApConfigDataCacheUtil, using its cached
        // ssid and password, before moving on.
        val apSsidInfo = ApConfigDataCacheUtil.getWifiInfo()
        WifiConnectManager.connectWifi(this, apSsidInfo.ssid, apSsidInfo.password)

        val configNetworkVar = CommonVariables.configNetworkFromMore.get()
        // When the flow began from configNetworkFromMore, it returns to MainTabActivity with
        // CLEAR_TOP after a success toast, instead of opening further config pages.
        if (configNetworkVar == true) {
            showToast(R.string.param_success)
            startActivity(Intent(this, MainTabActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            this.finish()
        } else {
            // hapMode counts only with both a config and a presenter reporting it. It opens the AP
            // config page for the ssid, and the other branch opens Wi-Fi config with the full
            // config.
            val hapMode = apConfigInfo != null && presenter?.hapMode == true
            if(hapMode) {
                apConfigInfo?.let {
                    val routerService = ARouter.getInstance()
                        .navigation(AddModuleNavigateService::class.java)
                    routerService?.openApConfigPage(this, it.ssid, true, 60)
                }
                this.finish()
            } else {
                val apConfigService = ARouter.getInstance()
                    .build("/addModule/apconfig/service")
                    .navigation() as ApConfigService
                apConfigService.openWifiConfigWithInfo(this, apConfigInfo!!)
                finish()
            }
        }
    }

    /**
     * Skipped while finishing, and the dialog is built once. Confirm clears the stored password so
     * that the next attempt must ask again, then opens the tip variant of the verify dialog.
     */
    override fun showVerifyCodeError() {
        if (isFinishing) {
            return
        }
        if (verifyErrorDialog == null) {
            verifyErrorDialog = AlertDialog.Builder(this)
                .setMessage(R.string.hc_add_probe_verycode_error)
                .setCancelable(false)
                .setPositiveButton(R.string.hc_public_confirm,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        apConfigInfo!!.password = ""
                        ApBootBlock.notifyConfigChanged()
                        verifyDialogWithTip?.showDialog()
                    }).create()
        }
        verifyErrorDialog?.show()
    }

    /**
     * Any error moves to the failed state. One specific code gets its own toast, and every other
     * code, including null, gets the generic failure toast.
     */
    override fun onConnectError(errorCode: Int?) {
        setPageState(2)
        when(errorCode){
            1073774603 -> showToast(R.string.hc_add_arm_status)
            else ->  showToast(R.string.hc_public_operational_fail)
        }
    }

    override fun onFinish() {
        finish()
    }

    override fun prepareWifi() {
        WiFiUtils.prepareWifi(applicationContext)
    }

    /**
     * Stamps the device with the configured apType before routing. In hapMode the status is
     * ignored and the Wi-Fi list is fetched directly.
     */
    override fun onDeviceFound(deviceInfo: ApDeviceInfo) {
        LogUtil.info("NewApConnectDeviceWifiActivity", JsonUtil.toJson(deviceInfo))
        if(isFinishing) {
            return
        }
        deviceInfo.apConfigType = apConfigInfo!!.apType
        if(presenter?.hapMode == true) {
            presenter?.getWifiList(this)
            return
        }
        // Status 1 always opens the activation screen for result code 2. Status 2 does the same
        // unless the activate mode is IN_BACKGROUND_MODE, in which case it activates in the
        // background with both platform flags set to 1. Status 3 goes straight to the Wi-Fi list,
        // and other statuses do nothing.
        when(deviceInfo.getStatus()){
            1 -> {
                ARouter.getInstance().build("/addComponentModule/device/active")
                    .withSerializable("key_sadp_device_info", deviceInfo)
                    .navigation(this, 2)
            }
            2 -> {
                if(apConfigInfo?.activateMode == ACTIVATE_MODE.IN_BACKGROUND_MODE) {
                    deviceInfo.isOpenHCPlatform = 1
                    deviceInfo.enableHCPlatform = 1
                    val ssid = presenter?.buildSsid(apConfigInfo!!)
                    presenter?.activateDeviceAuto(ssid ?: "")
                } else {
                    ARouter.getInstance().build("/addComponentModule/device/active")
                        .withSerializable("key_sadp_device_info", deviceInfo)
                        .navigation(this, 2)
                }
            }
            3 -> {
                presenter?.getWifiList(this)
            }
        }
    }

    /**
     * Success moves on to the Wi-Fi list, and failure shows the lazily built retry dialog.
     */
    override fun onActivateResult(activateResult: ActivateContract.ActivateResult) {
        if(isFinishing) {
            return
        }
        if (activateResult.success) {
            presenter?.getWifiList(this)
        } else {
            activateDeviceFailedDialog.show()
        }
    }

    /**
     * Connection failure and network error both lead to the same failed state as onConnectError,
     * only without a toast.
     */
    override fun onConnectFailed() {
        setPageState(2)
    }

    override fun onNetworkError() {
        setPageState(2)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // WiFi is released before the base teardown. Both verify dialogs are released after it.
        WiFiUtils.releaseWifi(applicationContext)
        super.onDestroy()
        verifyDialog?.release()
        verifyDialogWithTip?.release()
    }

    /**
     * Continue reopens the plain verify dialog, even when cancel came from the tip variant. Quit
     * opens the AP result page through ApConfigService and closes this screen.
     */
    private fun showGiveUpConfigDialog() {
        DialogUtils.createQuitInputVerifyDialog(
            this,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                verifyDialog?.showDialog()
            },
            DialogInterface.OnClickListener { _,_ ->
                val apConfigService = ARouter.getInstance()
                    .build("/addModule/apconfig/service")
                    .navigation() as ApConfigService
                apConfigService.openApResult(this)
                finish()
            }
        ).show()
    }
}
