/*
 * Screen for adjusting a light's brightness with a percent slider. On start it fetches the device,
 * shows its alarmLight value as the starting percent and, once the label is laid out, moves the
 * slider there. Dragging updates and repositions the label. Releasing sends the value to the
 * device, and a failed send returns the slider to the last confirmed brightness.
 */
package com.hikvision.hikconnect.devicesetting.light

import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.SeekBar
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.widget.PercentSeekBar
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.devicemgr.DeviceManager
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.Null
import com.ys.ezdatasource.From
import kotlinx.android.synthetic.main.activity_light_bright_setting.*

class LightBrightSettingActivity : BaseActivity() {

    private var deviceId: String? = null
    // Last brightness read from or confirmed by the device; null until loaded, and the value
    // restored after a failed send.
    private var brightness: Int? = null
    // Label width captured after the first layout, used while the label still measures zero.
    private var trackWidth: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_light_bright_setting)

        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")

        title_bar.setTitle(R.string.light_bright_setting)
        title_bar.addBackButton()

        seek_bar.setTrackListener(object : PercentSeekBar.TrackListener {
            override fun onTrackChanged(seekBar: SeekBar?, progress: Int, moveX: Float) {
                if (progress <= 0) {
                    // Holds the slider at 1 or above, so a drag to zero sends 1.
                    seek_bar.setProgress(1)
                    return
                }

                // Integer percent of the slider range, e.g. progress 50 with max 200 shows 25%.
                tv_percent.text = "${progress * 100 / seekBar!!.max}%"

                val viewWidth = if (tv_percent.width == 0) trackWidth else tv_percent.width
                // Centres the label over the thumb position moveX.
                tv_percent.x = moveX - viewWidth/2
            }

            override fun onTrackStop() {
                setLightBright(this@LightBrightSettingActivity, seek_bar.progress)
            }
        })

        showWaitingDialog()
        DeviceManager.getDevice(deviceId).asyncRemote(object : AsyncListener<DeviceInfoExt, Exception>() {
            override fun onResult(deviceInfoExt: DeviceInfoExt?, from: From) {
                dismissWaitingDialog()
                brightness = deviceInfoExt?.statusInfo?.optionals?.alarmLight
                // Without a value the label and slider keep their defaults.
                brightness ?: return
                tv_percent.text = "${brightness}%"
                // Waits for the label to be measured so trackWidth is real before the slider
                // moves; the listener removes itself so it runs once.
                tv_percent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        trackWidth = tv_percent.width
                        seek_bar.progress = brightness!!
                        tv_percent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }

            override fun onError(exception: Exception?) {
                super.onError(exception)
                dismissWaitingDialog()
                this@LightBrightSettingActivity.showToast(R.string.hc_public_operational_fail)
            }
        })
    }

    private fun setLightBright(activity: LightBrightSettingActivity, newBrightness: Int) {
        activity.showWaitingDialog()
        DeviceOptionRepository.applyOption(activity.deviceId, newBrightness).asyncRemote(object : AsyncListener<Null, YSNetSDKException>() {
            override fun onResult(data: Null?, from: From?) {
                activity.dismissWaitingDialog()
                // Recorded only on success, so a later error can roll the slider back to it.
                brightness = newBrightness
            }

            override fun onError(exception: YSNetSDKException) {
                activity.dismissWaitingDialog()
                super.onError(exception)
                activity.showToast(activity.getString(R.string.hc_public_operational_fail) + " (${exception.errorCode})")
                if (brightness != null) {
                    // With no confirmed value the slider stays where the user left it.
                    activity.seek_bar.progress = brightness!!
                }
            }
        })
    }
}
