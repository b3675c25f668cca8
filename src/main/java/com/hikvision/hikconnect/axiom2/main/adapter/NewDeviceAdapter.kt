/*
 * Fills one list row per DeviceInfo with the device picture, subsystem label, signal and battery
 * icons, zone badges, an offline shade, a live-view play button and a manual output switch, all
 * taken from that item's fields. convert runs these steps in order for each bound row. Each step
 * sets the visibility of its views on both sides of its condition, so a recycled row does not keep
 * badges from an earlier item. Taps on the play button and the output switch go to the
 * OnDeviceClickListener passed to the constructor. Camera lookup and live-view support come from
 * the Axiom2Service fetched through ARouter when the adapter is built.
 */
package com.hikvision.hikconnect.axiom2.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.constant.BatteryLevelEnum
import com.hikvision.hikconnect.axiom2.constant.DetectorContactStatusEnum
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.constant.ScenarioTypeEnum
import com.hikvision.hikconnect.axiom2.constant.SignalLevelEnum
import com.hikvision.hikconnect.axiom2.constant.SirenColorTypeEnum
import com.hikvision.hikconnect.axiom2.constant.WirelessDeviceStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.ChargeStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.RelatorType
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo

/**
 * @解决问题: 防区列表适配器
 */
class NewDeviceAdapter(
    list: List<DeviceInfo>,
    private val deviceClickListener: OnDeviceClickListener
) : BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.item_device_axiom2_component, list) {

    /**
     * Fetched once per adapter instance and used only by the play-button step, to resolve the
     * linked camera and to check live-view support.
     */
    private val axiom2Service = ARouter.getInstance().navigation(Axiom2Service::class.java)

    override fun convert(holder: BaseViewHolder, item: DeviceInfo?) {
        val ivDevice = holder.getView<ImageView>(R.id.iv_device)
        val ivSignal = holder.getView<ImageView>(R.id.iv_signal)
        val ivBattery = holder.getView<ImageView>(R.id.iv_battery)
        val tvDeviceName = holder.getView<TextView>(R.id.tv_device_name)
        val tvSubsysName = holder.getView<TextView>(R.id.tv_subsystem_name)
        val ivZoneType = holder.getView<ImageView>(R.id.iv_zonetype)
        val ivByPass = holder.getView<ImageView>(R.id.iv_stay_arm)
        val ivAlarm = holder.getView<ImageView>(R.id.iv_alarm)
        val ivTamper = holder.getView<ImageView>(R.id.iv_tamper)
        val ivDoorStatus = holder.getView<ImageView>(R.id.iv_door_status)
        val vShadow = holder.getView<View>(R.id.view_shadow)
        val ivPlay = holder.getView<ImageView>(R.id.iv_play)
        val ivPlayOld = holder.getView<ImageView>(R.id.iv_play_old)
        val ivSwitchOutput = holder.getView<ImageView>(R.id.iv_switch_output)
        val tvOutputStatus = holder.getView<TextView>(R.id.tv_output_status)
        // 设备图片
        if (!item?.model.isNullOrEmpty()) {
            // A model lookup happens only for a non-empty model string; a model string that
            // ExtDeviceModelEnum does not know falls back to the typeEnum image below.
            val model = ExtDeviceModelEnum.findByModel(item?.model)
            if (model != null) {
                if (model == ExtDeviceModelEnum.DS_PS1_E_WE ||
                    model == ExtDeviceModelEnum.DS_PS1_E_WB
                ) {
                    // For the two siren models the image depends on sirenColor; when fromColor
                    // returns null, the model's generic small image is used instead.
                    val sirenColorType = SirenColorTypeEnum.fromColor(item?.sirenColor)
                    ivDevice.setImageResource(sirenColorType?.normalImgId ?: model.smallImg)
                } else {
                    ivDevice.setImageResource(model.smallImg)
                }
                // The gate-open badge shows only for the six listed EG2 models whose status equals
                // the TRIGGER or BREAK_DOWN code. Failing that, any known model whose
                // waterDetectorAlarm equals the name of DetectorContactStatusEnum.yes gets the
                // water-leak badge; all other cases hide the badge.
                if ((model == ExtDeviceModelEnum.DS_PDMCS_EG2_WE ||
                        model == ExtDeviceModelEnum.DS_PDMC_EG2_WE ||
                        model == ExtDeviceModelEnum.DS_PDMCK_EG2_WE ||
                        model == ExtDeviceModelEnum.DS_PDMCK_EG2_WB ||
                        model == ExtDeviceModelEnum.DS_PDMCS_EG2_WB ||
                        model == ExtDeviceModelEnum.DS_PDMC_EG2_WB) &&
                    (item?.status == ZoneStatus.TRIGGER.status || item?.status == ZoneStatus.BREAK_DOWN.status)
                ) {
                    ivDoorStatus.visibility = View.VISIBLE
                    ivDoorStatus.setImageResource(R.drawable.axiom2_status_gate_open)
                } else if (item?.waterDetectorAlarm == DetectorContactStatusEnum.yes.name) {
                    ivDoorStatus.visibility = View.VISIBLE
                    ivDoorStatus.setImageResource(R.drawable.axiom2_status_water_leak)
                } else {
                    ivDoorStatus.visibility = View.GONE
                }
            } else {
                // With no matching model, the picture comes from typeEnum. A null item or a null
                // typeEnum throws NullPointerException here, so an item must carry a typeEnum
                // whenever its model is empty or unknown.
                val smallImgResId = item?.typeEnum?.smallImgResId ?: throw NullPointerException()
                ivDevice.setImageResource(smallImgResId)
                ivDoorStatus.visibility = View.GONE
            }
        } else {
            // Same fallback as above, for an empty or null model string; the same typeEnum
            // requirement applies.
            val smallImgResId = item?.typeEnum?.smallImgResId ?: throw NullPointerException()
            ivDevice.setImageResource(smallImgResId)
            ivDoorStatus.visibility = View.GONE
        }
        // 设备名称
        tvDeviceName.text = item?.name
        // 子系统
        if (item?.subSysName.isNullOrEmpty() && item?.subSysId.isNullOrEmpty()) {
            // INVISIBLE rather than GONE keeps the label's space in the row layout.
            tvSubsysName.visibility = View.INVISIBLE
        } else {
            tvSubsysName.visibility = View.VISIBLE

            // The subSysId fallback is used only when subSysName is null. For example, a null name
            // and a first subSysId element of 2 give the subsystem format string filled with 2.
            tvSubsysName.text = item?.subSysName ?: mContext.getString(
                R.string.subsystem_name_format,
                item?.subSysId?.get(0)
            )
        }
        // 信号强度
        val pollingOptionEnable = item?.pollingOptionEnable
        // Only an explicit false shows the polling icon. Null or true falls through to the signal
        // level, which hides the icon when signal is null.
        if (pollingOptionEnable == false) {
            ivSignal.visibility = View.VISIBLE
            ivSignal.setImageResource(R.drawable.detecor_status_polling_enable_ax2)
        } else {
            val detailSignal = item?.signal
            if (detailSignal != null) {
                ivSignal.visibility = View.VISIBLE
                val signalLevelEnum = SignalLevelEnum.fromSignal(detailSignal)
                ivSignal.setImageResource(signalLevelEnum.resId)
            } else {
                ivSignal.visibility = View.GONE
            }
        }

        // 电池电量
        val devBatteryValue = item?.chargeValue
        val devBatteryState = item?.charge
        // A numeric chargeValue takes precedence over the charge status string. With only the
        // status present, lowPower maps to LEVEL_1 and any other value to LEVEL_5, so a
        // status-only device shows either the lowest or the highest icon.
        if (devBatteryValue != null) {
            // 电量值
            ivBattery.visibility = View.VISIBLE
            ivBattery.setImageResource(BatteryLevelEnum.fromValue(devBatteryValue).resId)
        } else if (devBatteryState != null) {
            // 电量状态
            ivBattery.visibility = View.VISIBLE
            when (devBatteryState) {
                ChargeStatus.lowPower.name -> ivBattery.setImageResource(BatteryLevelEnum.LEVEL_1.resId)
                else -> ivBattery.setImageResource(BatteryLevelEnum.LEVEL_5.resId)
            }
        } else {
            ivBattery.visibility = View.GONE
        }


        //防区特有 -- 延时、24H防区、 基本防区
        //防区特有 -- 撤防、报警、防拆、旁路
        when (item?.typeEnum) {
            // Inside this branch item is known to be non-null, because a null item would give a
            // null typeEnum. Bypass, alarm and tamper are nullable Booleans, and null hides the
            // badge just as false does.
            ExtDevType.Detector -> {
                if (!item.zoneType.isNullOrEmpty()) {
                    when (item.zoneType) {
                        // Delay zones get their own badge. Seven zone types share the 24h badge,
                        // non-alarm zones get the shield, and any other value hides the badge.
                        ZoneType.DELAY.value -> {
                            ivZoneType.visibility = View.VISIBLE
                            ivZoneType.setImageResource(R.drawable.axiom2_device_status_delay)
                        }
                        ZoneType.FIRE.value,
                        ZoneType.MEDICAL.value,
                        ZoneType.GAS.value,
                        ZoneType.TWO_FOUR.value,
                        ZoneType.TWO_FOUR_NO_SOUND.value,
                        ZoneType.EMERGENCY.value,
                        ZoneType.TIMEOUT.value -> {
                            ivZoneType.visibility = View.VISIBLE
                            ivZoneType.setImageResource(R.drawable.axiom2_device_status_24h)
                        }
                        ZoneType.NON_ALARM.value -> {
                            ivZoneType.visibility = View.VISIBLE
                            ivZoneType.setImageResource(R.drawable.axiom2_status_shield)
                        }
                        else -> {
                            ivZoneType.visibility = View.GONE
                        }
                    }
                } else {
                    ivZoneType.visibility = View.GONE
                }

                if (item.bypass == true) {
                    ivByPass.visibility = View.VISIBLE
                } else {
                    ivByPass.visibility = View.GONE
                }

                if (item.alarm == true) {
                    ivAlarm.visibility = View.VISIBLE
                } else {
                    ivAlarm.visibility = View.GONE
                }

                if (item.tamperEvident == true) {
                    ivTamper.visibility = View.VISIBLE
                } else {
                    ivTamper.visibility = View.GONE
                }

            }
            else -> {
                // Non-detector rows never show zone-type, bypass or alarm badges, but the tamper
                // badge still follows tamperEvident.
                ivAlarm.visibility = View.GONE
                ivByPass.visibility = View.GONE
                ivZoneType.visibility = View.GONE

                if (item?.tamperEvident == true) {
                    ivTamper.visibility = View.VISIBLE
                } else {
                    ivTamper.visibility = View.GONE
                }
            }
        }

        // 防区离线
        if (item?.status == OutputStatus.offline.name) {
            // The offline shade depends only on status matching OutputStatus.offline.name,
            // whatever the device type.
            vShadow.visibility = View.VISIBLE
        } else {
            vShadow.visibility = View.GONE
        }
        // 关联通道状态 - 播放按钮
        if (!item?.relatedChanList.isNullOrEmpty() && item?.relatedChanList!![0].RelatedChan?.relator == RelatorType.app.name &&
            !item.relatedChanList!![0].RelatedChan?.cameraSeq.isNullOrEmpty()
        ) {
            // Only the first entry of relatedChanList is used, and only when its relator is the
            // app and its cameraSeq is non-empty.
            val deviceId = item.relatedChanList!![0].RelatedChan.cameraSeq
            val channelNo = item.relatedChanList!![0].RelatedChan.relatedChan
            val hcCamera = axiom2Service.getHCCamera(deviceId, channelNo)
            // The play button appears only when the camera is found, is online and live view is
            // supported; the old play icon then becomes INVISIBLE. The click reports hcCamera's
            // own deviceId and channelNo rather than the stored related-channel values.
            if (hcCamera != null && hcCamera.isOnline && axiom2Service.isSupportLiveView()) {
                ivPlay.visibility = View.VISIBLE
                ivPlayOld.visibility = View.INVISIBLE

                ivPlay.setOnClickListener {
                    deviceClickListener.onPlayClick(
                        hcCamera.deviceId,
                        hcCamera.channelNo
                    )
                }
            } else {
                ivPlay.visibility = View.GONE
                ivPlayOld.visibility = View.GONE
                // Clearing the listener stops a recycled row from starting playback for a camera
                // that belonged to an earlier item.
                ivPlay.setOnClickListener(null)
            }
        } else {
            ivPlay.visibility = View.GONE
            ivPlayOld.visibility = View.GONE
            ivPlay.setOnClickListener(null)
        }
        // 联动输出 - 手动联动输出
        if (item?.typeEnum == ExtDevType.OutputModule) {
            // The manual switch is offered only to output modules whose scenarioType contains the
            // Manual type and whose status is not offline.
            if (item.scenarioType?.contains(ScenarioTypeEnum.Manual.type) == true &&
                item.status != OutputStatus.offline.name
            ) {
                ivSwitchOutput.visibility = View.VISIBLE
                ivSwitchOutput.setOnClickListener {
                    // outputId is read when the tap happens, so a null value throws at click time
                    // rather than at bind time. turnOn is true when the current outputStatus is
                    // OFF, so each tap asks for the opposite of the state shown.
                    val outputId = item.outputId ?: throw NullPointerException()
                    deviceClickListener.onOutputSwitch(
                        outputId,
                        item.outputStatus == WirelessDeviceStatus.OFF.status
                    )
                }
                // The icon shows the current state; any status other than OFF, including null,
                // shows the on icon.
                if (item.outputStatus == WirelessDeviceStatus.OFF.status) {
                    ivSwitchOutput.setImageResource(R.drawable.autologin_off)
                } else {
                    ivSwitchOutput.setImageResource(R.drawable.autologin_on)
                }
            } else {
                ivSwitchOutput.visibility = View.GONE
            }
        } else {
            ivSwitchOutput.visibility = View.GONE
        }
        // 联动输出 - 联动输出状态
        if (item?.typeEnum == ExtDevType.OutputModule) {
            // Text is shown only for the ON or OFF status codes; any other value, including null,
            // hides it.
            if (item.outputStatus == WirelessDeviceStatus.ON.status) {
                tvOutputStatus.visibility = View.VISIBLE
                tvOutputStatus.setText(R.string.ax2_status_on)
            } else if (item.outputStatus == WirelessDeviceStatus.OFF.status) {
                tvOutputStatus.visibility = View.VISIBLE
                tvOutputStatus.setText(R.string.ax2_status_off)
            } else {
                tvOutputStatus.visibility = View.GONE
            }
        } else {
            tvOutputStatus.visibility = View.GONE
        }
    }

    /**
     * Row actions that the host screen must handle. outputSwitchId is the item's outputId, and
     * turnOn is the requested new state.
     */
    interface OnDeviceClickListener {
        fun onOutputSwitch(outputSwitchId: Int, turnOn: Boolean)
        fun onPlayClick(deviceId: String, cameraNO: Int)
    }

}
