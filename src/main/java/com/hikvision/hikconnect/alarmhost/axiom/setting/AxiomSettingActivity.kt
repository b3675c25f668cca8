/*
 * Shows the settings screen for the hub whose serial AxiomHubDataManager holds, and sends each row
 * tap to a sub-page, a dialog or a presenter call. onCreate wires the fixed rows to the single
 * onClick handler, then creates AxiomNewSettingPresenter and calls init. The presenter calls back
 * through the AxiomNewSettingContract.View methods, which reveal sections and record the tenant,
 * hosted and service flags that onClick reads. The device header and the arm switch get their
 * listener only once the presenter has delivered data. The line switch result returns through
 * onActivityResult with request code 1003 and is written back into the presenter's status.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.setting.account.AccountManagementActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo.EventVideoSettingActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.info.DeviceInfoActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.ipc.ChannelListActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.NetworkParameterActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem.SubsystemMaintainActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.systemmaintain.SystemMaintainActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption.SystemOptionActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.time.DeviceTimeActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.common.AlarmDeviceSelectActivity
import com.hikvision.hikconnect.alarmhost.axiom.util.LogoutManager
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.arouter.reactnative.SaasReactService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.axiom2.widget.GroupLayout
import com.hikvision.hikconnect.sdk.widget.TitleBar

class AxiomSettingActivity : BaseAxiomActivity(), View.OnClickListener, AxiomNewSettingContract.View {
    companion object {
        /**
         * Gives code outside the class, such as DeleteShareDeviceListener, the private presenter;
         * it returns null before onCreate has built it.
         */
        fun getPresenter(activity: AxiomSettingActivity): AxiomNewSettingPresenter? {
            return activity.presenter
        }
    }
    /**
     * Created in onCreate; every click branch reaches it with a null-safe call, so
     * presenter-backed rows do nothing while it is null.
     */
    private var presenter: AxiomNewSettingPresenter? = null
    /**
     * Read once when the activity object is constructed, so a serial changed in the manager
     * afterwards is not seen here.
     */
    private val mDeviceId = AxiomHubDataManager.getInstance().deviceSerial
    /**
     * Built on the first delete tap and reused after that; the hostedDevice value at that first
     * tap fixes which text it shows.
     */
    private var deleteDialog: AlertDialog? = null
    private var reconfigNetDialog: AlertDialog? = null
    /**
     * These three flags start false and are set only in showDeviceInfo; until it runs, delete
     * opens the plain dialog and the service row opens the hosting page.
     */
    private var tenantDevice = false
    private var hostedDevice = false
    private var hikServiceOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_axiom_setting)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.setting)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<LinearLayout>(R.id.deviceInfo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.deviceTime).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.systemOption).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.systemMaintenance).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.subsystemManagement).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.eventVideoParameterSetting).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.networkParameter).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_account).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_ipc).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_register_mode).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_ap_config_content).setOnClickListener(this)
        findViewById<Button>(R.id.delete_device).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_line).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_open_hik_service).setOnClickListener(this)
        findViewById<TextView>(R.id.retry).setOnClickListener(this)
        // The presenter is created after every listener is set, so init can call back into the
        // view methods, which look up views of the layout set above.
        presenter = AxiomNewSettingPresenter(this, this)
        presenter?.init()
    }

    override fun onClick(v: View?) {
        // An unknown or null id matches no branch and does nothing.
        when (v?.id) {
            // The listener for this header is set only in showDeviceInfo; 1001 is the request code
            // passed to the device setting service, and onActivityResult does not act on it.
            R.id.device_info_layout -> {
                val deviceSettingService = ARouter.getInstance()
                    .navigation(DeviceSettingService::class.java)
                deviceSettingService.openDeviceSettingByChannel(this, mDeviceId, 1001)
            }
            R.id.deviceInfo -> {
                startActivity(Intent(this, DeviceInfoActivity::class.java))
            }
            R.id.deviceTime -> {
                startActivity(Intent(this, DeviceTimeActivity::class.java))
            }
            R.id.systemOption -> {
                startActivity(Intent(this, SystemOptionActivity::class.java))
            }
            R.id.systemMaintenance -> {
                startActivity(Intent(this, SystemMaintainActivity::class.java))
            }
            R.id.subsystemManagement -> {
                startActivity(Intent(this, SubsystemMaintainActivity::class.java))
            }
            R.id.ly_account -> {
                startActivity(Intent(this, AccountManagementActivity::class.java))
            }
            R.id.ly_ipc -> {
                startActivity(Intent(this, ChannelListActivity::class.java))
            }
            R.id.eventVideoParameterSetting -> {
                startActivity(Intent(this, EventVideoSettingActivity::class.java))
            }
            R.id.networkParameter -> {
                startActivity(Intent(this, NetworkParameterActivity::class.java))
            }
            // Toggles the flag: a missing config or flag counts as false, so the first tap asks to
            // enable. Example: armProcessEnabled null sends true, true sends false.
            R.id.iv_arm_terminal -> {
                presenter?.let {
                    val armProcessEnabled = it.advanceConfigInfo?.AdvancedParameter?.armProcessEnabled
                    it.setArmProcessEnabled(!(armProcessEnabled ?: false))
                }
            }
            // Passes device type 6 and the from-axiom flag as extras to the device selector.
            R.id.ly_register_mode -> {
                val intent = Intent(this, AlarmDeviceSelectActivity::class.java)
                intent.putExtra("key_device_type", 6)
                intent.putExtra("com.hikvision.hikconnectEXTRA_FROM_AXIOM", true)
                startActivity(intent)
            }
            R.id.delete_device -> {
                // Tenant devices stop here with a toast and get no dialog.
                if (tenantDevice) {
                    showToast(R.string.tenant_device_cannot_delete)
                    return
                }
                // Both dialogs call presenter.deleteDevice from the positive button; the negative
                // button only closes the dialog.
                if (deleteDialog == null) {
                    deleteDialog = if (hostedDevice) {
                        AlertDialog.Builder(this)
                                .setTitle(R.string.images_view_delete_dialog_title)
                                .setMessage(R.string.delete_hosted_device_alert)
                                .setNegativeButton(R.string.hc_public_cancel) { _, _ ->
                                }
                                .setPositiveButton(R.string.hc_public_certain) { _, _ ->
                                    presenter?.deleteDevice()
                                }
                                .create()
                    } else {
                        AlertDialog.Builder(this)
                                .setMessage(R.string.detail_del_device_btn_tip)
                                .setNegativeButton(R.string.hc_public_cancel) { _, _ ->
                                }
                                .setPositiveButton(R.string.hc_public_certain) { _, _ ->
                                    presenter?.deleteDevice()
                                }
                                .create()
                    }
                }
                deleteDialog?.show()
            }
            R.id.ly_ap_config_content -> {
                // Built once and reused on later taps.
                if (reconfigNetDialog == null) {
                    reconfigNetDialog = AlertDialog.Builder(this)
                            .setMessage(R.string.reconfig_device_net_tips)
                            .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                                val presenter = presenter?: return@setPositiveButton
                                // Auto logout is disabled and cancelled before the AP-mode network
                                // page opens. The service lookup may return null, and in that case
                                // those two steps have still taken effect.
                                AxiomHubDataManager.getInstance().setAutoLogoutDisabled(true)
                                LogoutManager.getInstance().cancelAutoLogout()
                                val service =  ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
                                // Uses presenter.context as the Activity and passes the serial and
                                // device type; a null deviceInfo sends null as the type.
                                service?.openNetConfigPage(presenter.context as Activity, AddDeviceType.AXIOM_HUB, NetConfigType.AP_MODE, presenter.serial, presenter.deviceInfo?.deviceInfo?.deviceType)
                            }
                            .create()
                }
                reconfigNetDialog?.show()
            }
            // Reloads the line switch status; the retry text is visible only in the tryCount 3
            // state of showTryCount.
            R.id.retry -> {
                presenter?.loadLineSwitchStatus()
            }
            R.id.ly_line -> {
                presenter?.let {
                    // A status of -1 makes the tap do nothing. Otherwise the current status goes
                    // to the line page, serial must be non-null, and the reply arrives in
                    // onActivityResult under 1003.
                    if (it.status == -1) {
                        return@let
                    }
                    val service = ARouter.getInstance().navigation(DeviceSettingService::class.java)
                    service.openDeviceSettingWithName(it.context as Activity, it.status, it.serial!!, 1003)
                }
            }
            R.id.ly_open_hik_service -> {
                val service: SaasReactService
                // With the service already opened, it looks up the site id for this serial locally
                // and opens that site; otherwise it opens the hosting page for the serial as an
                // AXIOM2 model.
                if (hikServiceOpened) {
                    val siteId = HikConvergenceRepository.getSiteIdByDeviceSerial(mDeviceId).local() as String
                    service = ARouter.getInstance().navigation(SaasReactService::class.java)
                    service.toSaasSiteDetail(this@AxiomSettingActivity, siteId)
                } else {
                    service = ARouter.getInstance().navigation(SaasReactService::class.java)
                    service.toHostingDevicePage(this@AxiomSettingActivity, mDeviceId, DeviceModel.AXIOM2)
                }
            }
        }
    }

    override fun showDeviceInfo(deviceInfoExt: DeviceInfoExt) {
        // Stores the flags that the delete branch, the service-row branch and showEmptyState read
        // later.
        tenantDevice = deviceInfoExt.deviceInfoEx.isTenant
        hikServiceOpened = deviceInfoExt.deviceInfoEx.hasConvergenceLogin()
        hostedDevice = deviceInfoExt.deviceInfoEx.isHostedDevice

        val deviceModel = deviceInfoExt.deviceModel
        findViewById<ImageView>(R.id.device_image).setImageResource(deviceModel.drawable1ResId)
        // Example: type T1 and serial S9 give "T1(S9)".
        val deviceTypeAndSN = String.format("%s(%s)", deviceInfoExt.deviceInfo.deviceType, deviceInfoExt.deviceSerial)
        findViewById<TextView>(R.id.device_name).setText(deviceInfoExt.deviceInfo.name)
        findViewById<TextView>(R.id.device_type_sn).setText(deviceTypeAndSN)
        findViewById<TextView>(R.id.device_type_sn).visibility = View.VISIBLE
        // The header becomes clickable only now, which enables the device_info_layout branch of
        // onClick.
        findViewById<LinearLayout>(R.id.device_info_layout).setOnClickListener(this@AxiomSettingActivity)
        findViewById<ImageView>(R.id.device_info_arrow).visibility = View.VISIBLE
        // The notice dot shows only when a newer version is reported.
        if (deviceInfoExt.deviceInfoEx.hasNewVersion()) {
            findViewById<ImageView>(R.id.iv_notice_point).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_notice_point).visibility = View.GONE
        }
    }

    /**
     * Shows the arm row and its tip. When clickable, the image gets the click listener and the
     * normal on/off icon; otherwise the listener is removed and a dimmed icon shows the same
     * state.
     */
    override fun setSwitchState(on: Boolean, clickable: Boolean) {
        findViewById<LinearLayout>(R.id.ly_arm_terminal).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_arm_tip).visibility = View.VISIBLE
        if (clickable) {
            findViewById<ImageView>(R.id.iv_arm_terminal).setOnClickListener(this@AxiomSettingActivity)
            findViewById<ImageView>(R.id.iv_arm_terminal).setImageResource( if (on) R.drawable.autologin_on else R.drawable.autologin_off)
        } else {
            findViewById<ImageView>(R.id.iv_arm_terminal).setOnClickListener(null)
            findViewById<ImageView>(R.id.iv_arm_terminal).setImageResource( if (on) R.drawable.autologin_on_dis else R.drawable.autologin_off_dis )
        }
    }

    /**
     * Reveals the register mode row, whose tap opens the device selector.
     */
    override fun showOfflineTip() {
        findViewById<LinearLayout>(R.id.ly_register_mode).visibility = View.VISIBLE
    }

    /**
     * Reads hikServiceOpened, so the text matches the device only after showDeviceInfo has set it;
     * when the service is not opened, tv_hc_pro is cleared.
     */
    override fun showEmptyState() {
        findViewById<LinearLayout>(R.id.ly_open_hik_service).visibility = View.VISIBLE
        if (hikServiceOpened) {
            findViewById<TextView>(R.id.tv_hik_service).setText(R.string.device_setting_opened_services)
        } else {
            findViewById<TextView>(R.id.tv_hik_service).setText(R.string.device_setting_host_services)
            findViewById<TextView>(R.id.tv_hc_pro).text = ""
        }
    }

    /**
     * Maps a status code to the line row: 0 shows disabled, 1 enabled, 3 the retry text, 4 the
     * spinner. Any other value, such as 2, leaves those three views as they were, though the row
     * and tip are still shown.
     */
    override fun showTryCount(tryCount: Int) {
        findViewById<LinearLayout>(R.id.ly_line).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_line_tip).visibility = View.VISIBLE
        when (tryCount) {
            0 -> {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                findViewById<TextView>(R.id.tv_line_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_line_status).setText(R.string.disabled)
                findViewById<TextView>(R.id.retry).visibility = View.GONE
            }
            1 -> {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                findViewById<TextView>(R.id.tv_line_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_line_status).setText(R.string.enabled)
                findViewById<TextView>(R.id.retry).visibility = View.GONE
            }
            3 -> {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                findViewById<TextView>(R.id.tv_line_status).visibility = View.GONE
                findViewById<TextView>(R.id.retry).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_line_status).visibility = View.GONE
                findViewById<TextView>(R.id.retry).visibility = View.GONE
            }
        }
    }

    override fun showPermissionError() {
        findViewById<TextView>(R.id.offline_prompt).visibility = View.VISIBLE
    }

    /**
     * Reveals the AP-mode reconfigure row, whose tap opens reconfigNetDialog.
     */
    override fun showSaveFailed() {
        findViewById<LinearLayout>(R.id.ly_ap_config_content).visibility = View.VISIBLE
    }

    /**
     * The subsystem row shows only when the manager reports multiple subsystem support.
     */
    override fun showSystemSection() {
        findViewById<GroupLayout>(R.id.ly_system).visibility = View.VISIBLE
        val dataManager = AxiomHubDataManager.getInstance()
        if (dataManager.isSupportMultiSubsys()) {
            findViewById<LinearLayout>(R.id.subsystemManagement).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.subsystemManagement).visibility = View.GONE
        }
    }

    override fun showNetworkParameter() {
        findViewById<LinearLayout>(R.id.networkParameter).visibility = View.VISIBLE
    }

    /**
     * Reveals the group that holds the ly_ipc channel list row.
     */
    override fun showSaveSuccess() {
        findViewById<GroupLayout>(R.id.ly_ipc_setting).visibility = View.VISIBLE
    }

    /**
     * A missing extra or null data counts as 0, which showTryCount shows as disabled. The value
     * goes into presenter.status, so the next ly_line tap passes it on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1003: result of the line setting page
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            val switchStatus = data?.getIntExtra("line_switch_status", 0) ?: 0
            presenter?.let {
                it.status = switchStatus
                it.view.showTryCount(switchStatus)
            }
        }
    }
}
