/*
 * Shows one device's settings as a vertical list, one row per setting type. The device id from the
 * launching intent is used to read the local device record from DeviceManager, and the page closes
 * if either is missing. The presenter fills the list by calling setSettingTypes back through the
 * View contract. Results from child screens are routed by request code to the matching row holder,
 * and then every visible holder also gets the raw codes. EventBus registration in onCreate is
 * paired with unregistering in onDestroy, where visible holders are released and the adapter's
 * shared disposables are cleared.
 */
package com.hikvision.hikconnect.devicesetting.setting

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.devicesetting.holder.DeviceLanguageHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceTimeHolder
import com.hikvision.hikconnect.devicesetting.holder.LineLinkHolder
import com.hikvision.hikconnect.devicesetting.holder.VideoEncyptHolder
import com.hikvision.hikconnect.devicesetting.holder.VideoModelHolder
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.widget.timepiker.TimePaternData
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.eventbus.AlarmingTimeUpdateEvent
import com.hikvision.hikconnect.sdk.eventbus.DeviceSettingInfoRefreshEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateDeviceNameEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import kotlinx.android.synthetic.main.device_setting_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.hikvision.hikconnect.devicesetting.R

/**
 * Description : 设备设置页
 */
@Route(path = "/devicesetting/device/setting")
class DeviceSettingActivity : BaseActivity(), InfoProvider, DeviceSettingContract.View {
    /**
     * Both are held as Lazy objects and delegated further down, so the adapter is first built when
     * onCreate attaches it. The activity serves as both Context and InfoProvider for the adapter,
     * and as the View for the presenter.
     */
    private val adapterLazy = lazy { DeviceSettingAdapter(this, this) }
    private val presenterLazy = lazy { DeviceSettingPresenter(this) }
    private var deviceInfo: DeviceInfoExt? = null

    override fun getActivity(): BaseActivity? {
        return this
    }

    override fun getDeviceInfo(): DeviceInfoExt? {
        return deviceInfo
    }

