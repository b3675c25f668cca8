/*
 * Adds a row that routes to the custom audio channel screen by ARouter path, passing the device
 * serial. Support depends only on the supportHikCustomVoice string.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

/**
 * 自定义音频Holder
 */
@BindType(SettingType.TYPE_CUSTOM_AUDIO)
class CustomAudioHolder(containerLayout: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?): AbstractSettingHolder(containerLayout, provider, compositeDisposable) {
    override fun getItemType(): Int {
        return R.layout.custom_audio_setting_layout
    }

    override fun initView() {
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        val supportHikCustomVoice = ext?.deviceSupport?.supportHikCustomVoice
        // Only the exact value "1-1" is supported. A null, blank or different value such as "1-0"
        // gives false, and so does a null ext.
        return if (supportHikCustomVoice.isNullOrBlank()){ false } else { "1-1" == supportHikCustomVoice }
    }

    override fun update() {
        // Unlike the other holders here, update has no refresh() check, so the row stays clickable
        // on every update.
        containerView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The serial may be null when the provider or deviceInfo is missing; it is passed along as
        // is.
        val deviceSerial = infoProvider?.deviceInfo?.deviceSerial
        ARouter.getInstance().build("/audio/process/customAudioChannelActivity")
                .withString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceSerial)
                .navigation()
    }
}
