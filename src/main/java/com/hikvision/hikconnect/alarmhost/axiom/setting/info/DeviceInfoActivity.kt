/*
 * Shows an alarm hub's model, serial, firmware state, time zone and daylight saving, language,
 * battery, network status and certification-standard switch, and turns taps on these rows into
 * permission checks, settings screens or presenter calls. onCreate loads the cached device record,
 * renders it at once, and for an online device merges a set of repository requests into one stream
 * that the presenter subscribes to with a NormalDataSubscriber. Screen updates go through
 * mPresenter.deviceView, and the DeviceInfoContract.View methods here fill in and reveal rows that
 * start hidden. The time zone picker (request 1005) and the language list (request 1004) report
 * back through onActivityResult.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.info

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom2.language.LanguageListActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.axiom2.http.bean.CommuniStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.InternetStatus
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.TimeZoneManage
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_axiom_device_info.*

/**
 * 设备信息页面
 */
class DeviceInfoActivity : BaseAxiomActivity(), View.OnClickListener, DeviceInfoContract.View {
    // Read once at construction and used only by the language-result branch of onActivityResult;
    // every other path uses mPresenter.deviceSerial.
    private val deviceId: String = AxiomHubDataManager.getInstance().getDeviceSerial()
    private lateinit var mPresenter: DeviceInfoPresenter
    // Both dialogs are built on first use and then reused, so each is created at most once per
    // activity instance.
    private var enDialog: AlertDialog? = null
    private var upgradingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_axiom_device_info)
        title_bar.setTitle(R.string.kDeviceInfo)
        title_bar.addBackButton()
        timeZoneLly.setOnClickListener(this)
        daylightSavingBtn.setOnClickListener(this)
        ly_language.setOnClickListener(this)
        ly_language.setOnClickListener(this)
        version_layout.setOnClickListener(this)
        iv_en.setOnClickListener(this)

        // The presenter receives this activity for both constructor arguments, and the later view
        // calls go through mPresenter.deviceView.
        mPresenter = DeviceInfoPresenter(this, this)
        // local() reads the cached device record. When it is null the activity finishes and
        // returns before any request starts, so the later !! uses of deviceInfo in onCreate rely
        // on this check.
        mPresenter.deviceInfo = DeviceManager.getDevice(mPresenter.deviceSerial).local()
        if (mPresenter.deviceInfo == null) {
            (mPresenter.context as Activity).finish()
            return
        }
        // The cached record is drawn before any network reply, so the model, serial and time rows
        // appear without waiting.
        mPresenter.deviceView.showDeviceInfo(mPresenter.deviceInfo!!)
        mPresenter.deviceView.refreshDeviceInfo(mPresenter.deviceInfo!!)

        // Offline devices get no requests and no waiting dialog, so the screen keeps only the
        // cached values.
        if (mPresenter.deviceInfo!!.isOnline) {
            mPresenter.deviceView.showWaitingDialog()
            val list = ArrayList<Observable<Optional<Any>>>()
            // 请求电池相关信息
            list.add(AlarmHostRepository.getBatteryStatus(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
            // 请求通讯相关信息
            list.add(AlarmHostRepository.getCommunication(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
            // Each capability request is added only when CapabilityManager has no cached value, so
            // later visits send fewer requests.
            if (CapabilityManager.getInstance().getConfigCap(mPresenter.deviceSerial) == null) {
                // 请求主机配置能力
                list.add(AlarmHostRepository.getHostConfigCap(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
            }
            val res = CapabilityManager.getInstance().getDeviceAllLanguage(mPresenter.deviceSerial)
            // A hybrid device gets the device-info request only when its cached language
            // capability says upgradeFirmWareEnabled is true. A null capability counts as false,
            // so a hybrid hub with nothing cached skips it.
            if (!mPresenter.isHybrid || (res?.upgradeFirmWareEnabled == true)) {
                // 请求设备信息，固件信息等
                list.add(AlarmHostRepository.getDeviceInfo(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
            }
            // 语言和认证标准信息
            list.add(AlarmHostRepository.getSystemManageInfo(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
            // The cached capability is stored on the presenter before the check, so the presenter
            // has it even when no request is sent.
            mPresenter.manageCap = CapabilityManager.getInstance().getSystemManageCap(mPresenter.deviceSerial)
            if (mPresenter.manageCap == null) {
                list.add(AlarmHostRepository.getSystemManageCap(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
            }
            // The user list, security capability and permission list are requested only in
            // standard mode, which is the mode where the click handlers consult hasParameterConfig
            // and hasUpgradePermission.
            if (mPresenter.isStandardEnabled) {
                // 获取用户列表
                list.add(AlarmHostRepository.getUserList(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
                mPresenter.securityCap = CapabilityManager.getInstance().getSecurityCap(mPresenter.deviceSerial)
                if (mPresenter.securityCap == null) {
                    list.add(AlarmHostRepository.getSecurityCap(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
                }
                //获取权限列表
                list.add(AlarmHostRepository.getUserPermissionList(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
            }

            if (mPresenter.deviceInfo!!.deviceSupport.supportEnStandard == 1) {
                mPresenter.certificationCap = CapabilityManager.getInstance().getCertificationStandardCap(mPresenter.deviceSerial)
                if (mPresenter.certificationCap == null) {
                    list.add(AlarmHostRepository.getCertificationStandardCap(mPresenter.deviceSerial).rxGet() as Observable<Optional<Any>>)
                }
            }

            // mergeDelayError lets every source finish even if one fails and reports the error at
            // the end. For example, an online non-hybrid hub with no caches, standard mode off and
            // no EN support merges 6 sources: battery, communication, config cap, device info,
            // system info and system cap.
            val observable = Observable.mergeDelayError(list) as Observable<Optional<*>>
            mPresenter.subscribeOnMainThread(observable, NormalDataSubscriber(mPresenter))
        }
    }

    /**
     * Description 展示设备详情
     */
    override fun showDeviceInfo(device: DeviceInfoExt) {
        // 设备型号
        deviceModelTv.text = device.deviceInfo.getDeviceType()
        serialNumberTv.text = device.deviceInfo.deviceSerial
        if (device.isOnline) {
            // 在线设备显示当前、最新版本
            version_layout?.visibility = VISIBLE
            // When an upgrade is needed, the version text is cleared and the row stays tappable.
            // Otherwise its listener is removed, which overrides the listener set in onCreate.
            if (device.deviceInfoEx.needsUpgrade()) {
                // 需要升级
                version.text = ""
                version_newest.visibility = GONE
                version_notice.visibility = VISIBLE
                version_arrow.visibility = VISIBLE
                version_layout.setOnClickListener(this)
            } else {
                version.text = device.deviceInfo.getVersion()
                version_notice.visibility = GONE
                version_arrow.visibility = GONE
                version_layout.setOnClickListener(null)
                // statusExtInfo is required here. An upgradeAvailable value of 0 shows the
                // "newest" marker, and onActivityResult writes 0 after a language change.
                if (device.statusExtInfo!!.getUpgradeAvailable() == 0) {
                    version_newest.visibility = VISIBLE
                }
            }
        } else {
            // 离线设备不显示固件版本
            version_layout.visibility = GONE
        }
    }

    /**
     * Description 展示设备时间
     */
    override fun refreshDeviceInfo(info: DeviceInfoExt) {
        // Both conditions must hold: an online hub with supportTimezone other than 1 also hides
        // the time row.
        if (info.isOnline && info.deviceSupport.supportTimezone == 1) {
            // 在线设备显示时区、夏令时
            ly_device_time.visibility = VISIBLE
            // The zone found for the device's code is dereferenced with !! below even when the
            // code is 0, so the lookup must return a zone for every code the hub reports.
            val timeZoneData = TimeZoneManage.getInstance().getTimeZoneByCode(info.statusInfo!!.getOptionals().getTzCode())
            // With code 0 the time zone text keeps its layout value.
            if (info.statusInfo!!.getOptionals().getTzCode() != 0) {
                //没有时区时不显示时区
                timeZone!!.text = timeZoneData!!.tzValue
            }
            if (timeZoneData!!.isEnableSum()) {
                // 支持夏令时的时区才可以显示设置夏令时
                daylightSavingLly?.visibility = VISIBLE
                // A daylightSavingTime value of 1 means on; any other value shows the off image.
                if (info.statusInfo?.getOptionals()!!.getDaylightSavingTime() == 1) {
                    // 夏令时开启
                    daylightSavingBtn.setImageResource(R.drawable.autologin_on)
                } else {
                    // 夏令时关闭
                    daylightSavingBtn.setImageResource(R.drawable.autologin_off)
                }
            } else {
                daylightSavingLly.visibility = GONE
            }
            // These listeners are set again each time this runs, on top of those set in onCreate.
            timeZoneLly.setOnClickListener(this)
            daylightSavingBtn.setOnClickListener(this)
        } else {
            // 离线或不支持时区的设备不显示设备时间
            ly_device_time.visibility = GONE
        }
    }

    // The language row stays hidden until a name arrives from here.
    override fun showLanguage(name: String) {
        ly_language.visibility = VISIBLE
        tv_language.text = name
    }

    @SuppressLint("SetTextI18n")
    override fun showBatteryLevel(battery: Int) {
        ly_battery.visibility = VISIBLE
        // For example, 85 is shown as "85%".
        tv_battery.text = "$battery%"
    }

    // All four network rows are revealed on any response, whatever the status values.
    override fun showCommunicationStatus(resp: CommuniStatusResp) {
        ly_net.visibility = VISIBLE
        ly_wifi.visibility = VISIBLE
        ly_mobile.visibility = VISIBLE
        ly_data.visibility = VISIBLE
        // 有线
        val wiredStatus = InternetStatus.getInternetStatus(resp.wired)
        tv_ethernet.setText(wiredStatus.resId)
        // WIFI
        val wifi = InternetStatus.getInternetStatus(resp.wifi)
        // Signal mapping: 4 or more gives wifi_5, 3 gives wifi_34, 2 gives wifi_2, and anything
        // else, including 0 or negative values, gives wifi_1.
        if (wifi == InternetStatus.NORMAL) {
            tv_wifi.text = ""
            tv_wifi.setCompoundDrawablesWithIntrinsicBounds(0, 0, when {
                resp.wifiSignal >= 4 -> R.drawable.wifi_5
                resp.wifiSignal == 3 -> R.drawable.wifi_34
                resp.wifiSignal == 2 -> R.drawable.wifi_2
                else -> R.drawable.wifi_1
            }, 0)
        } else {
            // The icon is cleared so a non-normal link shows only its status text.
            tv_wifi.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tv_wifi.setText(wifi.resId)
        }
        // 移动
        val mobile = InternetStatus.getInternetStatus(resp.mobile)
        if (mobile == InternetStatus.NORMAL) {
            tv_mobile.text = ""
            // Only exactly 5 maps to signal_5, so a value of 6 falls to signal_1, unlike the Wi-Fi
            // scale, where any value of 4 or more gets the top icon.
            tv_mobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, when (resp.mobileSignal) {
                5 -> R.drawable.signal_5
                3, 4 -> R.drawable.signal_34
                2 -> R.drawable.signal_2
                else -> R.drawable.signal_1
            }, 0)
        } else {
            tv_mobile.setText(mobile.resId)
            tv_mobile.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // 流量
        tv_data.text = StringUtils.formatDataFlow(this, resp.flow ?: 0f)
    }

    // The confirm button has no listener, so tapping it only dismisses the dialog.
    override fun showUpgradingDialog() {
        if (upgradingDialog == null) {
            upgradingDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.upgrading_tip)
                    .setPositiveButton(R.string.hc_public_confirm, null)
                    .create()
        }
        upgradingDialog?.show()
    }

    override fun showCertificationStandard(isEn: Boolean) {
        ly_en.visibility = VISIBLE
        // The switch image only mirrors isEn. Taps go through onClick, which decides the new
        // value.
        iv_en.setImageResource(if (isEn) R.drawable.autologin_on else R.drawable.autologin_off)

        // 对话提示语句
        tv_en_tip.visibility = VISIBLE
    }

    /**
     * Description 点击事件
     */
    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            // 时区
            R.id.timeZoneLly -> {
                // Access rule: outside standard mode any user passes this check, but a shared
                // device is then refused below. In standard mode the user needs parameter-config
                // permission. For example, non-standard and shared leads to the no_permission
                // toast from the inner branch.
                if (!mPresenter.isStandardEnabled || mPresenter.hasParameterConfig()) {
                    // 非共享或者是管理员
                    if (mPresenter.deviceInfo == null || !mPresenter.deviceInfo!!.isShared || mPresenter.isStandardEnabled) {
                        // The current zone code is handed to the picker, and the picked zone
                        // returns under request 1005. If no zone matches, the tap does nothing and
                        // shows no message.
                        val timeZoneData = TimeZoneManage.getInstance().getTimeZoneByCode(mPresenter.deviceInfo?.statusInfo?.getOptionals()!!.getTzCode())
                        if (timeZoneData != null) {
                            ARouter.getInstance().navigation(DeviceSettingService::class.java)
                                    .openDeviceSettingByType(mPresenter.context as Activity, timeZoneData.tzCode, 1005)
                        }
                        return
                    }
                    mPresenter.deviceView.showToast(R.string.no_permission)
                    return
                }
                mPresenter.deviceView.showToast(R.string.no_permission)
            }
            // 夏令时
            R.id.daylightSavingBtn -> {
                if (mPresenter.deviceInfo == null) {
                    return
                }
                if (!mPresenter.isStandardEnabled || mPresenter.hasParameterConfig()) {
                    // 非共享或者是管理员
                    if (mPresenter.deviceInfo == null || !mPresenter.deviceInfo!!.isShared || mPresenter.isStandardEnabled) {
                        val timeFormat = mPresenter.deviceInfo!!.statusInfo!!.getOptionals().getTimeFormat()
                        val timeZone = TimeZoneManage.getInstance().getTimeZoneByCode(mPresenter.deviceInfo!!.statusInfo!!.getOptionals().getTzCode())
                        // 夏令时
                        val enableSummerTime = if (mPresenter.deviceInfo!!.statusInfo!!.getOptionals().getDaylightSavingTime() == 1) 0 else 1
                        // Saves the current zone and time format unchanged, with only the
                        // daylight-saving flag flipped.
                        mPresenter.saveTimeZone(timeZone, enableSummerTime, timeFormat)
                        return
                    }
                    mPresenter.deviceView.showToast(R.string.no_permission)
                    return
                }
                mPresenter.deviceView.showToast(R.string.no_permission)
            }
            // 语音播报
            R.id.ly_language -> {
                // Standard mode requires upgrade permission. Outside standard mode, shared devices
                // are refused by the next check.
                if (mPresenter.isStandardEnabled && !mPresenter.hasUpgradePermission()) {
                    mPresenter.deviceView.showToast(R.string.no_permission)
                    return
                }
                if (mPresenter.deviceInfo != null && mPresenter.deviceInfo!!.isShared && !mPresenter.isStandardEnabled) {
                    mPresenter.deviceView.showToast(R.string.no_permission)
                    return
                }
                val versionId = mPresenter.deviceInfo?.deviceInfoEx?.getHeartbeatInterval()

                val languageInfo = SwitchLanguageManager.findLanguageInfo(mPresenter.deviceSerial!!, mPresenter.context)
                // && binds tighter than ||, so the list opens when versionId is null, when it is
                // none of 0, 1 or 14, or when a language entry exists. For example, 14 with no
                // entry shows the upgrading dialog, while 14 with an entry opens the list.
                if ((versionId == null || versionId != 0
                                && versionId != 1 && versionId != 14) || languageInfo != null) {
                    // The language list reads the hub's serial from Axiom2DataManager.
                    Axiom2DataManager.getInstance().serialNo = mPresenter.deviceSerial
                    val intent = Intent(mPresenter.context, LanguageListActivity::class.java)
                    (mPresenter.context as Activity).startActivityForResult(intent, 1004)
                } else {
                    mPresenter.deviceView.showUpgradingDialog()
                }
            }
            // The same upgrade-permission rule as the language row applies, but shared devices
            // outside standard mode are not refused here.
            R.id.version_layout -> {
                if (mPresenter.isStandardEnabled && !mPresenter.hasUpgradePermission()) {
                    mPresenter.deviceView.showToast(R.string.no_permission)
                    return
                }

                val service = ARouter.getInstance().navigation(DeviceSettingService::class.java)
                service.openDeviceNetworkSetting(
                        mPresenter.context, mPresenter.deviceSerial!!)
            }
            R.id.iv_en -> {
                // In standard mode a tap turns the standard off. Otherwise the first tap only
                // shows the explanation dialog and marks it shown, and a later tap turns the
                // standard on.
                if (mPresenter.isStandardEnabled || mPresenter.enDialogShown) {
                    if (mPresenter.isStandardEnabled) {
                        mPresenter.setCertificationStandard(false)
                    } else {
                        mPresenter.setCertificationStandard(true)
                    }
                } else {
                    mPresenter.enDialogShown = true
                    mPresenter.deviceView.showEnDialog()
                }
            }
        }
    }

    // The same lazy build-once pattern as the upgrading dialog.
    override fun showEnDialog() {
        if (enDialog == null) {
            enDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.en_dialog_message)
                    .setPositiveButton(R.string.hc_public_confirm, null)
                    .create()
        }
        enDialog?.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The time zone result is handled whenever data is present, whatever the resultCode.
        if (requestCode == 1005 && data != null) {
            val timeZoneData = data.getSerializableExtra("timeZone") as TimeZoneData
            if (mPresenter.deviceInfo != null) {
                // 夏令时
                val enableSummerTime = if (timeZoneData.isEnableSum()) 1 else 0
                mPresenter.saveTimeZone(timeZoneData, enableSummerTime, mPresenter.deviceInfo!!.statusInfo!!.getOptionals().getTimeFormat())
            }
        } else if (resultCode == Activity.RESULT_OK
                && requestCode == 1004) {
            // After a language change the label is refreshed from the cache the language list
            // wrote, and the locally stored upgrade flag is reset to 0 and persisted.
            val deviceInfo = Axiom2DataManager.getInstance().getDeviceInfo(deviceId)
            // If no device info is cached for deviceId, the language label keeps its old text.
            deviceInfo?.run {
                showLanguage(LanguageInfo(languageType.value, false).capitalName)
            }
            val ext: DeviceInfoExt? = DeviceManager.getDevice(deviceId).local()
            // With 0 stored, the next showDeviceInfo run that finds no upgrade needed shows the
            // "newest" marker.
            ext?.statusExtInfo?.setUpgradeAvailable(0)
            ext?.statusExtInfo?.save()
        }
    }

    companion object
}