    private var deviceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Locks the page to portrait before the base class creates it.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_setting_page)
        EventBus.getDefault().register(this)
        // If this calls finish(), the rest of onCreate still runs; the null check on deviceInfo
        // below keeps the presenter from fetching.
        loadDeviceInfo()
        title_bar.setTitle(R.string.setting)
        title_bar.addBackButton()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view
                .addItemDecoration(DeviceSettingItemDecoration(Utils.dpToPx(this, 20f)))
        recycler_view.adapter = adapter
        deviceInfo?.let {
            presenter.fetchData(it, this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinding every row makes each holder run update() again, so values changed on other
        // screens show on return.
        adapter.notifyDataSetChanged()
    }

    private val adapter by adapterLazy
    private val presenter by presenterLazy

    /**
     * 加载设备详细
     */
    private fun loadDeviceInfo() {
        // Only the "key_device_id" extra identifies the device; an empty or absent id ends the
        // page at once.
        deviceId = this.intent.getStringExtra("key_device_id")
        if (TextUtils.isEmpty(deviceId)) {
            finish()
            return
        }
        // Reads only the locally stored record; a null record means the device is not added, so a
        // toast is shown and the page closes.
        deviceInfo = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
        if (deviceInfo == null) {
            showToast(R.string.device_have_not_added)
            finish()
        }
    }

    override fun onValueChanged(
            oldValue: Int,
            newValue: Int
    ) {
        // Hands both ints to the base activity's showToast overload.
        showToast(oldValue, newValue)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-reads the local record on every result, so holders that call getDeviceInfo see what
        // the child screen saved.
        deviceInfo = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
        if (data != null && requestCode == REQUEST_CODE_TIMEZONE) {
            // The first four branches run whenever data is present, whatever the result code; the
            // rename, line switch and encryption branches below need RESULT_OK instead.
            val timeZone = data.getSerializableExtra("timeZone") as TimeZoneData
            DeviceSettingPresenter.findChildHolder(
                    DeviceTimeHolder::class.java,
                    recycler_view
            )?.apply {
                this.infoProvider?.getDeviceInfo()?.let {
                    // isEnableSum becomes a 1 or 0 flag; the time format falls back to 0 when the
                    // status info or its optionals are absent.
                    this.setTimeZone(
                            timeZone,
                            if (timeZone.isEnableSum) 1 else 0,
                            it.statusInfo?.optionals?.timeFormat ?: 0
                    )
                }
            }
        } else if (data != null && requestCode == REQUEST_CODE_TIME_PATTERN) {
            val timePaternData = data.getSerializableExtra("pattern_data") as TimePaternData
            DeviceSettingPresenter.findChildHolder(
                    DeviceTimeHolder::class.java,
                    recycler_view
            )?.apply {
                this.updateTimePattern(timePaternData.patternInt)
            }
        } else if (data != null && requestCode == REQUEST_CODE_LANGUAGE) {
            val holder = DeviceSettingPresenter.findChildHolder(
                    DeviceLanguageHolder::class.java,
                    recycler_view
            )
            holder?.apply {
                val language: String = data.getStringExtra("language")
                this.infoProvider?.getDeviceInfo()?.apply {
                    // Entrance door models take the ISAPI setter; every other model uses the plain
                    // setter.
                    if (DeviceModelGroup.ISAPI_ENTRANCE_DOOR.isBelong(deviceModel)
                    ) {
                        holder.setLanguageByIsapi(language)
                    } else {
                        holder.setLanguage(language)
                    }
                }
            }
        } else if (data != null && requestCode == REQUEST_CODE_VIDEO_MOD) {
            DeviceSettingPresenter.findChildHolder(
                    VideoModelHolder::class.java,
                    recycler_view
            )?.apply {
                // Falls back to 1 when the result carries no video mode, then sets state to 3 and
                // redraws the row.
                this.videoMode =
                        data.getIntExtra(
                                "com.hikvision.hikconnect.VIDEO_MODE",
                                1
                        )
                this.state = 3
                this.updateView()
            }
        } else if (requestCode == REQUEST_CODE_RENAME && resultCode == Activity.RESULT_OK) {
            // With no data the name is null and is still posted to subscribers.
            val name = data?.getStringExtra("com.hikvision.hikconnect.EXTRA_NAME")
            EventBus.getDefault().post(UpdateDeviceNameEvent(name))
        } else if (requestCode == REQUEST_CODE_LINE_SWITCH && resultCode == Activity.RESULT_OK) {
            // Null when data is absent, so the holder gets 0 below.
            val lineSwitch = data?.getIntExtra("line_switch_status", 0)
            DeviceSettingPresenter.findChildHolder(
                    LineLinkHolder::class.java,
                    recycler_view
            )?.apply {
                this.lineSwitchStatus = lineSwitch ?: 0
                this.updateStatusViews()
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_ENCRYPT && resultCode == Activity.RESULT_OK) {
            DeviceSettingPresenter.findChildHolder(VideoEncyptHolder::class.java, recycler_view)?.apply { this.update() }
        }
        // Runs after any branch above, including for unmatched codes. Only rows currently laid out
        // are counted, so holders scrolled off screen never get these codes.
        recycler_view?.apply {
            val childCount = layoutManager?.childCount
            if (childCount != null && childCount > 0) {
                for (i in 0 until childCount) {
                    layoutManager?.getChildAt(i)?.let {
                        (getChildViewHolder(it) as? AbstractSettingHolder)?.onValueChanged(
                                requestCode,
                                resultCode
                        )
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(alarmingTimeUpdateEvent: AlarmingTimeUpdateEvent) {
        // Does nothing unless both the device record and its status info are loaded; otherwise the
        // new alarm time is written into the optionals and save() is called on the status info.
        deviceInfo?.statusInfo?.apply {
            optionals.warnToneDelayTime = alarmingTimeUpdateEvent.alarmingTime
            save()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(refreshEvent: DeviceSettingInfoRefreshEvent) {
        // Reloads the record from DeviceManager; if it is now gone the page closes, otherwise all
        // rows are rebound.
        loadDeviceInfo()
        adapter.notifyDataSetChanged()
    }

    override fun setSettingTypes(settingTypes: ArrayList<SettingType>) {
        // Replaces the whole list, so a full notifyDataSetChanged is needed rather than item
        // updates.
        adapter.settingTypes = settingTypes
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only holders still attached to the layout manager are released.
        recycler_view?.apply {
            val childCount = layoutManager?.childCount
            if (childCount != null && childCount > 0) {
                for (i in 0 until childCount) {
                    layoutManager?.getChildAt(i)?.let {
                        (getChildViewHolder(it) as? AbstractSettingHolder)?.release()
                    }
                }
            }
        }
        // The same disposable is shared by every holder, so clearing it once stops all their
        // pending subscriptions.
        adapter.compositeDisposable.clear()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Codes matched in onActivityResult to pick which row receives the child screen's result.
         */
        const val REQUEST_CODE_TIMEZONE = 1001
        const val REQUEST_CODE_TIME_PATTERN = 1002
        const val REQUEST_CODE_LANGUAGE = 1003
        const val REQUEST_CODE_VIDEO_MOD = 1004
        const val REQUEST_CODE_RENAME = 1006
        const val REQUEST_CODE_LINE_SWITCH = 1009
        const val REQUEST_CODE_VIDEO_ENCRYPT = 1010
    }
}
