/*
 * Shows and edits a device's system settings: language, time zone, a daylight-saving switch and a
 * DST configuration entry. onCreate hides the time rows, registers with EventBus and starts the
 * presenter; showDeviceInfo and showLanguage then fill the rows. Clicks check the presenter's
 * permission flags, then either toggle daylight saving through configTimeZone or open another
 * screen through Axiom2Service with request code 11 (language), 12 (time zone) or 13 (DST).
 * onActivityResult applies each returned result and redraws the affected rows.
 */
package com.hikvision.hikconnect.axiom2.setting.system

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.eventbus.RefreshLanguageEvent
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo
import com.hikvision.hikconnect.axiom2.model.HCTimeZoneInfo
import com.hikvision.hikconnect.axiom2.setting.subsystem.model.LanguageInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import kotlinx.android.synthetic.main.activity_system_config_axiom2_component.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements SystemConfigContract.View, so the three show methods below are the callbacks a
 * presenter holding this view can call.
 */
class SystemConfigActivity : BaseActivity(), View.OnClickListener, SystemConfigContract.View {
    /**
     * Built on the first showUpgradingDialog call and reused after that.
     */
    private var upgradingDialog: AlertDialog? = null
    /**
     * Read once when the activity is constructed; request 11 results use it to re-read cached
     * device info and reset the upgrade flag.
     */
    private val deviceId = Axiom2DataManager.getInstance().serialNo
    /**
     * Holds the time zone looked up in the last showDeviceInfo call.
     */
    private var timeZoneInfo: HCTimeZoneInfo? = null
    private lateinit var presenter: SystemConfigPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_config_axiom2_component)
        title_bar.setTitle(R.string.kConfig)
        title_bar.addBackButton(View.OnClickListener {
            this@SystemConfigActivity.finish()
        })
        ly_language.setOnClickListener(this)
        timeZoneLly.setOnClickListener(this)
        daylightSavingBtn.setOnClickListener(this)
        dstLly.setOnClickListener(this)
        // The time rows stay hidden until showDeviceInfo decides which ones apply to this device.
        device_time_title.visibility = View.GONE
        ly_device_time.visibility = View.GONE
        daylightSavingLly.visibility = View.GONE
        dstLly.visibility = View.GONE
        // Paired with unregister in onDestroy, so refreshLanguage receives events only while the
        // activity exists.
        EventBus.getDefault().register(this)
        presenter = SystemConfigPresenter(this, this)
        presenter.init()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ly_language -> {//语言
                // Access is denied when initFlag is set but the remote upgrade permission is
                // missing; shared devices are refused only when initFlag is false.
                if (presenter.initFlag && !presenter.hasRemoteUpgrade()) {
                    showToastRes(R.string.no_permission)
                    return
                } else {
                    if (presenter.deviceInfo?.isShared == true && !presenter.initFlag) {
                        //分享设备不支持跳转到语言配置界面
                        showToastRes(R.string.no_permission)
                        return
                    }
                    // A false return means the language screen was not opened, so the upgrading
                    // prompt is shown instead; request code 11 is handled in onActivityResult.
                    if (!ARouter.getInstance().navigation(Axiom2Service::class.java).gotoLanguageList(presenter.context, presenter.deviceId, presenter.deviceInfo?.channelNum, 11)) {
                        //未完成升级包更新
                        showUpgradingDialog()
                    }
                }
            }
            R.id.timeZoneLly -> {//时区
                if (presenter.initFlag && !presenter.hasRemotePermission()) {
                    showToastRes(R.string.no_permission)
                    return
                } else {
                    if (presenter.deviceInfo?.isShared == true && !presenter.initFlag) {
                        //分享设备不支持跳转到时区配置界面
                        showToastRes(R.string.no_permission)
                        return
                    }
                    // The chooser opens with request code 12 only if the device's current tzCode
                    // resolves to a known zone.
                    ARouter.getInstance().navigation(Axiom2Service::class.java).getHCTimeZoneInfo(presenter.deviceInfo!!.tzCode!!)?.let {
                        ARouter.getInstance().navigation(Axiom2Service::class.java).gotoChooseTimeZoneForResult(presenter.context as Activity, it.tzCode, 12)
                    }
                }
            }
            R.id.daylightSavingBtn -> {
                // Without device info there is no state to toggle.
                presenter.deviceInfo?:return
                if (presenter.initFlag && !presenter.hasRemotePermission()) {
                    showToastRes(R.string.no_permission)
                } else {
                    if (presenter.deviceInfo?.isShared == true && !presenter.initFlag) {
                        //分享设备不支持跳转到时区配置界面
                        showToastRes(R.string.no_permission)
                    } else {
                        val alarmCount = presenter.deviceInfo?.alarmCount ?: 0
                        // Elvis binds tighter than !=, so this reads (daylightSavingTime ?: 0) !=
                        // 1: a stored 1 gives false and sends 0, while 0 or null gives true and
                        // sends 1, which toggles the current state.
                        val isEnableSum = presenter.deviceInfo?.daylightSavingTime ?: 0 != 1
                        val timeZone = ARouter.getInstance().navigation(Axiom2Service::class.java).getHCTimeZoneInfo(presenter.deviceInfo?.tzCode
                            ?: 0)
                        presenter.configTimeZone(timeZone, if (isEnableSum) 1 else 0, alarmCount)
                    }
                }
            }
            R.id.dstLly -> {
                // The current DST settings are passed to the DST screen as a string, which is
                // empty when none are known; request code 13.
                val dstFmt = presenter.deviceInfo?.timeDstInfo?.toString() ?: ""
                ARouter.getInstance().navigation(Axiom2Service::class.java).gotoConfigDSTForResult(presenter.context as Activity, dstFmt, 13)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLanguage(event: RefreshLanguageEvent) {
        // Converts the event's language value to its display name.
        tv_language.text = LanguageInfo(event.language).displayName
    }

    override fun showDeviceInfo(deviceInfo: HCDeviceInfo) {
        // Resetting every row first lets this method run again, as it does after request 13,
        // without stale rows staying visible.
        device_time_title.visibility = View.GONE
        ly_device_time.visibility = View.GONE
        daylightSavingLly.visibility = View.GONE
        dstLly.visibility = View.GONE
        if (deviceInfo.isOnline && deviceInfo.supportTimeZone) {
            val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
            //支持时区配置
            ly_device_time.visibility = View.VISIBLE
            timeZoneInfo = service.getHCTimeZoneInfo(deviceInfo.tzCode!!)
            // A tzCode of 0 or an unknown zone leaves the label unchanged.
            if (deviceInfo.tzCode != 0 && timeZoneInfo != null) {
                //时区
                timeZone!!.text = timeZoneInfo!!.tzValue
            }
            // HC_APP gets an on/off switch, shown only when the zone supports daylight saving;
            // other app types get a DST row instead.
            if (service.getAppType() == Axiom2Service.HC_APP) {
                //是否启用夏令时
                if (timeZoneInfo?.isEnableSum == true) {
                    daylightSavingLly?.visibility = View.VISIBLE
                    // Only a value of 1 counts as on, which matches the toggle in onClick.
                    if (deviceInfo.daylightSavingTime == 1) {
                        //夏令时开启状态
                        daylightSavingBtn.setImageResource(R.drawable.autologin_on)
                    } else {
                        daylightSavingBtn.setImageResource(R.drawable.autologin_off)
                    }
                }
            } else {
                dstLly.visibility = View.VISIBLE
                val dstInfo = deviceInfo.timeDstInfo?.dstInfo?:null
                // The row reads enabled whenever dstInfo is present, and disabled otherwise.
                val dstStatus = if (dstInfo == null) R.string.disabled else R.string.enabled
                this.dstStatus.setText(dstStatus)
            }
        } else {
            device_time_title.visibility = View.GONE
            ly_device_time.visibility = View.GONE
        }
    }

    override fun showLanguage(language: String) {
        ly_language.visibility = View.VISIBLE
        tv_language.text = language
    }

    override fun showUpgradingDialog() {
        // Created lazily; the confirm button has no listener and only closes the dialog.
        if (upgradingDialog == null) {
            upgradingDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.upgrading_tip)
                    .setPositiveButton(R.string.hc_public_confirm, null).create()
        }
        upgradingDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any non-null data is applied whatever the result code. The daylight-saving flag
            // comes from the chosen zone's isEnableSum, so a zone without it sends 0.
            12 -> {
                //选择的时区返回
                if (data != null) {
                    presenter?.let {
                        val hcTimeZoneInfo = ARouter.getInstance().navigation(Axiom2Service::class.java).timeZoneData2HCTimeZoneInfo(data)
                        if (it.deviceInfo != null) {
                            val alarmCount = it.deviceInfo?.alarmCount ?: 0
                            it.configTimeZone(hcTimeZoneInfo, if (hcTimeZoneInfo.isEnableSum) 1 else 0, alarmCount)
                        }
                    }
                }
            }
            11 -> {
                // Only a confirmed language change refreshes the label from cached device info and
                // records 0 through saveDeviceUpgrade for this device.
                if (resultCode == Activity.RESULT_OK) {
                    val deviceInfo = Axiom2DataManager.getInstance().getDeviceInfo(deviceId)
                    deviceInfo?.let {
                        showLanguage(LanguageInfo(it.languageType.value).displayName)
                    }
                    ARouter.getInstance().navigation(Axiom2Service::class.java).saveDeviceUpgrade(deviceId, 0)
                }
            }
            13 -> {
                //重新获取设备信息
                presenter.let {
                    // Device info is fetched again after the DST screen returns, whatever its
                    // result, and every row is redrawn.
                    val deviceInfo = ARouter.getInstance().navigation(Axiom2Service::class.java).getHCDeviceInfo(it.deviceId)
                    showDeviceInfo(deviceInfo!!)
                }
            }
        }
    }

    companion object
}
