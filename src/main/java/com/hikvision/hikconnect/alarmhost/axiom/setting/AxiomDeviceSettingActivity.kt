/*
 * Shows and edits the settings of one alarm hub, whose serial is read from AxiomHubDataManager
 * when the activity object is built. onCreate routes every clickable row to the single onClick
 * dispatcher, registers with EventBus and has AxiomDeviceSettingPresenter load the device. The
 * presenter answers through the DeviceSettingContract.View methods, most of which make their row
 * visible before filling it. User actions check the presenter's permission flags, then call the
 * presenter, write to AlarmHostRepository through listener objects, or open other screens. Those
 * screens report back through onActivityResult under request codes 1001 to 1006.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.account.AccountManagementActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.ipc.ChannelListActivity
import com.hikvision.hikconnect.alarmhost.axiom.util.LogoutManager
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.CardManagementActivity
import com.hikvision.hikconnect.alarmhost.axiom2.language.LanguageListActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.alarmhost.common.AlarmDeviceSelectActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.eventbus.RefreshLanguageEvent
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.eventbus.UpdateDeviceNameEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq.CertificationStandard
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardReq
import com.hikvision.hikconnect.axiom2.http.bean.CommuniStatusResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.CertiStandard
import com.hikvision.hikconnect.axiom2.http.bean.constant.InternetStatus
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.TimeZoneManage
import com.ys.devicemgr.DeviceManager
import com.ys.yslog.YsLog

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_device_axiom_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Settings screen that keeps little state of its own: lazily built dialogs, the EN switch state
 * and the hub serial. Kotlin synthetic properties give the layout's views by id, so the names used
 * below must match the ids in activity_device_axiom_setting.
 */
@Deprecated("", level = DeprecationLevel.WARNING)
class AxiomDeviceSettingActivity : BaseAxiomActivity(), View.OnClickListener, SeekBar.OnSeekBarChangeListener, DeviceSettingContract.View {

    /**
     * Created in onCreate. Every later use goes through ?.run, so nothing happens while it is
     * null. Because run is inline, a return inside those blocks leaves the whole enclosing
     * Activity method.
     */
    private var presenter: AxiomDeviceSettingPresenter? = null

    /**
     * The four dialogs are each built on first use and then kept. Repeated taps show the same
     * instance again.
     */
    private var netConfigDialog: AlertDialog? = null

    private var upgradingDialog: AlertDialog? = null

    private var quitShareDialog: AlertDialog? = null

    private var deleteDeviceDialog: AlertDialog? = null

    /**
     * Holds the last state given to setOptionChecked. The iv_en click sends the opposite of this
     * value, so the field must track what the device last reported.
     */
    private var enStandardChecked = false

