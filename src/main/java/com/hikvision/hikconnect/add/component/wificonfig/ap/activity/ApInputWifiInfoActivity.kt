/*
 * Collects the router Wi-Fi name and password for hotspot-based device setup and then passes
 * control to the next setup screen. On creation it takes the shared setup settings from
 * ApBootBlock, listens for Wi-Fi and connectivity broadcasts, and asks for location permission.
 * Both the broadcasts and onResume call refreshWifiState, which requires location permission and
 * location services before it shows the current SSID and any password saved for it. The next
 * button rejects the device's own hotspot, 5 GHz networks for unencrypted configs, and a missing
 * network. It then saves the password, records the connected Wi-Fi in the shared settings and
 * chooses the next screen by AP type.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.activity

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.ScrollView
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.component.R
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApBootBlock
import com.hikvision.hikconnect.add.component.wificonfig.ap.ApConfigInfo
import com.hikvision.hikconnect.add.component.wificonfig.ap.aroutes.ApConfigService
import com.hikvision.hikconnect.add.component.wificonfig.ap.utils.DialogUtils
import com.hikvision.hikconnect.add.component.wificonfig.ap.widget.ApInputFragmentDialog
import com.hikvision.ys.ApplicationUtils
import com.hikvision.ys.LogUtil
import com.hikvision.ys.UnionBaseActivity
import com.hikvision.hikconnect.add.commons.dialogs.OpenLocationEnableDialog
import com.hikvision.ys.pub.ap.AP_TYPE
import com.hikvision.ys.pub.utils.ApConfigDataCacheUtil
import com.hikvision.ys.pub.utils.WiFiUtils
import kotlinx.android.synthetic.main.hc_add_activity_ap_config_wifi_info.*

class ApInputWifiInfoActivity:UnionBaseActivity<ApInputWifiInfoContract.View, ApInputWifiInfoPresenter>(), ApInputWifiInfoContract.View {

    // Same object as ApBootBlock.configInfo, so setting its remark in onEnsureClick changes the
    // shared setup state before notifyConfigChanged is called.
    private var configInfo: ApConfigInfo?=null
    private var openWifiDialog: AlertDialog?=null
    private var not5GDialog: AlertDialog?=null
    private var connectRouterWifiDialog: AlertDialog?=null

    private lateinit var connectivityReceiver: BroadcastReceiver

    // Set in onResume and cleared in onPause, so broadcasts that arrive while the screen is in the
    // background do not touch the views.
    private var isResumed = false

    override fun getLayoutId(): Int {
        return R.layout.hc_add_activity_ap_config_wifi_info
    }

    // The dialog is built once and reused. This lets refreshWifiState check whether it is already
    // showing instead of stacking a second copy. Its first button opens the system Wi-Fi settings
    // and its second only closes it.
    private val ensureOpenWifiDialog: AlertDialog?
            get() {
                if (openWifiDialog == null) {
                    openWifiDialog = DialogUtils.createOpenWifiDialog(this, DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                }
                return openWifiDialog
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Read before super.onCreate, so the config is already set when initViews uses it for the
        // 5 GHz tips and the wired option.
        configInfo = ApBootBlock.configInfo
        super.onCreate(savedInstanceState)
        // finish() does not stop onCreate, so the receiver below is still registered, and the
        // unregister in onDestroy stays balanced with it.
        if (configInfo == null) {
            finish()
            LogUtil.warn("ApInputWifiInfoActivity", "AP Config Info CAN'T Be Null!!!")
        }
        connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Skips the refresh while the presenter reports pending work, so a network change
                // during that work does not reset the Wi-Fi field.
                val fetchingVisible = presenter?.isPending ?: false
                if (!fetchingVisible && isResumed) {
                    refreshWifiState()
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Paired with unregisterReceiver in onDestroy. Because the lateinit receiver is always
        // assigned here, that call cannot find it uninitialized.
        registerReceiver(connectivityReceiver, intentFilter)

        // The result comes back through the callbacks below: granted refreshes the Wi-Fi state, a
        // rationale asks again, and a denial closes the screen.
        requestLocationPermission()
        ApInputFragmentDialog.show3(this)
    }

    override fun initData() {
        presenter = ApInputWifiInfoPresenter(this)
    }

    private fun requestLocationPermission() {
        checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun onPermissionGranted() {
        refreshWifiState()
    }

    override fun onPermissionRationale() {
        requestLocationPermission()
    }

    override fun onPermissionDenied() {
        finish()
    }

    override fun initViews() {
        title_bar.addBackButton(View.OnClickListener { onBackPressed() })
        title_bar.setTitle(R.string.hc_add_config_wifi_for_device)
        //前往设置界面
        change_wifi_btn.setOnClickListener({ startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) })
        //接线配置
        wired_connection.setOnClickListener({
            val service = ARouter.getInstance().build("/addModule/apconfig/service").navigation() as ApConfigService
            service.openApGuide(this)

        })
        //下一步
        ensure_btn.setOnClickListener { onEnsureClick() }
        pwd_status_cb.setOnCheckedChangeListener({ buttonView, isChecked -> updatePasswordVisibility() })
        pwd_status_cb.setChecked(false)
        updatePasswordVisibility()
        val isEncrypted = configInfo?.encrypted
        // Only an explicit true hides the 5 GHz warning. Null or false shows it, which matches the
        // `encrypted != true` test in onEnsureClick.
        not_support_5G_tips.visibility = if (java.lang.Boolean.TRUE == isEncrypted) View.GONE else View.VISIBLE
        not_support_5G_img.visibility = if (java.lang.Boolean.TRUE == isEncrypted) View.GONE else View.VISIBLE
        // The wired-setup entry is shown only when a config exists and autoJoin is true.
        wired_connection.visibility = if (configInfo == null || !configInfo!!.autoJoin) View.GONE else View.VISIBLE
        edit_wifi_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val length = s?.toString()?.length
                //密码为空或不少于8位时才可点击下一步
                ensure_btn?.setEnabled(length==null||length == 0 || length >= 8)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Whenever the root layout changes, the scroll view jumps to the bottom so the lower
        // controls stay in view.
        root_view.addOnLayoutChangeListener({ v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> scroll_view.fullScroll(ScrollView.FOCUS_DOWN) })
        refreshWifiState()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(connectivityReceiver)
    }

    override fun isNeedRequestPermission(): Boolean = false

    //=============================================以下为内部相关=================================================

    private fun refreshWifiState() {
        // Returns without changes until location permission is granted, because Android reports
        // the SSID only to apps that hold it.
        if (!hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return
        }
        //定位模块开启的
        if (WiFiUtils.isLocationEnabled(this)) {
            //取消打开定位的对话框
            val provideEnableDialog = supportFragmentManager.findFragmentByTag("location_provide_enable_dialog")
            // Closes a location prompt left by an earlier call once location services are on.
            if (provideEnableDialog != null && provideEnableDialog is DialogFragment) {
                provideEnableDialog.dismissAllowingStateLoss()
            }
            //当前无网络连接
            if (!ApplicationUtils.isNetworkReady()) {
                wifi_name.text = ""
                // Both checks together mean the dialog exists and is currently showing.
                if (ensureOpenWifiDialog?.isShowing != null && ensureOpenWifiDialog?.isShowing != false) {
                    LogUtil.info("ApInputWifiInfoActivity", "the openWifiDialog is present ,no need to show again!!!")
                    return
                }
                ensureOpenWifiDialog?.show()
                return
            }
            //当前存在网络位于wifi状态 则更新界面 wifi信息
            ensureOpenWifiDialog?.dismiss()
            fillWifiInfo()
        } else {//未开启定位模块，提示定位
            OpenLocationEnableDialog.show2(supportFragmentManager, "location_provide_enable_dialog")
        }
    }

    private fun updatePasswordVisibility() {
        // Checked masks the password and unchecked shows it. Since initViews unchecks the box, the
        // password starts out visible. The cursor is then moved to the end of the text.
        edit_wifi_password.transformationMethod = if (pwd_status_cb.isChecked) PasswordTransformationMethod.getInstance() else HideReturnsTransformationMethod.getInstance()
        edit_wifi_password.setSelection(edit_wifi_password.text.toString().length)
    }

    /**
     * 连接成功WIFI后填充WIFI相关信息
     */
    private fun fillWifiInfo() {
        if (!hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return
        }
        var ssid: String? = null
        if (presenter != null) {
            ssid = presenter?.getWifiSsid()?.trim()
        }
        // Android returns "<unknown ssid>" when the name can't be read. Both that value and a
        // blank name leave the label empty.
        if (ssid.isNullOrBlank() || ssid.toLowerCase() == "<unknown ssid>") {
            wifi_name.text = ""
        } else {
            wifi_name.text = ssid
        }

        if (ssid == null || ssid.isBlank()) {
            return
        }
        val wifiPwd = if (presenter != null) presenter?.getWifiPwd(ssid) else null
        // If the presenter has no saved password, null is passed and the field ends up empty.
        edit_wifi_password.setText(wifiPwd)
        Log.d("ApInputWifiInfoActivity", "")

    }

    /**
     * 连接设备热点wifi
     */
    private fun onEnsureClick() {
        logButtonClick(170043)
        val wifiSSID = wifi_name.text.toString().trim()
        val deviceHotspot = configInfo?.ssid
        // The device hotspot name is the provider's prefix plus configInfo.ssid. For example,
        // "AP_" and "123" give "AP_123".
        val deviceApHotspot = ApBootBlock.deviceInfoProvider!!.getWifiPrefixInfo().ssidPrefix + deviceHotspot
        //会关联到设备热点时弹出路由器提示框
        if (TextUtils.equals(wifiSSID, deviceApHotspot)) {
            if (connectRouterWifiDialog == null) {
                connectRouterWifiDialog = DialogUtils.createConnectRouterWifiDialog(this)
            }
            connectRouterWifiDialog?.show()
            return
        }
        //不支持5G的设备弹出连接wifi的提示
        if (configInfo?.encrypted != true && WiFiUtils.is5GWifi(application)) {//当前wifi为5G频段，提示用户将当前wifi修改为2.4G频段wifi
            if (not5GDialog == null) {
                not5GDialog = DialogUtils.createNotSupport5GWifiDialog(this)
            }
            not5GDialog?.show()
            return
        }
        //当前无网络连接
        if (!ApplicationUtils.isNetworkReady() || wifiSSID.toLowerCase() == "<unknown ssid>".toLowerCase() || wifiSSID.isNullOrEmpty() || wifiSSID.isBlank()) {
            ensureOpenWifiDialog?.show()
            return
        }
        val wifiPassword = edit_wifi_password.text.toString()
        // The presenter stores the password only when it is not blank, while ApConfigDataCacheUtil
        // also stores an empty password.
        if (wifiSSID.isNotBlank() && wifiPassword.isNotBlank()) {
            presenter?.saveWifiPwd(wifiSSID, wifiPassword)
        }
        if (wifiSSID.isNotBlank()) {
            ApConfigDataCacheUtil.saveWifiInfo(wifiSSID, wifiPassword)
        }
        //更新路由器wifi信息
        val remark = WiFiUtils.getConnectedWifi(application)
        configInfo?.remark = remark
        ApBootBlock.notifyConfigChanged()
        // A null or any other AP type matches no branch, so the user stays on this screen.
        when (configInfo?.apType) {
            AP_TYPE.HIK_PRIVATE, AP_TYPE.HIK_PRIVATE_ISAPI -> NewApConnectDeviceWifiActivity.start(this)
            AP_TYPE.NET_SDK_TRANS -> ARouter.getInstance().build("/addModule/apconfig/ys").navigation()
            else -> {
            }
        }
    }

    companion object {}
}
