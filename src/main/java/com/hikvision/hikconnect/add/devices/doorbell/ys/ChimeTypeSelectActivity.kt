/*
 * Shows three chime-type choices for a doorbell and passes the chosen one on. On creation it reads
 * the device id and page origin from the intent and finishes if no local device is found. Unless
 * the origin is 3, it asks the presenter to load chime info, which comes back through
 * showChimeInfo and ticks the matching box. Tapping a row or its box records type 1, 2 or 3 and,
 * unless the origin is 3, opens ChimeNoInstallActivity with that type and the stored duration.
 * ChimeInfo posted on EventBus replaces the stored copy, and onResume re-ticks the boxes from it.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.complete.CompleteProcessController
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.bean.device.doorbell.ChimeInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.ys.pub.utils.getStringExtraOrNull
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 门铃：选择铃铛类型
 */
class ChimeTypeSelectActivity : BaseActivity(), View.OnClickListener,ChimeTypeSelectContract.View {
    companion object {
    }

    /**
     * Latest chime info from the presenter or EventBus; its type 1, 2 and 3 match the machine,
     * electronic and no-install rows, as mapped in onClick and updateCheckBoxes.
     */
    private var chimeInfo: ChimeInfo? = null
    private var deviceId: String? = null
    /**
     * Stays 0 until the user taps something, then becomes 1, 2 or 3.
     */
    private var chimeType = 0

    /**
     * Intent value, default 0: 1 adds a skip button, 2 changes the title, and 3 turns off both
     * loading and navigation.
     */
    private var pageFrom: Int = 0

    private var device: DeviceInfoExt? = null

    private val presenter: ChimeTypeSelectPresenter by lazy {
        ChimeTypeSelectPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        // Registration here pairs with unregister in onDestroy; it runs before the early finish,
        // so onDestroy still has a registration to remove.
        EventBus.getDefault().register(this)
        this.setContentView(R.layout.chime_type_select_activity)

        deviceId = intent.getStringExtraOrNull("key_device_id")
        pageFrom = intent.getIntExtra("key_page_from", 0)
        // The intent must carry key_device_id, or the non-null assertion throws here.
        device = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
        if (device == null) {
            finish()
            return
        }

        findViewById<TitleBar>(R.id.title_bar)?.setTitle(if (pageFrom == 2)
            R.string.chime_type else R.string.select_chime_type)
        findViewById<TitleBar>(R.id.title_bar)?.addBackButton()
        if (pageFrom == 1) {
            // Skip hands the CHIME_SET step to CompleteProcessController with the same page
            // origin.
            findViewById<TitleBar>(R.id.title_bar)?.setRightButton(getString(R.string.add_process_skip),object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    val item = CompleteProcessController.SimpleSetItem.CHIME_SET
                    CompleteProcessController.startProcessForResult(item, this@ChimeTypeSelectActivity,
                        device!!, pageFrom)
                }
            })
        }

        (findViewById<CheckBox>(R.id.chime_machine_ckb)).setOnClickListener(this)
        (findViewById<LinearLayout>(R.id.chime_machine)).setOnClickListener(this)
        (findViewById<CheckBox>(R.id.chime_electronic_ckb)).setOnClickListener(this)
        (findViewById<LinearLayout>(R.id.chime_electronic)).setOnClickListener(this)
        (findViewById<CheckBox>(R.id.chime_noinstall_ckb)).setOnClickListener(this)
        (findViewById<LinearLayout>(R.id.chime_noinstall)).setOnClickListener(this)
        (findViewById<ImageView>(R.id.introduction)).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ChimeIntroductionActivity.start(this@ChimeTypeSelectActivity)
            }

        })

        findViewById<TextView>(R.id.top_tip)?.setText(R.string.please_select_chime_type)

        // With origin 3 nothing is fetched, so the boxes stay unchecked until an EventBus update
        // is followed by onResume.
        if(pageFrom != 3) {
            presenter.getDeviceChimeInfo(deviceId!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here picks up ChimeInfo that arrived over EventBus while another screen was
        // on top.
        if(chimeInfo != null){
           updateCheckBoxes()
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // A row and its checkbox give the same type, so tapping either one counts.
        if (id == R.id.chime_machine
                || id == R.id.chime_machine_ckb) {
            chimeType = 1
        } else if (id == R.id.chime_electronic
                || id == R.id.chime_electronic_ckb) {
            chimeType = 2
        } else if (id == R.id.chime_noinstall
                || id == R.id.chime_noinstall_ckb) {
            chimeType = 3
        } else {
            // Any other view id also falls back to type 3.
            chimeType = 3
        }
        if(pageFrom != 3){
            // Duration falls back to 0 when chime info has not loaded yet.
            ChimeNoInstallActivity.start(this,
                    deviceId!!, chimeType, chimeInfo?.duration?:0, pageFrom)
        }
    }

    override fun showChimeInfo(chimeInfo: ChimeInfo) {
        this.chimeInfo = chimeInfo
        // Keeps the user's tap when the server reports type 0: if the user tapped electronic (2)
        // before the load returned type 0, the stored type becomes 2.
        if (chimeType != 0 && (this.chimeInfo != null
                        && this.chimeInfo?.type == 0)){
            this.chimeInfo?.type = chimeType
        }
        updateCheckBoxes()
    }

    private fun updateCheckBoxes(){
        // All three boxes are cleared first, so at most one ends up checked, and a type outside
        // 1–3 leaves all of them unchecked.
        findViewById<CheckBox>(R.id.chime_machine_ckb)?.isChecked = false
        findViewById<CheckBox>(R.id.chime_electronic_ckb)?.isChecked = false
        findViewById<CheckBox>(R.id.chime_noinstall_ckb)?.isChecked = false
        if(chimeInfo != null && chimeInfo!!.type == 1){
            findViewById<CheckBox>(R.id.chime_machine_ckb)?.isChecked = true
        }else if(chimeInfo != null && chimeInfo!!.type == 2){
            findViewById<CheckBox>(R.id.chime_electronic_ckb)?.isChecked = true
        }else if(chimeInfo != null && chimeInfo!!.type == 3){
            findViewById<CheckBox>(R.id.chime_noinstall_ckb)?.isChecked = true
        }
    }

    override fun showLoadFailed() {
        showToast(R.string.load_fail)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateChimeInfo(chimeInfo: ChimeInfo) {
        this.chimeInfo = chimeInfo
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
