/*
 * Opens React Native pages and components of the shared "EZHybrid" module from native screens, and
 * forwards host lifecycle and door events to the React side. Most entry methods read the locally
 * cached device record from DeviceManager, turn its fields into JSON strings, and attach them as
 * extras to an intent built by BaseReactIntent.Builder from a biz/entry pair and the serial. Page
 * methods start that intent as an activity. The door guard component methods mount a ReactRootView
 * with the extras as initial props. The preload path hands the extras to ReactModuleCacheManager
 * instead. Host callbacks and events all go through the single React instance manager held by
 * EZReactContextManager.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.Arguments
import com.hikvision.hikconnect.reactnative.model.RNSwitchStatusInfo
import com.hikvision.hikconnect.reactnative.model.RNTimePlanInfo
import com.hikvision.hikconnect.reactnative.view.ReactModuleCacheManager
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.videogo.ezhybridnativesdk.EZReactContextManager
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.model.filter.SwitchStatusInfo
import com.ys.devicemgr.model.filter.timeplan.TimePlanInfo
import com.ys.devicemgr.model.filter.timeplan.TimePlanType
import org.json.JSONObject

/**
 * Callers get this implementation through ARouter by this path rather than constructing it.
 */
@Route(path = "/reactnative/router/service")
class ReactNativeRouterServiceImpl : ReactNativeRouterService {

    /**
     * No setup is done here; every dependency is fetched from static managers at call time.
     */
    override fun init(context: Context?) {

    }

    /**
     * All three host callbacks pass the activity to the shared React instance manager, so a host
     * showing React content must call them in its own pause, resume and destroy to keep the
     * instance tracking the foreground activity.
     */
    override fun onHostPause(activity: Activity) {
        EZReactContextManager.getReactNativeHost().reactInstanceManager.onHostPause(activity)
    }

    override fun onHostResume(activity: Activity) {
        EZReactContextManager.getReactNativeHost().reactInstanceManager.onHostResume(activity)
    }

    override fun onHostDestroy(activity: Activity) {
        EZReactContextManager.getReactNativeHost().reactInstanceManager.onHostDestroy(activity)
    }

    /**
     * 人脸管理页面
     * [activity] 当前页面
     * [deviceSerial] 设备序列号
     */
    override fun toDvrFaceManage(activity: Activity, deviceSerial: String) {
        // No device lookup is made, so this page opens even when no local record exists for the
        // serial.
        activity.startActivity(
            BaseReactIntent.Builder()
                .biz("HCDvrFace")
                .entry("FaceIndex")
                .subSerial(deviceSerial)
                .create(activity)
        )
    }

