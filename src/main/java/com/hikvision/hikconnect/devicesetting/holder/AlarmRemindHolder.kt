/*
 * Presents the alarm reminder row with an on/off label and sends taps to the alarm reminder page
 * through ReactNativeRouterService. update derives the displayed state from one of three device
 * support modes. It can turn an off state to on for IPC devices whose defence time plan is
 * enabled, and it records a globalStatus that onClick later forwards. onClick reloads the device
 * from DeviceManager and picks a route by model and capability flags; for some IPC devices it
 * fetches the motion area first. After a successful result with id 1, onValueChanged reloads
 * switch status and runs update again.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.devicemgr.model.filter.SwitchStatusInfo
import com.ys.devicemgr.model.filter.timeplan.TimePlanType
import com.ys.yslog.YsLog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver

@BindType(SettingType.TYPE_ALARM_REMIND)
class AlarmRemindHolder(
    containerLayout: View,
    infoProvider: InfoProvider?,
    disposables: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, disposables) {

    private var mDefenceText: TextView? = null
    private var mDefenceStateText: TextView? = null
    /**
     * Starts at 0 and keeps that value until update copies it from statusInfo. It is forced to 1
     * when an IPC defence plan turns the label on, and it is passed unchanged to every
     * toAlarmRemindPage call.
     */
    private var globalStatus = 0

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_alarm_remind
    }

    override fun initView() {
        mDefenceText = findView<TextView>(R.id.defence)
        mDefenceStateText = findView<TextView>(R.id.defence_state)
    }

    /**
     * 支持布防且在线、非门禁、非W2S设备时显示
     * @return Boolean
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        val deviceInfoEx = ext ?: return false
        // Entrance door models are rejected before anything else. Otherwise the device must report
        // defence support, be online and not be a W2S.
        if(DeviceModelGroup.ENTRANCE_DOOR.isBelong(deviceInfoEx.deviceModel)){
            //门禁设备不显示
            return false
        }
        //硬件支持且在线
        return ((deviceInfoEx.deviceSupport.supportDefence != 0 && deviceInfoEx.isOnline
                //w2s不显示
                && DeviceModel.W2S != deviceInfoEx.deviceModel))
    }


    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            // Throws if the provider or its device info is null when refresh() returns true.
            val deviceInfoEx = this.infoProvider?.deviceInfo!!
            mDefenceText?.setText(R.string.message_hint)
            // The colour is a state list, so the enabled flag set below can change which colour is
            // drawn.
            mDefenceStateText?.setTextColor(
                ContextCompat.getColorStateList(
                    infoProvider?.activity!!,
                    R.color.on_off_text_selector
                )!!
            )
            val isOpen: Boolean
            // Three modes, checked in order. The new disturb mode reads the ALARM_REMIND_MODE
            // switch, and null counts as false. The old disturb mode inverts isDefenceOn.
            // Otherwise isOpen equals isDefenceOn. A missing statusInfo therefore gives false in
            // the plain mode but true in the old disturb mode.
            if (deviceInfoEx.deviceSupport.supportDisturbNewMode == 1) {
                isOpen = deviceInfoEx.getSwitchStatus(DeviceSwitchType.ALARM_REMIND_MODE) == true
            } else if (deviceInfoEx.deviceSupport.supportDisturbMode == 1) {
                val `is`: Boolean = deviceInfoEx.statusInfo?.isDefenceOn?:false
                isOpen = !`is`
            } else {
                isOpen = deviceInfoEx.statusInfo?.isDefenceOn?:false
            }


            val statusInfo = deviceInfoEx.statusInfo
            // globalStatus keeps its previous value when statusInfo is null.
            if (statusInfo != null) {
                globalStatus = statusInfo.globalStatus
            }
            // In both disturb modes the label is inverted. For example, old disturb mode with
            // defence on gives isOpen false, which shows on and enables the label; plain mode with
            // defence on gives isOpen true, which also shows on and enabled.
            if (deviceInfoEx.deviceSupport.supportDisturbNewMode == 1 || deviceInfoEx.deviceSupport.supportDisturbMode == 1) {

                mDefenceStateText?.setText(if (isOpen) R.string.off else R.string.hc_public_on)
                mDefenceStateText?.setEnabled(!isOpen)
            } else {
                mDefenceStateText?.setText(if (isOpen) R.string.hc_public_on else R.string.off)
                mDefenceStateText?.setEnabled(isOpen)
            }

            //IPC开关是关状态时，再判断布撤防计划是否打开，若为开则显示为开
            if (null != mDefenceStateText && !mDefenceStateText!!.isEnabled) {
                if (deviceInfoEx.deviceModel == DeviceModel.IPC) {
                    val timePlanInfo =
                        this.infoProvider?.deviceInfo?.getTimePlanInfo(
                            TimePlanType.DEFENCE_PLAN
                        )
                    // An enabled defence plan overrides off with on and sets globalStatus to 1,
                    // which onClick then forwards.
                    if (timePlanInfo != null && timePlanInfo.isEnable) {
                        mDefenceStateText?.setText(R.string.hc_public_on)
                        mDefenceStateText?.setEnabled(true)
                        globalStatus = 1
                    }
                }
            }
            containerView.visibility = View.VISIBLE
            containerView.setTag(false)
            containerView.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    override fun onClick(v: View) {
        val provider = this.infoProvider ?: return
        val context = provider.activity
        val deviceInfoExt = this.infoProvider?.deviceInfo ?: return
        // The button event is logged before the device lookup, so it is recorded even when the tap
        // aborts.
        YsLog.log(AppBtnEvent(140001))

        // Capability flags are read from DeviceManager's local copy, while the serial sent onward
        // comes from the provider's copy.
        val deviceInfoEx = DeviceManager.getDevice(deviceInfoExt.deviceSerial).local() as DeviceInfoExt?
        if (deviceInfoEx == null) {
            // With no local copy the tap is logged as an error and no page opens.
            LogUtil.error(
                "ReactNativeRouterService",
                "deviceInfoEx can not be null!!!"
            )
            return
        }
        if (deviceInfoEx.deviceModel == DeviceModel.IPC) { //IPC
            // An IPC with ISAPI support opens the page directly with both motion and sensitivity
            // flags set to true.
            if (deviceInfoEx.deviceSupport.supportIsapi > 0) {
                ARouter.getInstance().navigation(ReactNativeRouterService::class.java)
                    ?.toAlarmRemindPage(
                        true,
                        true,
                        context,
                        deviceInfoExt.deviceSerial,
                        1,
                        globalStatus
                    )
            } else {
                val isSupportMotion = deviceInfoEx.deviceSupport.supportMotionDetection > 0
                val isSupportSensitivity = deviceInfoEx.deviceSupport.supportSensibilityAdjust > 0
                // Without ISAPI support, the page opens at once only if both features are
                // supported; otherwise the motion area is fetched first.
                if (isSupportMotion && isSupportSensitivity) {
                    ARouter.getInstance().navigation(ReactNativeRouterService::class.java)
                        ?.toAlarmRemindPage(
                            isSupportMotion,
                            isSupportSensitivity,
                            context,
                            deviceInfoExt.deviceSerial,
                            1,
                            globalStatus
                        )
                } else {
                    // The loading indicator stays up until onError or onComplete hides it.
                    showLoading()
                    subscribe(
                        DeviceOptionRepository.getMotionArea(deviceInfoExt.deviceSerial, 1).rxGet(),
                        object : DefaultObserver<Any>() {
                            // Any emitted value opens the page with both flags true, whatever the
                            // device's own flags say.
                            public override fun onNext(o: Any) {
                                ARouter.getInstance().navigation(ReactNativeRouterService::class.java)
                                    ?.toAlarmRemindPage(
                                        true,
                                        true,
                                        context,
                                        deviceInfoExt.deviceSerial, 1, globalStatus
                                    )
                            }

                            // On failure the page still opens, but with the device's real flags,
                            // at least one of which is false on this path.
                            public override fun onError(e: Throwable) {
                                hideLoading()
                                ARouter.getInstance().navigation(ReactNativeRouterService::class.java)
                                    ?.toAlarmRemindPage(
                                        isSupportMotion, isSupportSensitivity,
                                        context, deviceInfoExt.deviceSerial,
                                        1, globalStatus
                                    )

                            }

                            public override fun onComplete() {
                                hideLoading()
                            }
                        })
                }
            }
        } else {
            // Models other than IPC pass their own flags straight through without a fetch.
            val isSupportMotion = deviceInfoEx.deviceSupport.supportMotionDetection > 0
            val isSupportSensitivity = deviceInfoEx.deviceSupport.supportSensibilityAdjust > 0
            ARouter.getInstance().navigation(ReactNativeRouterService::class.java)
                ?.toAlarmRemindPage(
                    isSupportMotion,
                    isSupportSensitivity,
                    context,
                    deviceInfoExt.deviceSerial,
                    1,
                    globalStatus
                )
        }
    }

    /**
     * Only id 1 with RESULT_OK refreshes the row; 1 is the value passed as the fifth argument to
     * every toAlarmRemindPage call. Reloading switchStatusInfos matters mainly in the new disturb
     * mode, where the label state comes from the ALARM_REMIND_MODE switch.
     */
    override fun onValueChanged(id: Int, arg: Int) {
        if (this.infoProvider?.deviceInfo != null && id == 1 && arg == Activity.RESULT_OK) {
            val deviceInfoEx = this.infoProvider!!.deviceInfo!!
            deviceInfoEx.switchStatusInfos = SwitchStatusInfoRepository.getSwitchStatusInfo(
                infoProvider!!.deviceInfo!!.deviceSerial
            ).local() as List<SwitchStatusInfo>?
            update()
        }
    }

    companion object
}
