/*
 * Shows and edits a device's clock settings in one settings row: time zone, daylight saving and
 * time display format. update() fills the row from the cached status optionals and wires the click
 * targets to onClick. Every edit ends in setTimeZone, whether it comes from the daylight switch,
 * the format dialog or the zone result. setTimeZone sends all three values together through
 * YSNetSDK. On success the values are written into the cached status and saved, and update()
 * redraws the row from them.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity
import com.hikvision.hikconnect.devicesetting.timezone.ChooseTimeZoneActivity
import com.hikvision.hikconnect.devicesetting.widget.ChooseTimeDialog
import com.hikvision.hikconnect.devicesetting.widget.timepiker.TimeFormatPicker
import com.hikvision.hikconnect.devicesetting.widget.timepiker.TimePaternData
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.TimeZoneManage
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver

@BindType(SettingType.TYPE_DEVICE_TIME)
class DeviceTimeHolder(
        containerLayout: View,
        infoProvider: InfoProvider?,
        compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    private var timeZoneView: TextView? = null

    private  var timePatternView: TextView? = null

    /**
     * Row that holds the daylight-saving switch; update() shows or removes the whole row, not only
     * the switch.
     */
    private  var daylightSavingLayout: View? = null

    private  var daylightSavingSwitch: HikSwitchButton? = null

    private  var timeZoneLayout: View? = null

    private  var timePatternLayout: View? = null

    override fun getItemType(): Int = R.layout.layout_device_setting_time

    /**
     * update() dereferences timeZoneView and timePatternView with !!, so these lookups must run
     * before it.
     */
    override fun initView() {
        timeZoneView = findView<TextView>(R.id.timeZone)
        timePatternView = findView<TextView>(R.id.deviceTimePattern)
        daylightSavingLayout = findView(R.id.daylightSavingLly)
        daylightSavingSwitch = findView<HikSwitchButton>(R.id.daylightSavingBtn)
        timeZoneLayout = findView(R.id.timeZoneLly)
        timePatternLayout = findView(R.id.deviceTimePatternLly)
    }

    /**
     * True only for a non-null, online device whose supportTimezone is exactly 1; any other flag
     * value, such as 0 or 2, gives false.
     */
    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        if (deviceInfoExt == null) {
            return false
        }

        return deviceInfoExt.isOnline && deviceInfoExt.deviceSupport.supportTimezone == 1
    }

    /**
     * Runs again after each successful setTimeZone, so it always reflects the cached status.
     * Missing optionals become 0: a tzCode of 0 leaves the zone text as it was, and a
     * daylightSavingTime of 0 leaves the switch off.
     */
    override fun update() {
        if (infoProvider == null) {
            return
        }
        if (refresh()) {
            val deviceInfoExt = infoProvider?.getDeviceInfo()!!
            setItemVisible(true)
            val statusInfo = deviceInfoExt.statusInfo
            val timezoneCode = statusInfo?.optionals?.tzCode ?: 0
            val tzinfo = TimeZoneManage.getInstance().getTimeZoneByCode(timezoneCode)
            if (timezoneCode != 0) {
                timeZoneView!!.text = tzinfo!!.tzValue
            }
            val timePattern = statusInfo?.optionals?.timeFormat ?: 0
            timePatternView!!.text = TimeFormatPicker.getPatternString(timePattern)
            // The daylight row depends on the zone, not on the stored flag. For a zone with
            // isEnableSum the row is shown and the switch is checked only when daylightSavingTime
            // is 1; otherwise the row is gone.
            if (tzinfo!!.isEnableSum) {
                daylightSavingLayout?.visibility = View.VISIBLE
                val dayLightTime = statusInfo?.optionals?.daylightSavingTime ?: 0
                daylightSavingSwitch?.setChecked(dayLightTime == 1, true)
            } else {
                daylightSavingLayout?.visibility = View.GONE
            }

            // AXIOM models hide the format row, and no path here makes it visible again.
            if (DeviceModelGroup.AXIOM.isBelong(deviceInfoExt.deviceModel)) {
                timePatternLayout?.visibility = View.GONE
            }
        } else {
            setItemVisible(false)
        }
        // Listeners are attached on every call, even when the row is hidden.
        daylightSavingSwitch?.setOnClickListener(this)
        timeZoneLayout?.setOnClickListener(this)
        timePatternLayout?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val resId = view.id
        if (resId == R.id.daylightSavingBtn) {
            val deviceInfoExt = infoProvider?.getDeviceInfo()
            if (deviceInfoExt != null) {
                val statusInfo = deviceInfoExt.statusInfo
                val timeFormat = statusInfo?.optionals?.timeFormat ?: 0
                val statusTZCode = statusInfo?.optionals?.tzCode ?: 0
                val daylightSavingTime = statusInfo?.optionals?.daylightSavingTime ?: 0
                val tzInfo = TimeZoneManage.getInstance().getTimeZoneByCode(statusTZCode)
                // Flips daylight saving while keeping zone and format the same. A stored 1 sends
                // 0, while 0 or a missing value sends 1.
                setTimeZone(tzInfo, if (daylightSavingTime == 1) 0 else 1, timeFormat)
            }
        } else if (resId == R.id.timeZoneLly) {
            val deviceInfoExt = infoProvider!!.getDeviceInfo()
            val statusTZCode = deviceInfoExt?.statusInfo?.optionals?.tzCode ?: 0
            val tzInfo = TimeZoneManage.getInstance().getTimeZoneByCode(statusTZCode)
            val activity = infoProvider!!.getActivity()
            // Opens the picker only when the stored code maps to a zone. The chosen zone comes
            // back through the activity's onActivityResult with request code 1001.
            if (tzInfo != null) {
                val intent = Intent(activity, ChooseTimeZoneActivity::class.java)
                intent.putExtra("timeZone", tzInfo.tzCode)
                activity.startActivityForResult(intent, 1001)
            }
        } else if (resId == R.id.deviceTimePatternLly) {
            val deviceInfoExt = infoProvider?.getDeviceInfo()
            val activity = infoProvider?.getActivity()
            if (activity != null && deviceInfoExt != null) {
                val chooseTimeDialog = ChooseTimeDialog()
                val bundle = Bundle()
                // Preselects the stored timeFormat, which defaults to 0; a null selection is sent
                // as pattern 0.
                bundle.putInt("current_select_index", deviceInfoExt.statusInfo?.optionals?.timeFormat ?: 0)
                chooseTimeDialog.arguments = bundle
                chooseTimeDialog.onSelectListener = { timePaternData: TimePaternData? ->
                    updateTimePattern(timePaternData?.patternInt ?: 0)
                }
                chooseTimeDialog.show(activity.supportFragmentManager, "ChooseTimeDialog")
            }
        }
    }

    /**
     * Resends the stored zone and daylight value unchanged, since setTimeZone always sends all
     * three.
     */
    fun updateTimePattern(timePattern: Int) {
        val deviceInfoExt = infoProvider?.getDeviceInfo()
        val statusInfo = deviceInfoExt?.statusInfo
        val statusTZCode = statusInfo?.optionals?.tzCode ?: 0
        val tzInfo = TimeZoneManage.getInstance().getTimeZoneByCode(statusTZCode)
        val daylightSavingTime = statusInfo?.optionals?.daylightSavingTime ?: 0
        setTimeZone(tzInfo, daylightSavingTime, timePattern)
    }

    /**
     * Sends zone, daylight flag and format in one configTimeZone call. The callable yields true
     * whenever the call does not throw, so failures reach onError instead of reaching onNext as
     * false.
     */
    fun setTimeZone(tzInfo: TimeZoneData?, daylightSaving: Int, timePattern: Int) {
        showLoading()
        val deviceInfoExt = infoProvider?.getDeviceInfo()
        subscribe(Observable.fromCallable {
            YSNetSDK.getInstance().configTimeZone(deviceInfoExt!!.deviceSerial, null, tzInfo!!.tzCode, tzInfo.tzValue, daylightSaving, timePattern)
            true
        }, object : DefaultObserver<Boolean>() {
            override fun onNext(aBoolean: Boolean) {
                hideLoading()
                // Cached optionals change only after the device accepts the call, so update() then
                // shows the new values; tzCode becomes 0 if tzInfo is null.
                if (aBoolean) {
                    deviceInfoExt?.statusInfo?.optionals?.tzCode = tzInfo?.tzCode ?: 0
                    deviceInfoExt?.statusInfo?.optionals?.daylightSavingTime = daylightSaving
                    deviceInfoExt?.statusInfo?.optionals?.timeFormat = timePattern
                    deviceInfoExt?.statusInfo?.save()
                    update()
                }
            }

            // Loading is hidden on every error, but only a YSNetSDKException shows a toast with
            // its error code. The activity is cast to DeviceSettingActivity for that toast.
            override fun onError(e: Throwable) {
                hideLoading()
                val activity = infoProvider!!.getActivity()
                if (e is YSNetSDKException) {
                    val errorCode = e.errorCode
                    (activity as DeviceSettingActivity).showToast(R.string.settings_failure, errorCode)
                }
            }

            override fun onComplete() {
            }
        })
    }
}
