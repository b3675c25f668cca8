/*
 * Adds a settings row that opens EventMessagePushActivity for the current device. checkSupport
 * returns false for every device, including null. A tap starts the activity with the device serial
 * under the "com.hikvision.hikconnect.EXTRA_DEVICE_ID" extra, but only when device info is
 * present.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.view.View
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.eventpush.EventMessagePushActivity
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_EVENT_MESSAGE_PUSH)
class EventMessagePushHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    private var eventMessagePushSetting: View? = null

    override fun getItemType() = R.layout.layout_device_setting_event_message_push

    override fun initView() {
        eventMessagePushSetting = findView(R.id.event_message_push_setting)

    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // Only the event_message_push_setting child view handles taps, not the whole row.
            eventMessagePushSetting?.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean = false

    override fun onClick(v: View) {
        // Without device info, no activity is started.
        if (infoProvider?.deviceInfo != null) {
            infoProvider?.apply {
                activity.startActivity(
                    Intent(
                        infoProvider?.activity,
                        EventMessagePushActivity::class.java
                    ).putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", infoProvider?.deviceInfo?.deviceSerial)
                )
            }
        }
    }
}