    /**
     * 设备报警提醒页面（报警声音）
     * [activity] 当前页面
     * [deviceSerial] 设备序列号
     */
    override fun toAlarmRemindPage(isSupportMotionDetection: Boolean, isSupportSensibilityAdjust: Boolean, activity: Activity, deviceSerial: String, requestCode: Int, globalStatus: Int) {
        // When there is no cached record, the method logs and returns without starting anything,
        // so the caller never receives a result for requestCode.
        val deviceInfoEx = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (deviceInfoEx == null) {
            LogUtil.error("ReactNativeRouterService", "deviceInfoEx can not be null!!!")
            return
        }

        // If construction fails, deviceInfo stays null and the "deviceInfo" extra is skipped.
        val deviceInfo = try {
            JSONObject()
        } catch (e: Exception) {
            null
        }
        deviceInfo?.apply {
            // An exception from put is caught inside apply, so keys written before it stay and the
            // partial object is still sent. A null value passed to org.json put removes the key,
            // so a null statusInfo leaves alarmSoundMode out.
            try {
                put("deviceNo", deviceSerial)
                put("supportMaxChannelNum", deviceInfoEx.deviceInfo.channelNumber)
                put("defence", globalStatus)
                put("alarmSoundMode", deviceInfoEx.statusInfo?.alarmSoundMode) // 报警提示音

                // 1：联防计划，0：布防计划
                put("defenceLinkPlan", if (deviceInfoEx.deviceModel == DeviceModel.IPC) 1 else 0) // 联防计划
            } catch (e: Exception) {

            }
        }

        val deviceAbility = try {
            JSONObject()
        } catch (e: Exception) {
            null
        }
        deviceAbility?.apply {
            try {
                // Support levels are numbers turned into booleans by "> 0", for example
                // supportDisturbMode 2 gives true and 0 gives false.
                put("isSupportDisturb", deviceInfoEx.deviceSupport.supportDisturbMode > 0) // 免打扰
                put("isSupportNewDisturb", deviceInfoEx.deviceSupport.supportDisturbNewMode > 0) // 新的免打扰能力，新展开类型
                put("isSupportDefencePlan", deviceInfoEx.deviceSupport.supportDefencePlan > 0) // 布防计划
                put("isSupportMotionDetection", isSupportMotionDetection) // 移动侦测
                put("isSupportSensibilityAdjust", isSupportSensibilityAdjust) // 灵敏度调整
                put("isSupportProtectionMode", deviceInfoEx.deviceSupport.supportProtectionMode > 0) // 安防模式
                put("isSupportAlarmVoice", deviceInfoEx.deviceSupport.supportAlarmVoice > 0) // 报警声音，报警提示音
                put("isSupportPirsetting", deviceInfoEx.deviceSupport.supportPirSetting > 0) // 双鉴开关
                // Only the exact value 2 counts here, so supportActiveDefense 1 gives false.
                put("isSupportLightFlashing", deviceInfoEx.deviceSupport.supportActiveDefense == 2) // 灯光闪烁
                // Sent as 1 or 0 rather than a boolean, unlike the other ability flags. No per-device
                // ARC state is kept, so the account's ARC support is sent.
                put("isReadyARC", if (CommonVariables.supportArc.get() == true) 1 else 0) // 1：已开通ARC；0：未开通
            } catch (e: Exception) {

            }
        }

        val intent = BaseReactIntent.Builder()
            .biz("HCAlarmRemind")
            .entry("DeviceAlarmRemind")
            .subSerial(deviceSerial)
            .create(activity)
            .also {
                // An object left empty, for example when the first put failed, is not attached at
                // all.
                if (deviceInfo != null && deviceInfo.length() > 0) {
                    it.putExtra("deviceInfo", deviceInfo.toString())
                }
                if (deviceAbility != null && deviceAbility.length() > 0) {
                    it.putExtra("deviceAbility", deviceAbility.toString())
                }
                // When no defence plan is cached, a new TimePlanInfo with 0 as its second argument
                // is attached to the record and save() is called, so the page always receives a
                // "defencePlan" extra.
                var timePlanInfoDefence = deviceInfoEx.getTimePlanInfo(TimePlanType.DEFENCE_PLAN)
                if (timePlanInfoDefence == null) {
                    timePlanInfoDefence = TimePlanInfo(deviceSerial, 0, TimePlanType.DEFENCE_PLAN)
                    deviceInfoEx.setTimePlanInfo(TimePlanType.DEFENCE_PLAN, timePlanInfoDefence)
                    timePlanInfoDefence.save()
                }
                it.putExtra("defencePlan", JsonUtils.toJson3(RNTimePlanInfo(timePlanInfoDefence)))

                // A null switch list becomes an empty list, so "switches" is always sent, as "[]"
                // at least.
                val switches = deviceInfoEx.switchStatusInfos?.map { RNSwitchStatusInfo(it) } ?: emptyList()
                it.putExtra("switches", JsonUtils.toJson3(switches))
            }
        // The page's result reaches the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * 预加载设备报警提醒页面（报警声音）
     * [activity] 当前页面
     * [deviceSerial] 设备序列号
     */
    fun toPreloadAlarmRemindPage(activity: Activity, deviceSerial: String) {
        // Builds the same alarm page extras but warms a cached module instead of starting an
        // activity. Motion detection, sensibility and defence status come from the device record
        // rather than from parameters. Light flashing uses supportLightActivityRemind, and neither
        // defenceLinkPlan nor isReadyARC is sent.
        val deviceInfoEx = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (deviceInfoEx == null) {
            LogUtil.error("ReactNativeRouterService", "deviceInfoEx can not be null!!!")
            return
        }
        val isSupportMotionDetection = deviceInfoEx.deviceSupport.supportMotionDetection > 0

        val deviceInfo = try {
            JSONObject()
        } catch (e: Exception) {
            null
        }
        deviceInfo?.apply {
            try {
                put("deviceNo", deviceSerial)
                put("supportMaxChannelNum", deviceInfoEx.deviceInfo.channelNumber)
                // Uses the cached globalStatus; a null statusInfo drops the "defence" key.
                put("defence", deviceInfoEx.statusInfo?.globalStatus)
                put("alarmSoundMode", deviceInfoEx.statusInfo?.alarmSoundMode)
            } catch (e: Exception) {

            }
        }

        val deviceAbility = try {
            JSONObject()
        } catch (e: Exception) {
            null
        }
        deviceAbility?.apply {
            try {
                put("isSupportDisturb", deviceInfoEx.deviceSupport.supportDisturbMode > 0)
                put("isSupportNewDisturb", deviceInfoEx.deviceSupport.supportDisturbNewMode > 0)
                put("isSupportDefencePlan", deviceInfoEx.deviceSupport.supportDefencePlan > 0)
                put("isSupportMotionDetection", isSupportMotionDetection)
                put("isSupportSensibilityAdjust", deviceInfoEx.deviceSupport.supportSensibilityAdjust > 0)
                put("isSupportProtectionMode", deviceInfoEx.deviceSupport.supportProtectionMode > 0)
                put("isSupportAlarmVoice", deviceInfoEx.deviceSupport.supportAlarmVoice > 0)
                put("isSupportPirsetting", deviceInfoEx.deviceSupport.supportPirSetting > 0)
                put("isSupportLightFlashing", deviceInfoEx.deviceSupport.supportLightActivityRemind == 2)
            } catch (e: Exception) {

            }
        }

        val intent = BaseReactIntent.Builder()
            .biz("HCAlarmRemind")
            .entry("DeviceAlarmRemind")
            .subSerial(deviceSerial)
            .create(activity)
        if (deviceInfo != null && deviceInfo.length() > 0) {
            intent.putExtra("deviceInfo", deviceInfo.toString())
        }
        if (deviceAbility != null && deviceAbility.length() > 0) {
            intent.putExtra("deviceAbility", deviceAbility.toString())
        }
        var timePlanInfoDefence = deviceInfoEx.getTimePlanInfo(TimePlanType.DEFENCE_PLAN)
        if (timePlanInfoDefence == null) {
            timePlanInfoDefence = TimePlanInfo(deviceSerial, 0, TimePlanType.DEFENCE_PLAN)
            deviceInfoEx.setTimePlanInfo(TimePlanType.DEFENCE_PLAN, timePlanInfoDefence)
            timePlanInfoDefence.save()
        }
        intent.putExtra("defencePlan", JsonUtils.toJson3(RNTimePlanInfo(timePlanInfoDefence)))

        // The raw SwitchStatusInfo list is serialized here, without the RNSwitchStatusInfo mapping
        // that toAlarmRemindPage applies.
        val switches = deviceInfoEx.switchStatusInfos ?: ArrayList<SwitchStatusInfo>()
        intent.putExtra("switches", JsonUtils.toJson3(switches))

        // This replaces the extra written above with the object's text. It is the same content
        // when deviceInfo exists; if deviceInfo is null, the literal text "null" is sent.
        intent.putExtra("deviceInfo", "$deviceInfo")

        // Host, session, client and network parameters go only into this preload bundle; the
        // intent from toAlarmRemindPage does not carry them.
        EZReactContextManager.getPubParamsInterface().apply {
            intent.putExtra("host", host)
            intent.putExtra("sessionId", sessionId)
            intent.putExtra("clientType", clientType)
            intent.putExtra("clientVersion", clientVersion)
            intent.putExtra("netType", netType)
        }
        // The bundle is non-null once extras were put, and it is cached under the "EZHybrid"
        // module for this biz/entry.
        intent.extras?.let {
            ReactModuleCacheManager.preload(activity, "EZHybrid", it)
        }
    }

    /**
     * Releases a module cached by preload. For the alarm page, pass "HCAlarmRemind" and
     * "DeviceAlarmRemind", the pair toPreloadAlarmRemindPage uses.
     */
    fun destroyCache(biz: String, entry: String) {
        ReactModuleCacheManager.onDestroy("EZHybrid", biz, entry)
    }

    /**
     * 门禁主页面
     * [context] 当前页面
     * [deviceSerial] 设备序列号
     */
    override fun gotoDoorGuardPage(context: Context, deviceSerial: String) {
        val deviceInfoEx = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (deviceInfoEx == null) {
            LogUtil.error("ReactNativeRouterService", "deviceInfoEx can not be null!!!")
            return
        }
        val intent = BaseReactIntent.Builder()
            .biz("HCDoorGuard")
            .entry("doorGuardMainPage")
            .subSerial(deviceSerial)
            .create(context)

        // "isShared" is written only for shared devices, as 2; an owned device leaves the key
        // absent here, unlike the component path, which sends 1.
        val deviceInfo: JSONObject = JSONObject().apply {
            try {
                put("deviceNo", deviceSerial)
                put("isOnline", deviceInfoEx.isOnline)
                put("doorStatus", deviceInfoEx.statusInfo?.optionals?.acsDoorStatus)
                put("password", deviceInfoEx.statusInfo?.optionals?.acsPasswd)
                put("openTime", deviceInfoEx.statusInfo?.optionals?.acsOpenTime)
                put("fullModel", deviceInfoEx.deviceInfo.deviceType)
                put("deviceName", deviceInfoEx.deviceInfo.name)
                if (deviceInfoEx.isShared) {
                    put("isShared", 2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        intent.putExtra("deviceInfo", "$deviceInfo")
        // memoryCycle is used once: its current value is sent, then cleared, so only the next door
        // guard or person page opened after it is set sees true.
        intent.putExtra("memoryCycle", CommonVariables.entranceGuardMemoryCycle.get())
        CommonVariables.entranceGuardMemoryCycle.set(false)
        context.startActivity(intent)
    }

    /**
     * 门禁主页面
     * [context] 当前页面 activity
     * [deviceSerial] 设备序列号
     */
    override fun getDoorGuardMainComponent(context: Context, deviceSerial: String): View? {
        return getDoorGuardComponent(context, deviceSerial, "doorGuardMainComponent")
    }

    /**
     * 门禁主页(操作区域)
     * [context] 当前页面 activity
     * [deviceSerial] 设备序列号
     */
    override fun getDoorGuardMainOperationComponent(
        context: Context,
        deviceSerial: String
    ): View? {
        return getDoorGuardComponent(context, deviceSerial, "doorGuardMainOpreationComponent")
    }

    /**
     * 门禁主页(事件区域)
     * [context] 当前页面 activity
     * [deviceSerial] 设备序列号
     */
    override fun getDoorGuardMainEventListComponent(context: Context, deviceSerial: String): View? {
        return getDoorGuardComponent(context, deviceSerial, "doorGuardMainEventList")
    }

    /**
     * When the record is missing, this logs but carries on. The "!!" then throws inside the try,
     * so deviceInfo holds only "deviceNo" and a view is still returned.
     */
    private fun getDoorGuardComponent(context: Context, deviceSerial: String, entryKey: String): View {
        val deviceInfoEx = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (deviceInfoEx == null) {
            LogUtil.error("ReactNativeRouterService", "deviceInfoEx can not be null!!!")
        }
        val intent = BaseReactIntent.Builder()
            .biz("HCDoorGuard")
            .entry(entryKey)
            .subSerial(deviceSerial)
            .create(context)

        val deviceInfo: JSONObject = JSONObject().apply {
            try {
                put("deviceNo", deviceSerial)
                put("isOnline", deviceInfoEx!!.isOnline)
                put("doorStatus", deviceInfoEx.statusInfo?.optionals?.acsDoorStatus)
                put("password", deviceInfoEx.statusInfo?.optionals?.acsPasswd)
                put("openTime", deviceInfoEx.statusInfo?.optionals?.acsOpenTime)
                put("fullModel", deviceInfoEx.deviceInfo.deviceType)
                put("deviceName", deviceInfoEx.deviceInfo.name)
                //分享相关内容
                var cameraShareInfo = JSONObject()
                if (deviceInfoEx.isShared) {
                    cameraShareInfo.put("isShared", 2)
                    // Permission is read from the first camera. If the camera list is empty, the
                    // exception is caught before "cameraShareInfo" is put, so that key is missing.
                    val permission = deviceInfoEx.deviceInfoEx.cameras.get(0).sharePermission.permission
                    cameraShareInfo.put("permission",permission)
                } else {
                    cameraShareInfo.put("isShared", 1)
                }
                put("cameraShareInfo", cameraShareInfo);

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        intent.putExtra("deviceInfo", "$deviceInfo")
        // The returned view is already running the "EZHybrid" module with the extras as initial
        // props, and the entry key selects the component. The caller must add it to a layout.
        val reactRootView = ReactRootView(context)
        reactRootView.startReactApplication(
            EZReactContextManager.getReactNativeHost().reactInstanceManager,
            "EZHybrid",
            intent.extras
        )
        return reactRootView
    }

    /**
     * Sends the same device JSON as gotoDoorGuardPage, minus "isShared", and also consumes the
     * memoryCycle flag.
     */
    fun gotoDoorPersonManager(context: Context, deviceSerial: String) {
        val deviceInfoEx = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (deviceInfoEx == null) {
            LogUtil.error("ReactNativeRouterService", "deviceInfoEx can not be null!!!")
            return
        }

        val intent = BaseReactIntent.Builder()
            .biz("HCDoorGuard")
            .entry("personIndex")
            .subSerial(deviceSerial)
            .create(context)

        val deviceInfo: JSONObject = JSONObject().apply {
            try {
                put("deviceNo", deviceSerial)
                put("isOnline", deviceInfoEx.isOnline)
                put("doorStatus", deviceInfoEx.statusInfo?.optionals?.acsDoorStatus)
                put("password", deviceInfoEx.statusInfo?.optionals?.acsPasswd)
                put("openTime", deviceInfoEx.statusInfo?.optionals?.acsOpenTime)
                put("fullModel", deviceInfoEx.deviceInfo.deviceType)
                put("deviceName", deviceInfoEx.deviceInfo.name)
            } catch (e: Exception) {

            }
        }

        intent.putExtra("deviceInfo", "$deviceInfo")
        intent.putExtra("memoryCycle", CommonVariables.entranceGuardMemoryCycle.get())
        CommonVariables.entranceGuardMemoryCycle.set(false)

        context.startActivity(intent)
    }

    /**
     * Emits a "doorState" event carrying the serial and state to the JS side. No device lookup is
     * made, so any serial is passed through as given.
     */
    override fun sendDoorStateEvent(deviceSerial: String, doorState: Int) {
        val writableMap = Arguments.createMap()
        writableMap.apply {
            putString("deviceSerial", deviceSerial)
            putInt("doorState", doorState)
        }
        EZReactContextManager.sendEvent("doorState", writableMap)
    }
}