    /**
     * Read once, when the activity is constructed. onNewIntent reloads data but keeps this serial,
     * so the screen stays bound to the hub that was current at creation.
     */
    private val mDeviceId = AxiomHubDataManager.getInstance().getDeviceSerial()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_axiom_setting)
        title_bar!!.setTitle(R.string.setting)
        title_bar!!.addBackButton()
        // 设备名称
        device_info_layout!!.setOnClickListener(this)
        // All rows share this activity as their click listener, and onClick picks the action by
        // view id.
        timeZoneLly.setOnClickListener(this)
        daylightSavingBtn.setOnClickListener(this)
        // 卡号管理
        ly_card!!.setOnClickListener(this)
        // AP配网
        ly_ap_config_content!!.setOnClickListener(this)
        // 语言
        ly_language!!.setOnClickListener(this)
        // 账号管理
        ly_account!!.setOnClickListener(this)
        // EN标准模式
        iv_en!!.setOnClickListener(this)
        // arm/disarm调防功能的开关
        iv_arm_terminal!!.setOnClickListener(this)
        // 设置接入安防
        ly_register_mode!!.setOnClickListener(this)
        // 报警时长
        ly_alarm_duration!!.setOnClickListener(this)
        // 进入延时
        ly_delay!!.setOnClickListener(this)
        // 通道列表
        ly_ipc!!.setOnClickListener(this)

        delete_device!!.setOnClickListener(this)
        // Volume goes through the SeekBar callbacks below. onProgressChanged only updates the
        // presenter's volume and the label; onStopTrackingTouch sends the value to the hub.
        sound_seeker.setOnSeekBarChangeListener(this)

        ly_line.setOnClickListener(this)
        retry.setOnClickListener(this)
        // Paired with the unregister in onDestroy. While registered, refreshLanguage receives
        // RefreshLanguageEvent on the main thread.
        EventBus.getDefault().register(this)
        presenter = AxiomDeviceSettingPresenter(this, this)
        // Results come back through the View methods in the region below, not as a return value.
        presenter?.loadDeviceInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each request code matches one screen opened from onClick. Codes 1005 and 1004 only need
        // returned data; the other codes also require RESULT_OK.
        if (requestCode == 1005 && data != null) {
            // 时区设置
            val timeZoneData = data.getSerializableExtra("timeZone") as TimeZoneData
            presenter?.run {
                // This return leaves onActivityResult itself, so a returned time zone is dropped
                // if device info has not loaded yet.
                if (null == this.deviceInfo) {
                    return
                }
                // The picker's summer-time flag becomes 1 or 0. The time format is taken unchanged
                // from the loaded status and passed along with the new zone.
                val isDaySum: Int = if (timeZoneData.isEnableSum()) {
                    1
                } else {
                    0
                }
                val timeFormat = deviceInfo!!.statusInfo!!.getOptionals().getTimeFormat()
                setTimeZone(timeZoneData, isDaySum, timeFormat)
            }
        } else if (data != null && requestCode == 1004) {
            //语言
            AxiomHubDataManager.getInstance().getDeviceInfo(mDeviceId)?.run {
                // Rebuilds the language label from the hub's stored language type, not from the
                // returned intent data.
                val languageInfo = LanguageInfo(this.languageType.value, false)
                showDeviceName(languageInfo.capitalName)
            }
            val deviceExInfo = DeviceManager.getDevice(mDeviceId).local() as DeviceInfoExt?
            deviceExInfo?.statusExtInfo?.setUpgradeAvailable(0)
            deviceExInfo?.statusExtInfo?.save()

        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            //设备名称
            val deviceName = data?.getStringExtra("com.hikvision.hikconnect.EXTRA_NAME")
            // The new name is broadcast first, then this screen's label is updated. This activity
            // does not subscribe to that event itself.
            EventBus.getDefault().post(UpdateDeviceNameEvent(deviceName))
            device_name.text = deviceName
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            //延时参数
            val time = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
            presenter?.run {
                pendingPermeterDelayTime = time
                pendingSounderTime = null
                saveDeviceTime()
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            //报警时长
            val time = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
            // Same as the 1002 branch with the roles swapped: sounder time is set and delay time
            // is nulled.
            presenter?.run {
                pendingSounderTime = time
                pendingPermeterDelayTime = null
                saveDeviceTime()
            }
        } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            // 线路
            val lineStatus = data?.getIntExtra("line_switch_status", 0) ?: 0
            presenter?.run {
                this.lineStatus = lineStatus
                view.showTimeZone(lineStatus)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads data for the same mDeviceId; the new intent's extras are not read.
        presenter?.loadDeviceInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLanguage(event: RefreshLanguageEvent) {
        // Converts the event's language value to a display name the same way as the 1004 result
        // path.
        val languageInfo = LanguageInfo(event.language, false)
        tv_language!!.text = languageInfo.capitalName
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?){

    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        presenter?.run {
            // Clamps the volume to the device minimum in manageCap.sysVolume, which must already
            // be loaded. Example: with a minimum of 10, dragging to 4 stores 10 and showDelay
            // moves the bar back to 10; dragging to 30 stores 30.
            if (progress < manageCap?.sysVolume?.min!!) {
                volume = manageCap?.sysVolume?.min!!
                view.showDelay(volume , null)
            } else {
                volume = progress
                view.showDelay(volume , null)
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        presenter?.run {
            // Only sysVolume is filled in the request. Inside run, this is the presenter, so
            // SetVolumeListener receives the presenter and its view. The waiting dialog opens
            // before the async call, and the listener handles the outcome.
            val systemManageInfo = SystemManageInfo()
            systemManageInfo.manage = SystemManageInfo.Manage()
            systemManageInfo.manage?.sysVolume = volume
            view.showWaitingDialog()
            AlarmHostRepository.setSystemManageInfo(mDeviceId, systemManageInfo).asyncRemote(SetVolumeListener(this, view))
        }
    }


    //region View
    override fun updateDeviceInfo(deviceInfoExt: DeviceInfoExt) {
        // Fills the header from the local device record: the model image, the name, and the type
        // followed by the serial in brackets (type A with serial S shows "A(S)"). It then
        // reattaches the header click handler.
        val deviceType = deviceInfoExt.deviceModel
        device_image.setImageResource(deviceType.drawable1ResId)
        val deviceTypeSn = String.format("%s(%s)", deviceInfoExt.deviceInfo.getDeviceType(), deviceInfoExt.deviceSerial)
        device_name!!.text = deviceInfoExt.deviceInfo.getName()
        device_type_sn.text = deviceTypeSn
        device_type_sn.visibility = View.VISIBLE
        device_info_layout.setOnClickListener(this)
        device_info_arrow.visibility = View.VISIBLE

        // Offline hubs hide the whole version row. Online hubs also reveal the channel list row.
        if (deviceInfoExt.isOnline) {
            version_layout?.visibility = View.VISIBLE
            ly_ipc.visibility = View.VISIBLE
            // With an upgrade pending, the version text is blanked and the row opens the upgrade
            // screen through onClick. Otherwise the listener is removed, so taps on the row do
            // nothing.
            if (deviceInfoExt.deviceInfoEx.needsUpgrade()) {
                //需要升级
                version!!.text = ""
                version_newest!!.visibility = View.GONE
                version_notice.visibility = View.VISIBLE
                version_arrow.visibility = View.VISIBLE
                version_layout.setOnClickListener(this)
            } else {
                version!!.text = deviceInfoExt.deviceInfo.getVersion()
                version_notice.visibility = View.GONE
                version_arrow.visibility = View.GONE
                version_layout.setOnClickListener(null)
                val deviceExInfo = deviceInfoExt
                // The badge appears only when the flag is exactly 0. Any other value leaves the
                // badge's visibility as it was.
                if (deviceExInfo.statusExtInfo!!.getUpgradeAvailable() == 0) {
                    version_newest!!.visibility = View.VISIBLE
                }
            }
        } else {
            version_layout!!.visibility = View.GONE
        }
    }

    override fun showDeviceInfo(deviceExInfo: DeviceInfoExt) {
        // The time section needs the hub online and supportTimezone exactly 1; anything else hides
        // the section.
        if (deviceExInfo.isOnline && deviceExInfo.deviceSupport.supportTimezone == 1) {
            ly_device_time.visibility = View.VISIBLE
            //时区设置
            val timeZoneData = TimeZoneManage.getInstance().getTimeZoneByCode(deviceExInfo.statusInfo!!.getOptionals().getTzCode())
            // A zone code of 0 leaves the zone label's previous text in place.
            if (deviceExInfo.statusInfo!!.getOptionals().getTzCode() != 0) {
                timeZone!!.text = timeZoneData!!.getTzValue()
            }
            // The summer-time row appears only for zones that have summer time. Its switch shows
            // on only when getDaylightSavingTime() is 1.
            if (timeZoneData!!.isEnableSum()) {
                daylightSavingLly?.visibility = View.VISIBLE
                if (deviceExInfo.statusInfo?.getOptionals()!!.getDaylightSavingTime() == 1) {
                    daylightSavingBtn.setImageResource(R.drawable.autologin_on)
                } else {
                    daylightSavingBtn.setImageResource(R.drawable.autologin_off)
                }
            } else {
                daylightSavingLly.visibility = View.GONE
            }
            timeZoneLly.setOnClickListener(this)
            daylightSavingBtn.setOnClickListener(this)
        } else {
            ly_device_time.visibility = View.GONE
        }
    }


    /**
     * Reveals the arm-terminal row and tip, then paints the switch. The click handler decides the
     * next state from advanceConfigInfo, not from this image.
     */
    override fun setSwitchState(saAble: Boolean) {
        ly_arm_terminal.visibility = View.VISIBLE
        tv_arm_tip.visibility = View.VISIBLE
        if (null != iv_arm_terminal) {
            iv_arm_terminal.setImageResource(if (saAble) R.drawable.autologin_on else R.drawable.autologin_off)
        }
    }

    /**
     * Besides painting the switch, stores the state in enStandardChecked, which the iv_en click
     * inverts.
     */
    override fun setOptionChecked(enable: Boolean) {
        ly_en.visibility = View.VISIBLE
        enStandardChecked = enable
        if (enable) {
            iv_en.setImageResource(R.drawable.autologin_on)
        } else {
            iv_en.setImageResource(R.drawable.autologin_off)
        }
        tv_en_tip.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    override fun showVolume(value: Int) {
        ly_battery.visibility = View.VISIBLE
        tv_battery.text = value.toString() + "%"
    }

    /**
     * Drives the volume row: the label and bar position follow value. The bar's maximum changes
     * only for a non-null maxValue; onProgressChanged passes null to keep the current maximum.
     */
    override fun showDelay(value: Int, maxValue: Int?) {
        ly_volume.visibility = View.VISIBLE
        alarm_valume_value.text = value.toString()
        sound_seeker.progress = value
        maxValue?.run {
            sound_seeker.max = this
        }
    }

    /**
     * Sets the entry-delay label directly, formatted by StringUtils.formatDuration.
     */
    override fun showStatus(timeValue: Int) {
        tv_delay_time.visibility = View.VISIBLE
        tv_delay_time.text = StringUtils.formatDuration(timeValue)
    }

    /**
     * Sets the alarm-duration label the same way.
     */
    override fun showSecondaryValue(timeValue: Int) {
        tv_alarm_duration.visibility = View.VISIBLE
        tv_alarm_duration.text = StringUtils.formatDuration(timeValue)
    }

    /**
     * Makes both time rows visible. Each label shows only when its field in deviceTime is present,
     * and a null deviceTime hides both labels.
     */
    override fun showDeviceTime(deviceTimeInfo: DeviceTimeInfo) {
        ly_delay.visibility = View.VISIBLE
        ly_alarm_duration.visibility = View.VISIBLE
        // 进入延时
        if (deviceTimeInfo.deviceTime?.permeterDelayTime == null) {
            tv_delay_time.visibility = View.GONE
        } else {
            tv_delay_time.text = StringUtils.formatDuration(deviceTimeInfo.deviceTime?.permeterDelayTime!!)
            tv_delay_time.visibility = View.VISIBLE
        }

        // 报警时长
        if (deviceTimeInfo.deviceTime?.sounderTime == null) {
            tv_alarm_duration.visibility = View.GONE
        } else {
            tv_alarm_duration.visibility = View.VISIBLE
            tv_alarm_duration.text = StringUtils.formatDuration(deviceTimeInfo.deviceTime?.sounderTime!!)
        }
    }

    override fun showCommunicationStatus(resp: CommuniStatusResp) {
        ly_net.visibility = View.VISIBLE
        ly_wifi.visibility = View.VISIBLE
        ly_mobile.visibility = View.VISIBLE
        ly_data.visibility = View.VISIBLE

        // 有线
        val wiredStatus = InternetStatus.getInternetStatus(resp.wired)
        // The wired link shows only status text and never a signal icon.
        tv_ethernet.setText(wiredStatus.getResId())

        // wifi
        val wifiStatus = InternetStatus.getInternetStatus(resp.wifi)
        // A normal link shows only a signal icon with empty text. Any other state shows the status
        // text and removes the icon.
        if (wifiStatus == InternetStatus.NORMAL) {
            tv_wifi.text = ""
            //设置连着
            val wifiDrawable = when {
                // Wi-Fi bars: 4 or more uses the top icon, and 3 and 2 each have their own icon.
                // Anything lower, including 0 or negative values, gets the one-bar icon.
                resp.wifiSignal >= 4 -> {
                    R.drawable.wifi_5
                }
                resp.wifiSignal == 3 -> {
                    R.drawable.wifi_34
                }
                resp.wifiSignal == 2 -> {
                    R.drawable.wifi_2
                }
                else -> {
                    R.drawable.wifi_1
                }
            }
            tv_wifi.setCompoundDrawablesWithIntrinsicBounds(0, 0, wifiDrawable, 0)

        } else {

            tv_wifi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tv_wifi.setText(wifiStatus.getResId())
        }

        // 数据网络
        val mobileStatus = InternetStatus.getInternetStatus(resp.mobile)
        if (mobileStatus == InternetStatus.NORMAL) {
            tv_mobile.text = ""
            // The mobile mapping differs from Wi-Fi: 2, 3–4 and 5 each have an icon, while 1, 0
            // and values above 5 all get the one-bar icon.
            val drawableResId = when (resp.mobileSignal) {
                2 -> {
                    R.drawable.signal_2
                }
                3, 4 -> {
                    R.drawable.signal_34
                }
                5 -> {
                    R.drawable.signal_5
                }
                else -> {
                    R.drawable.signal_1
                }
            }
            tv_mobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0)
        } else {
            tv_mobile.setText(mobileStatus.getResId())
            tv_mobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        //流量
        tv_data!!.text = StringUtils.formatDataFlow(this@AxiomDeviceSettingActivity, resp.flow ?: 0f)
    }

    /**
     * Confirming hands over to presenter.deleteDevice; cancel only closes the dialog.
     */
    override fun showDeleteDeviceDlg() {
        //删除设备
        if (deleteDeviceDialog == null) {
            deleteDeviceDialog = AlertDialog.Builder(this)
                    .setMessage(getString(R.string.detail_del_device_btn_tip))
                    .setNegativeButton(R.string.hc_public_cancel, DialogInterface.OnClickListener { dialog, i ->
                    })
                    .setPositiveButton(R.string.hc_public_certain, DialogInterface.OnClickListener { dialog, which -> presenter?.deleteDevice() })
                    .create()
        }
        deleteDeviceDialog?.show()
    }

    /**
     * Builds the quit-share prompt used for shared devices. Confirming calls
     * presenter.deleteDevice, the same call as the owner's delete dialog.
     */
    override fun showLoadError() {
        if (quitShareDialog == null) {
            quitShareDialog = AlertDialog.Builder(this)
                    .setMessage(getString(R.string.quite_share_tips))
                    .setPositiveButton(R.string.hc_public_certain, DialogInterface.OnClickListener { dialog, which -> presenter?.deleteDevice() })
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setCancelable(true).create()
        }
        quitShareDialog?.show()
    }

    override fun showRebootDone() {
        // Only reveals the register-mode row; its click opens AlarmDeviceSelectActivity.
        ly_register_mode.visibility = View.VISIBLE
    }

    /**
     * Renders the line row from a status code. 0 and 1 show the disabled or enabled text, 3 shows
     * the retry button, and 4 shows the progress bar. Any other code changes only the visibility
     * of the row and its tip.
     */
    override fun showTimeZone(status: Int) {
        ly_line.visibility = View.VISIBLE
        tv_line_tip.visibility = View.VISIBLE
        when (status) {
            0 -> {
                //禁用
                progressbar.visibility = View.GONE
                tv_line_status.visibility = View.VISIBLE
                tv_line_status.setText(R.string.disabled)
                retry.visibility = View.GONE
            }
            1 -> {
                //启用
                progressbar.visibility = View.GONE
                tv_line_status.visibility = View.VISIBLE
                tv_line_status.setText(R.string.enabled)
                retry.visibility = View.GONE
            }
            3 -> {
                //加载失败
                progressbar.visibility = View.GONE
                tv_line_status.visibility = View.GONE
                retry.visibility = View.VISIBLE
            }
            4 -> {
                // 加载中
                progressbar.visibility = View.VISIBLE
                tv_line_status.visibility = View.GONE
                retry.visibility = View.GONE
            }
        }
    }

    override fun showAdvancedSettings() {
        // On confirm, auto logout is disabled and any pending one is cancelled before AP-mode
        // network configuration opens. That screen gets this hub's serial and the device type from
        // the presenter's loaded info, which may be null.
        if (netConfigDialog == null) {
            netConfigDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.reconfig_device_net_tips)
                    .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { dialog, which ->
                        presenter?.run {
                            AxiomHubDataManager.getInstance().setAutoLogoutDisabled(true)
                            LogoutManager.getInstance().cancelAutoLogout()
                            val navigation = ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
                            navigation?.openNetConfigPage(this.context as Activity, AddDeviceType.AXIOM_HUB, NetConfigType.AP_MODE, mDeviceId, this.deviceInfo?.deviceInfo?.getDeviceType())
                        }
                    })
                    .create()
        }
        netConfigDialog?.show()
    }

    override fun showRefresh() {
        // An informational notice whose only button closes it.
        if (upgradingDialog == null) {
            upgradingDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.upgrading_tip)
                    .setPositiveButton(R.string.hc_public_confirm, null)
                    .create()
        }
        upgradingDialog?.show()
    }

    override fun showDeviceName(name: String) {
        // Reveals and fills the language row. The 1004 result path also uses it to show the
        // language name.
        ly_language!!.visibility = View.VISIBLE
        tv_language!!.text = name
    }

    /**
     * This method and the two below only reveal rows; their actions are in onClick.
     */
    override fun showAccountEntry() {
        ly_account!!.visibility = View.VISIBLE
    }

    override fun showPrivacySettings() {
        ly_card!!.visibility = View.VISIBLE
        tv_card_tip.visibility = View.VISIBLE
    }

    override fun showApConfig() {
        ly_ap_config_content!!.visibility = View.VISIBLE
    }
    //endregion

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.device_info_layout -> {
                val navigation = ARouter.getInstance().navigation(DeviceSettingService::class.java)
                navigation.openDeviceSettingByChannel(this, mDeviceId, 1003)
            }
            R.id.timeZoneLly -> {
                presenter?.run {
                    // && binds tighter than ||. With user-list support, the tap is blocked unless
                    // parameter config is allowed; without it, shared devices are blocked.
                    // Example: supportsUserList true with config allowed passes, even for a shared
                    // device.
                    if ((supportsUserList && !isParameterConfigAllowed() || (deviceInfo?.isShared == true && !supportsUserList))) {
                        view.showToast(R.string.no_permission)
                        return
                    }

                    // Opens the picker on the hub's current zone code, with the result returning
                    // under 1005. An unknown code opens nothing.
                    val timeZoneData = TimeZoneManage.getInstance().getTimeZoneByCode(deviceInfo?.statusInfo?.getOptionals()!!.getTzCode())
                    if (timeZoneData != null) {
                        val navigation = ARouter.getInstance().navigation(DeviceSettingService::class.java)
                        navigation.openDeviceSettingByType(context as Activity, timeZoneData.getTzCode(), 1005)
                    }
                }
            }

            R.id.daylightSavingBtn -> {
                presenter?.run {
                    if (deviceInfo == null) {
                        return
                    }

                    if ((supportsUserList && !isParameterConfigAllowed() || (deviceInfo?.isShared == true && !supportsUserList))) {
                        view.showToast(R.string.no_permission)
                        return
                    }
                    val timeFormat = deviceInfo!!.statusInfo!!.getOptionals().getTimeFormat()
                    val tzCode = deviceInfo!!.statusInfo!!.getOptionals().getTzCode()
                    val timeZoneData = TimeZoneManage.getInstance().getTimeZoneByCode(tzCode)
                    // Toggles summer time: a current value of 1 sends 0, and any other value sends
                    // 1. The current zone and time format are reused.
                    val isDaySum = if (deviceInfo!!.statusInfo!!.getOptionals().getDaylightSavingTime() == 1) 0 else 1
                    setTimeZone(timeZoneData, isDaySum, timeFormat)
                }
            }

            R.id.ly_card -> startActivity(Intent(this, CardManagementActivity::class.java))

            R.id.ly_ap_config_content -> {
                presenter?.run {
                    // Only shared devices without user-list support are blocked. The dialog then
                    // starts the AP network flow.
                    if (!supportsUserList && deviceInfo?.isShared == true) {
                        view.showToast(R.string.no_permission)
                        return
                    }
                    view.showAdvancedSettings()
                }
            }

            R.id.ly_language -> {
                presenter?.run {
                    // With user-list support, the language row is governed by the upgrade
                    // permission rather than the parameter permission.
                    if (supportsUserList && !isUpgradeAllowed()) {
                        view.showToast(R.string.no_permission)
                        return
                    }
                    if ((deviceInfo?.isShared == true && !supportsUserList)) {
                        view.showToast(R.string.no_permission)
                        return
                    }
                    val deviceAxiom = deviceInfo?.deviceInfoEx?.getHeartbeatInterval()
                    val languageInfo = SwitchLanguageManager.findLanguageInfo(mDeviceId, context)
                    // For heartbeat intervals 0, 1 or 14, when no language info is found, the
                    // upgrading notice appears instead of the list.
                    if ((deviceAxiom != null && deviceAxiom == 0 || deviceAxiom != null && deviceAxiom == 1 || deviceAxiom != null && deviceAxiom == 14) && languageInfo == null) {
                        view.showRefresh()
                    } else {
                        // The language list reads the hub's serial from Axiom2DataManager.
                        Axiom2DataManager.getInstance().serialNo = mDeviceId
                        // Started for result 1004, so the language label and upgrade flag are
                        // refreshed on return.
                        val mIntent = Intent(context, LanguageListActivity::class.java)
                        (context as Activity).startActivityForResult(mIntent, 1004)  //语言
                    }
                }
            }

            R.id.version_layout -> {
                presenter?.run {
                    // Same shape as the parameter permission check, but using isUpgradeAllowed.
                    if (supportsUserList && !isUpgradeAllowed() || (deviceInfo?.isShared == true && !supportsUserList)) {
                        view.showToast(R.string.no_permission)
                        return
                    }
                    val navigation = ARouter.getInstance().navigation(DeviceSettingService::class.java)
                    navigation.openDeviceUpgrade(context, mDeviceId)
                }
            }

            R.id.ly_account -> {
                presenter?.run {
                    val intent = Intent(context, AccountManagementActivity::class.java)
                    intent.putExtra("com.hikvision.hikconnectEXTRA_USER_INFO", currentUser as Serializable)
                    context.startActivity(intent)
                }
            }

            R.id.iv_en -> {
                presenter?.run {
                    // Any shared device is blocked, whatever its user-list support.
                    if ((deviceInfo?.isShared == true)) {
                        view.showToast(R.string.no_permission)
                        return
                    }
                    // The request carries the enum name of the target standard. SwitchEnListener
                    // receives isEn and, inside run, the presenter as this.
                    val isEn = !enStandardChecked
                    val reqInfo = CertificationStandardReq()
                    reqInfo.CertificationStandard = CertificationStandard()
                    reqInfo.CertificationStandard?.standard = if (isEn) CertiStandard.EN.name else CertiStandard.NORMAL.name
                    view.showWaitingDialog()
                    AlarmHostRepository.setCertificationStandard(mDeviceId, reqInfo).asyncRemote(SwitchEnListener(this, isEn, view))
                }
            }

            R.id.iv_arm_terminal -> {
                presenter?.run {
                    if ((supportsUserList && !isParameterConfigAllowed() || (deviceInfo?.isShared == true && !supportsUserList))) {
                        view.showToast(R.string.no_permission)
                        return
                    }
                    var envent = false
                    // A null config or flag counts as disabled, so the click asks to enable.
                    if (advanceConfigInfo?.AdvancedParameter?.armProcessEnabled == true) {
                        envent = true
                    }
                    if (envent) {
                        setArmProcessEnabled(false)
                    } else {
                        setArmProcessEnabled(true)
                    }
                }
            }
            R.id.ly_register_mode -> {
                val intent = Intent(this@AxiomDeviceSettingActivity, AlarmDeviceSelectActivity::class.java)
                intent.putExtra("key_device_type", 6)
                intent.putExtra("com.hikvision.hikconnectEXTRA_FROM_AXIOM", true)
                startActivity(intent)
            }
            R.id.ly_alarm_duration -> {
                //报警时长
                presenter?.run {
                    // The argument picks which time to select: 2 for this alarm-duration row, 1
                    // for the delay row below.
                    requestTimeSelect(2)
                }
            }
            R.id.ly_delay -> {
                //进入延时
                presenter?.run {
                    requestTimeSelect(1)
                }
            }
            R.id.ly_ipc -> {
                presenter?.run {
                    if ((supportsUserList && !isParameterConfigAllowed() || (deviceInfo?.isShared == true && !supportsUserList))) {
                        view.showToast(R.string.no_permission)
                        return
                    }
                    val intent = Intent(context, ChannelListActivity::class.java)
                    context.startActivity(intent)
                }
            }
            R.id.ly_line ->{
                presenter?.run {
                    // The line screen opens only when lineStatus is not -1. Its result comes back
                    // under 1006.
                    if ( lineStatus != -1){
                        val navigation = ARouter.getInstance().navigation(DeviceSettingService::class.java)
                        navigation.openDeviceSettingWithName(context as Activity, lineStatus, mDeviceId, 1006)
                    }
                }
            }
            R.id.retry ->{
                presenter?.run {
                    // Reloads the line status. Status 3 is the state that shows this retry button.
                    loadLineSwitchStatus()
                }
            }
            R.id.delete_device -> {
                presenter?.run {
                    // Order matters. Shared devices get the quit-share dialog and return before
                    // the button event is logged. Devices flagged shared in deviceInfoEx then get
                    // a toast, and only the rest reach the delete confirmation. deviceInfo must be
                    // loaded before this tap.
                    if (deviceInfo!!.isShared) {
                        view.showLoadError()
                        return
                    }

                    YsLog.log(AppBtnEvent(140015))
                    if (deviceInfo!!.deviceInfoEx.isSharedDevice()) {
                        view.showToast(R.string.tenant_device_cannot_delete)
                        return
                    }
                    view.showDeleteDeviceDlg()
                }
            }
        }
    }

    /**
     * Empty companion object; it holds no members.
     */
    companion object
}
