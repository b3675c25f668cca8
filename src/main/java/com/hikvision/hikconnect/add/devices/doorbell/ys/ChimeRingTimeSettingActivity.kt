/*
 * Lets the user set a doorbell's wireless chime ring duration with a seek bar and submit it
 * through the presenter. onCreate reads the device id, chime type, current duration and origin
 * from the extras written by start, then seeds the slider. The presenter answers through
 * onChimeSetSuccess or onOperationFailed. On success the new ChimeInfo is posted on EventBus, and
 * the screen either closes its flow (pageFrom 2) or hands off to the completion process.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.complete.CompleteProcessController
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.pre.http.bean.device.doorbell.ChimeInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.widget.SimpleSeekBarView
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus

/**
 * 电子门铃-无线门铃设置铃声时长界面
 */
class ChimeRingTimeSettingActivity : BaseActivity(), ChimeNoInstallContract.View {
    private var deviceId: String = ""
    private var chimeType: Int = 0
    /**
     * Last duration known to be applied, in the seconds shown on the label; onOperationFailed
     * rolls the slider back to it.
     */
    private var chimeDuration: Int = 0

    // 2: opened from a flow that returns to the chime page when done
    private var pageFrom: Int = 0
    /**
     * Built lazily, so the presenter is first created when the button is clicked.
     */
    private val presenter by lazy { ChimeNoInstallPresenter(this, this) }
    private var device: DeviceInfoExt? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.electronic_ring_setting_activity)
        deviceId = intent.getStringExtra("key_device_id")
        chimeType = intent.getIntExtra("key_chime_type", 0)
        chimeDuration = intent.getIntExtra("key_chime_duration", 0)
        pageFrom = intent.getIntExtra("key_page_from", 0)
        device = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        if (device == null) {
            finish()
            return
        }
        findViewById<TitleBar>(R.id.title_bar)?.setTitle(R.string.chime_ring_time)
        findViewById<TitleBar>(R.id.title_bar)?.addBackButton(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        if (pageFrom == 2) {
            findViewById<Button>(R.id.btn_next)?.setText(R.string.complete_txt)
        }
        // Sends the slider's current value, or 0 if the view is absent; chimeDuration stays
        // unchanged until the presenter confirms.
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            presenter.setChimeInfo(
                deviceId,
                chimeType,
                findViewById<SimpleSeekBarView>(R.id.move_control)?.speed ?: 0
            )
        }

        // A missing or non-positive extra falls back to 5, e.g. 0 puts the slider at 5 and the
        // label at "5s".
        if (chimeDuration <= 0) {
            chimeDuration = 5
        }
        findViewById<SimpleSeekBarView>(R.id.move_control)?.setSpeed(chimeDuration)
        findViewById<SimpleSeekBarView>(R.id.move_control)?.setStatusText("${chimeDuration}s")
        findViewById<SimpleSeekBarView>(R.id.move_control)
            ?.setOnSpeedChangListener(object : SimpleSeekBarView.OnSpeedChangListener {
                override fun onSpeedChange(speed: Int) {
                    findViewById<SimpleSeekBarView>(R.id.move_control)!!.setStatusText("${speed}" + "s")
                }
            })

        // Both listeners write the same "<speed>s" label, so the text tracks the slider whichever
        // callback fires.
        findViewById<SimpleSeekBarView>(R.id.move_control)
            ?.setOnSpeedMoveListener(SimpleSeekBarView.OnSpeedMoveListener { speed ->
                findViewById<SimpleSeekBarView>(
                    R.id.move_control
                )?.setStatusText(speed.toString() + "s")
            })
    }

    override fun onChimeSetSuccess(duration: Int) {
        chimeDuration = duration
        // Posted before any navigation, so subscribers receive the new duration and type before
        // the next screen appears.
        EventBus.getDefault().post(ChimeInfo(chimeDuration, chimeType))
        if (pageFrom == 2) {
            // In this flow the chime page is closed together with this screen, and the completion
            // process is skipped.
            ActivityStack.getInstance().finishActivity(ChimeNoInstallActivity::class.java)
            finish()
            return
        }

        // The non-null assertion holds because onCreate finishes early when no device is found.
        CompleteProcessController.startProcessForResult(CompleteProcessController.SimpleSetItem.CHIME_SET, this,device!!, pageFrom)
    }

    override fun onOperationFailed() {
        findViewById<SimpleSeekBarView>(R.id.move_control)?.setSpeed(chimeDuration)
        findViewById<SimpleSeekBarView>(R.id.move_control)?.setStatusText("${chimeDuration}s")
        showToast(R.string.hc_public_operational_fail)
    }

    companion object {
        /**
         * The extra keys must match the ones onCreate reads.
         */
        fun start(context: Context, deviceId: String, chimeType: Int, chimeDuration:Int, pageFrom:Int) {
            val starter = Intent(context, ChimeRingTimeSettingActivity::class.java).apply {
                putExtra("key_device_id", deviceId)
                putExtra("key_chime_type", chimeType)
                putExtra("key_chime_duration", chimeDuration)
                putExtra("key_page_from", pageFrom)
            }
            context.startActivity(starter)
        }
    }

}
