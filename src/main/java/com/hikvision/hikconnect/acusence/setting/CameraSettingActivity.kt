/*
 * Shows and edits the settings of one zone (camera) of an AcuSense device. onCreate builds a
 * CameraSettingPresenter from the current device serial and the camera id in the intent, passing
 * itself as the view, and calls getNormalData; the zone and its capabilities are then rendered by
 * showZoneConfig. Each switch sends an edited copy of the presenter's zone through setZoneConfig
 * and redraws its icon only when the callback reports success. Renaming goes through an
 * EditNameDialog with a length and character filter, then setZoneName, and a successful rename is
 * broadcast as a RefreshZoneNameEvent on EventBus.
 */
package com.hikvision.hikconnect.acusence.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.eventbus.RefreshZoneNameEvent
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigReq
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.acusence.widget.EditNameDialog
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.ys.devicemgr.data.datasource.CameraRepository
import kotlinx.android.synthetic.main.activity_camera_setting.*
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

class CameraSettingActivity : BaseActivity(), View.OnClickListener,
    CameraSettingContract.View {
    /**
     * Trims the dialog's text as it is typed, removing one trailing character whenever the text
     * breaks a rule and setting isModified so the dialog knows it changed.
     */
    class ZoneNameTextFilter : EditNameDialog.TextFilter {
        // 最长长度，32字节
        private val maxBytes = 32
        override fun apply(bean: EditNameDialog.FilterBean) {
            if (bean.text.isEmpty()) {
                return
            }
            // 长度超过32字节
            if (bean.text.toByteArray().size > maxBytes) {
                // The byte count uses Kotlin's default UTF-8 encoding, so 11 Chinese characters (3
                // bytes each, 33 bytes) lose the last one and end at 30 bytes; only one character
                // is removed per call.
                bean.text = bean.text.substring(0, bean.text.length - 1)
                bean.isModified = true
                return
            }
            // 含有特殊字符
            val patten = "^.*[\\\\/:\\*\\?\"<>\\|'%&,]+.*$"
            // 截取掉最后输入的字符
            val pattern = Pattern.compile(patten)
            // The pattern matches when any of \ / : * ? " < > | ' % & , appears anywhere in the
            // text, and the removal always takes the final character.
            if (pattern.matcher(bean.text).matches()) {
                bean.text = bean.text.substring(0, bean.text.length - 1)
                bean.isModified = true
            }
        }
    }

    companion object {
        /**
         * The id is read back in onCreate with getIntExtra, which yields 0 when the extra is
         * absent.
         */
        fun start(context: Context, id: Int?) {
            context.startActivity(Intent(context, CameraSettingActivity::class.java).apply {
                putExtra("com.hikvision.hikconnect.EXTRA_CAMERA_ID", id)
            })
        }
    }
    /**
     * Read once when the activity is constructed; when it is null no presenter is created, so
     * every presenter call below is skipped.
     */
    private var serial: String? = AcuSenceDataManager.currentId
    private var cameraId :Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_setting)
        title_bar.setTitle(R.string.setting)
        title_bar.addBackButton()
        cameraId = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_CAMERA_ID", 0)
        if (serial != null)
            CameraSettingPresenter(this, serial!!, cameraId).also { presenter = it }.getNormalData()
        // 警号联动
        linkFlashingLightIv.setOnClickListener(this)
        // 布防时入侵告警
        linkAudioWarningIv.setOnClickListener(this)
        // 是否在留旁路
        stayArmBypassIv.setOnClickListener(this)
        // 点击 设备名称
        tv_name.setOnClickListener(this)
    }

    private var presenter :CameraSettingPresenter? = null

    /**
     * 展示监控点配置信息
     */
    override fun showZoneConfig(zone: ZoneConfigResp.Zone?, cap: ZoneConfigCapResp.ZoneCap?) {
        // 展示名称
        zone?.id?.apply {
            // A locally cached camera name takes priority over the zone's own name, and the name
            // is set only when the zone has an id.
            tv_name.text = CameraRepository.getCameraInfo(serial, this).local()?.cameraName ?: zone.zoneName
        }
        // 警号联动
        cap?.takeIf { it.lightAlarmEnabled?.contains("true") == true }?.apply {
            linkFlashingLightGl.visibility = View.VISIBLE
            linkFlashingLightTipTv.visibility = View.VISIBLE
            linkFlashingLightIv.setImageResource(if (zone?.lightAlarmEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        }
        // 布防时入侵告警
        cap?.takeIf { it.silentEnabled?.contains("true") == true }?.apply {
            linkAudioWarningGl.visibility = View.VISIBLE
            linkAudioWarningTipTv.visibility = View.VISIBLE
            // This switch is inverted: it shows on when silentEnabled is false.
            linkAudioWarningIv.setImageResource(if (zone?.silentEnabled == false) R.drawable.autologin_on else R.drawable.autologin_off)
        }
        // 是否开启留守旁路（可防区支持旁路时显示）
        cap?.takeIf { it.stayAwayEnabled?.contains("true") == true }?.apply {
            stayArmBypassGl.visibility = View.VISIBLE
            stayArmBypassTipTv.visibility = View.VISIBLE
            stayArmBypassIv.setImageResource(if (zone?.stayAwayEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id ?: return) {
            R.id.linkFlashingLightIv -> {
                // 警号联动
                val zoneConfigReq = ZoneConfigReq()
                // Flips the flag on copy() of the presenter's zone; if the presenter or its zone
                // is null, the request carries a null zone.
                zoneConfigReq.zone = presenter?.zone?.copy().apply {
                    this?.lightAlarmEnabled = !(this?.lightAlarmEnabled ?: false)
                }
                presenter?.setZoneConfig(zoneConfigReq) {
                    if (it) {
                        // The icon is redrawn from the value that was sent, and only when the
                        // callback passes true, so a failed request leaves the old icon.
                        linkFlashingLightIv.setImageResource(if (zoneConfigReq.zone?.lightAlarmEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
                    }
                }
            }
            // 布防时入侵告警
            R.id.linkAudioWarningIv -> {
                val zoneConfigReq = ZoneConfigReq()
                zoneConfigReq.zone = presenter?.zone?.copy().apply {
                    this?.silentEnabled = !(this?.silentEnabled ?: false)
                }
                presenter?.setZoneConfig(zoneConfigReq) {
                    if (it) {
                        // Same inversion as in showZoneConfig: on means silentEnabled was sent as
                        // false.
                        linkAudioWarningIv.setImageResource(if (zoneConfigReq.zone?.silentEnabled == false) R.drawable.autologin_on else R.drawable.autologin_off)
                    }
                }
            }
            R.id.tv_name -> {
                showEditNameDlg(tv_name.text.toString())
            }
            // 是否在留旁路
            R.id.stayArmBypassIv -> {
                val zoneConfigReq = ZoneConfigReq()
                zoneConfigReq.zone = presenter?.zone?.copy().apply {
                    this?.stayAwayEnabled = !(this?.stayAwayEnabled ?: false)
                }
                presenter?.setZoneConfig(zoneConfigReq) {
                    if (it) {
                        stayArmBypassIv.setImageResource(if (zoneConfigReq.zone?.stayAwayEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
                    }
                }

            }
        }
    }

    /**
     * 显示编辑名称弹框
     */
    fun showEditNameDlg(name: String?) {
        EditNameDialog(this, object : EditNameDialog.OnClickListener {
                //弹框点击确认后的回调
                override fun onConfirm(content: String?) {
                    // A blank name shows an error toast and reopens the dialog with the name it
                    // started from.
                    if (content.isNullOrBlank()) {
                        showToast(R.string.kErrorDeviceNameNull)
                        showEditNameDlg(name)
                        return
                    }
                    // 修改名称
                    val zoneConfigReq = ZoneConfigReq()
                    // This copy is used only for the id carried by the event; the rename request
                    // itself takes just the id and the new text.
                    zoneConfigReq.zone = presenter?.zone?.copy().apply {
                        this?.zoneName = content
                    }
                    // Without a presenter or a zone id the listener returns and no request is
                    // sent.
                    presenter?.setZoneName(presenter?.zone?.id ?: return, content) {
                        if(it) {
                            tv_name.text = content
                            // Other screens are told the new name together with the zone id, or -1
                            // when the copy has no id.
                            EventBus.getDefault().post(RefreshZoneNameEvent(content, zoneConfigReq.zone?.id ?: -1))
                        }
                    }
                }
            }
            ).setTitle(R.string.edit_device_name)
            .setNegativeButton(R.string.hc_public_cancel)
            .setPositiveButton(R.string.hc_public_confirm)
            .setHint(R.string.hint_input_name)
            .also {
                // The filter is attached before buildView so it applies to the dialog's input.
                it.textFilter = ZoneNameTextFilter()
            }.buildView().show(name)
    }
}
