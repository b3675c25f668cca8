/*
 * Shows one device-setting row that groups up to four volume entries: microphone, loudspeaker,
 * ring and intercom. checkSupport decides whether the row applies to a device at all. update then
 * shows each entry, and wires its click, only when the matching support flag equals 1. A tap on an
 * entry opens MicphoneVoiceActivity for that device, and onClick picks the entry by view id. The
 * layout fields stay null until initView fills them, and the safe calls skip any entry that is
 * still null.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.micphone.MicphoneVoiceActivity
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt

import io.reactivex.disposables.CompositeDisposable

@BindType(SettingType.TYPE_SPEAK_MICRO_VOLUME)
class SpeakerMicroVolumeHolder(containerView: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?)
    : AbstractSettingHolder(containerView, provider, compositeDisposable) {
    /**
     * Cached in initView; each entry is a separate tappable sub-row inside the same item.
     */
    private var microLayout: LinearLayout? = null
    private var loudspeakLayout: LinearLayout? = null
    private var ringVolumeLayout: LinearLayout? = null
    private var intercomVolumeLayout: LinearLayout? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_speak_micro_volume
    }

    override fun initView() {
        microLayout = findView(R.id.micro_layout)
        loudspeakLayout = findView(R.id.loudspeak_layout)
        ringVolumeLayout = findView(R.id.ring_volume_layout)
        intercomVolumeLayout = findView(R.id.intercom_volume_layout)
    }

    /**
     * Support needs the device to be online and at least one of the four flags to equal 1. For
     * example, an online device with only supportRingVolumnSet == 1 returns true. An offline
     * device returns false whatever its flags.
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) {
            return false
        }

        return ext.isOnline && (
                ext.deviceSupport.supportMicroVolumnSet == 1
                || ext.deviceSupport.supportVolumnSet == 1
                || ext.deviceSupport.supportRingVolumnSet == 1
                || ext.deviceSupport.supportSpeakerVolumnSet == 1 )
    }

    override fun update() {
        // refresh() comes from the base class, and its result alone decides whether the whole item
        // shows. When it is false, the sub-rows keep whatever state they had before.
        if (refresh()) {
            setItemVisible(true)

            // Device info is assumed present whenever refresh() returned true, since the next line
            // dereferences it with !!.
            val ext = infoProvider?.getDeviceInfo()

            if (ext!!.deviceSupport.supportMicroVolumnSet == 1) {
                microLayout?.visibility = View.VISIBLE
                // The listener is attached only while the entry is visible. A GONE view receives
                // no taps, so hidden entries never reach onClick.
                microLayout?.setOnClickListener(this)
            } else {
                microLayout?.visibility = View.GONE
            }

            if (ext.deviceSupport.supportVolumnSet == 1) {
                loudspeakLayout?.visibility = View.VISIBLE
                loudspeakLayout?.setOnClickListener(this)
            } else {
                loudspeakLayout?.visibility = View.GONE
            }

            if (ext.deviceSupport.supportRingVolumnSet == 1) {
                ringVolumeLayout?.visibility = View.VISIBLE
                ringVolumeLayout?.setOnClickListener(this)
            } else {
                ringVolumeLayout?.visibility = View.GONE
            }

            if (ext.deviceSupport.supportSpeakerVolumnSet == 1) {
                intercomVolumeLayout?.visibility = View.VISIBLE
                intercomVolumeLayout?.setOnClickListener(this)
            } else {
                intercomVolumeLayout?.visibility = View.GONE
            }

        } else {
            setItemVisible(false)
        }
    }

    // Each layout opens the volume screen with its own voice type (0..3)
    override fun onClick(v: View) {
        // Without an activity or device info the tap is dropped silently.
        val baseActivity = infoProvider?.getActivity() ?: return
        val info = infoProvider?.getDeviceInfo() ?: return

        // Ids other than the four entry layouts fall through every branch and do nothing.
        val viewId = v.id
        if (viewId == R.id.micro_layout) {
            val intent = Intent(baseActivity, MicphoneVoiceActivity::class.java)
            // The four branches differ only in this voice type. The device serial tells the opened
            // screen which device to adjust.
            intent.putExtra("com.hikvision.hikconnect.EXTRA_BEEL_VOICE_TYPE", 0)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", info.deviceSerial)
            baseActivity.startActivity(intent)
        } else if (viewId == R.id.loudspeak_layout) {
            val intent = Intent(baseActivity, MicphoneVoiceActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_BEEL_VOICE_TYPE", 1)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", info.deviceSerial)
            baseActivity.startActivity(intent)
        } else if (viewId == R.id.ring_volume_layout) {
            val intent = Intent(baseActivity, MicphoneVoiceActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_BEEL_VOICE_TYPE", 2)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", info.deviceSerial)
            baseActivity.startActivity(intent)
        } else if (viewId == R.id.intercom_volume_layout) {
            val intent = Intent(baseActivity, MicphoneVoiceActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_BEEL_VOICE_TYPE", 3)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", info.deviceSerial)
            baseActivity.startActivity(intent)
        }

    }
}
