/*
 * Shows install guidance for the chime type chosen for a doorbell and saves that choice. start()
 * passes the device id, chime type, duration and origin page as extras. onCreate picks the title,
 * picture and tip from the type, the origin page and whether the locally cached device reports
 * battery keep-alive. Pressing next either sends electronic chimes on to the ring-time screen or
 * asks ChimeNoInstallPresenter to save the type. The presenter then answers through
 * onChimeSetSuccess or onOperationFailed.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.complete.CompleteProcessController
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.bean.device.doorbell.ChimeInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import kotlinx.android.synthetic.main.chime_noinstall_activity.*
import org.greenrobot.eventbus.EventBus

class ChimeNoInstallActivity : BaseActivity(), ChimeNoInstallContract.View {

    /**
     * Created lazily, so the presenter is built only when the next button first needs it.
     */
    private val presenter by lazy { ChimeNoInstallPresenter(this, this) }
    private var deviceId: String? = null
    // 1: mechanical chime, 2: electronic chime, otherwise no chime
    private var chimeType: Int = 0
    private var hasBatteryKeepAlive = false
    /**
     * Defaults to 1 when the extra is missing. It is only forwarded to the ring-time screen and is
     * never used by this screen's own save.
     */
    private var chimeDuration = 0
    /**
     * The value 2 marks a launch whose flow ends here: the button reads as complete, and a
     * successful save just finishes the activity.
     */
    private var pageFrom = 0
    private var deviceInfo: DeviceInfoExt? = null

    companion object {
        fun start(context: Context, deviceId: String, chimeType: Int, chimeDuration: Int, pageFrom: Int) {
            val intent = Intent(context, ChimeNoInstallActivity::class.java)
            intent.putExtra("key_device_id", deviceId)
            intent.putExtra("key_chime_type", chimeType)
            intent.putExtra("key_chime_duration", chimeDuration)
            intent.putExtra("key_page_from", pageFrom)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chime_noinstall_activity)
        deviceId = intent.getStringExtra("key_device_id")
        // A missing or blank id closes the screen at once, so the later deviceId!! calls run only
        // with a set id.
        if (deviceId.isNullOrBlank()) {
            finish()
            return
        }
        chimeType = intent.getIntExtra("key_chime_type", 0)
        chimeDuration = intent.getIntExtra("key_chime_duration", 1)
        pageFrom = intent.getIntExtra("key_page_from", 0)
        when(chimeType){
            1 -> title_bar?.setTitle(R.string.chime_machine_type)
            2 -> title_bar?.setTitle(R.string.chime_electronic_type)
            else -> title_bar?.setTitle(R.string.chime_un_title)
        }
        title_bar?.setBackClickListener(View.OnClickListener { onBackPressed() })

        // Reads the locally cached device. A null result leaves hasBatteryKeepAlive false, so the
        // standard tips are shown.
        deviceInfo = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
        val status = deviceInfo?.statusInfo
        if (deviceInfo != null) {
            // Keep-alive counts only when the optional value is above zero; for example, 0 selects
            // the standard-wiring picture and tip.
            hasBatteryKeepAlive = status != null && status.optionals.batteryKeepAlive > 0
        }
        when(chimeType){
            2 -> {
                if(hasBatteryKeepAlive){
                    image_introduce?.setImageResource(R.drawable.im_diode)
                    tvTip?.setText(R.string.chime_electronic_battery_tips1)
                } else {
                    image_introduce?.setImageResource(R.drawable.im_white_box_plus)
                    tvTip?.setText(R.string.chime_electronic_stand_tips1)
                }
            }
            1 -> {
                if(hasBatteryKeepAlive){
                    image_introduce?.setImageResource(R.drawable.im_diode_ban)
                    tvTip?.setText(R.string.chime_machine_battery_tips1)
                } else {
                    // For a mechanical chime without keep-alive, origin page 2 switches the tip to
                    // its completed wording.
                    val pageFromDone = (pageFrom == 2)
                    image_introduce?.setImageResource(R.drawable.im_white_box_plus)
                    tvTip?.setText(if(pageFromDone) R.string.chime_machine_tips1_done else R.string.chime_machine_stand_tips1)
                }
                // Applies to mechanical chimes whether or not keep-alive is reported.
                if(pageFrom == 2){
                    btn_next?.setText(R.string.complete_txt)
                }
            }
            else -> {
                // 静音哨兵, 未安装配件
                image_introduce?.setImageResource(R.drawable.im_fuse_wire)
                if (pageFrom == 2){
                    btn_next?.setText(R.string.complete_txt)
                    tvTip?.setText(R.string.chime_un_tips_done)
                } else {
                    tvTip?.setText(R.string.no_chime_battery_tips1)
                }
            }
        }

        btn_next.setOnClickListener {
            if (chimeType == 2) {
                // Electronic chimes still need a ring duration, so saving is left to the next
                // screen, which gets the original duration and origin page.
                ChimeRingTimeSettingActivity.start(this, deviceId!!, chimeType, chimeDuration, pageFrom)
            } else {
                // All other types are saved here with duration 0, and the presenter echoes that 0
                // back to onChimeSetSuccess.
                presenter.setChimeInfo(deviceId!!, chimeType, 0)
            }
        }
    }

    /**
     * The event carries the duration passed back by the presenter.
     */
    override fun onChimeSetSuccess(chimeDuration: Int) {
        // notify chime status updated
        EventBus.getDefault().post(ChimeInfo(chimeDuration, this.chimeType))

        // The ChimeInfo event is posted before this branch. From page 2 the screen simply closes;
        // any other origin passes the cached device info and origin page to the completion process
        // for the chime-set step.
        when (pageFrom) {
            2 -> finish()
            else -> {
                CompleteProcessController.startProcessForResult(CompleteProcessController.SimpleSetItem.CHIME_SET, this@ChimeNoInstallActivity, deviceInfo!!, pageFrom)
            }
        }
    }

    /**
     * Called by the presenter only for BaseException errors.
     */
    override fun onOperationFailed() {
        showToast(R.string.hc_public_operational_fail)
    }

}
