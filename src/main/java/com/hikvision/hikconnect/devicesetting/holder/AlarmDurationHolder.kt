/*
 * Shows the alarm tone delay time in seconds as a settings row and opens the alarm host screen on
 * tap. initView caches the text view. update fills it from statusInfo.optionals.warnToneDelayTime
 * when refresh() allows the row. onClick hands that same value to AlarmHostService. A missing
 * status, optionals or delay value is treated as 0 at every point where it is read.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

@BindType(SettingType.TYPE_ALARM_DURATION)
class AlarmDurationHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    disposables: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, disposables) {

    /**
     * Null until initView runs; the safe calls in update then skip setting the text.
     */
    private var mDurationText: TextView? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_alarm_duration
    }

    override fun initView() {
        mDurationText = findView<TextView>(R.id.alarming_continue_time_tv)
    }

    /**
     * 报警持续时间不小于0时显示
     * @return Boolean
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        // A missing delay falls back to 0, which passes the >= 0 test, so only a negative delay
        // hides the row. For example, null shows the row and -1 hides it.
        val deviceInfoEx = ext ?: return false
        return (deviceInfoEx.statusInfo?.optionals?.warnToneDelayTime
            ?: 0) >= 0
    }


    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // Throws if the provider or its device info is null at the moment refresh() returns
            // true.
            val deviceInfoEx = this.infoProvider?.deviceInfo!!

            // A delay of 15 displays "15s", and a missing value displays "0s".
            mDurationText?.text = String.format(Locale.getDefault(),
                "%ds", deviceInfoEx.statusInfo?.optionals?.warnToneDelayTime?:0)
            containerView.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View) {
       val deviceInfoEx = this.infoProvider?.deviceInfo ?: return
       val provider = this.infoProvider ?: return
        // Passes the provider's activity and the current delay, or 0 if it is missing, to the
        // alarm host service resolved through ARouter.
        ARouter.getInstance().navigation(AlarmHostService::class.java).openAlarmHostByType(provider.activity, deviceInfoEx.statusInfo?.optionals?.warnToneDelayTime?:0)
    }
}
