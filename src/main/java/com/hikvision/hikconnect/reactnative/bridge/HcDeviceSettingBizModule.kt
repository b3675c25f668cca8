/*
 * Exposes device-setting actions to React Native. Each JS call does one of three things: it copies
 * a change made on the JS side into the locally cached device records, it opens a native settings
 * screen, or it makes the change through DeviceInfoCtrl and reports back through a Promise. Every
 * handler finds the device with DeviceManager.getDevice(deviceNo).local() and uses it only if it
 * casts to DeviceInfoExt. Writes that affect device lists are followed by a
 * RefreshChannelListViewEvent on the default EventBus. Promise calls resolve a map whose code is 1
 * on success and 0 on a CAS or inner SDK error.
 */
package com.hikvision.hikconnect.reactnative.bridge

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.reactnative.common.withInt
import com.hikvision.hikconnect.reactnative.common.withString
import com.hikvision.hikconnect.reactnative.model.RNSwitchStatusInfo
import com.hikvision.hikconnect.reactnative.model.RNTimePlanInfo
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.reactnative.PIRSettingReactService
import com.hikvision.hikconnect.sdk.devicemgt.DeviceInfoCtrl
import com.hikvision.hikconnect.sdk.eventbus.DeviceSettingInfoRefreshEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException
import com.hikvision.hikconnect.sdk.exception.InnerException
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isInvalidDevice
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus

/**
 * Holds no state beyond the React context, so every call reads the device record again.
 */
class HcDeviceSettingBizModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
	/**
	 * 修改设备的布防状态并更新数据库。
	 */
	@ReactMethod
	fun onAlertSwitchSuccess(defence: Int, deviceNo: String) {
		// The as? cast yields null for an unknown serial or a non-DeviceInfoExt entry. In that
		// case nothing is saved, but the refresh event below is still posted.
		val device: DeviceInfoExt? = (DeviceManager.getDevice(deviceNo).local() as? DeviceInfoExt)
		device?.statusInfo?.let {
			it.setGlobalStatus(defence)
			it.save()
		}
		EventBus.getDefault().post(RefreshChannelListViewEvent())
	}

	/**
	 * 更新本地布防计划
	 */
	@ReactMethod
	fun onUpdateDefencePlan(defencePlanJson: String, deviceNo: String) {
		var timePlanInfo: RNTimePlanInfo? = null
		try {
			// A parse failure is swallowed and leaves timePlanInfo null, so nothing is saved and
			// no event is posted.
			timePlanInfo = JsonUtils.fromJson(defencePlanJson, RNTimePlanInfo::class.java)
		} catch (e: Exception) {}
		if(timePlanInfo != null) {
			timePlanInfo.toTimePlanInfo()
					.save()
			EventBus.getDefault().post(RefreshChannelListViewEvent())
		}
	}

	/**
	 * 跳转到移动侦测相关的原生设置界面。
	 */
	@ReactMethod
	fun onToMotionDrawScreen(deviceNo: String) {
		currentActivity?.let {
			// Returns early when no DeviceInfoExt exists or isInvalidDevice() flags it, so device
			// is non-null from here on.
			val device = (DeviceManager.getDevice(deviceNo).local() as? DeviceInfoExt).takeUnless { it.isInvalidDevice() } ?: return
			val deviceSetService = ARouter.getInstance().navigation(DeviceSettingService::class.java)
			// IPC devices pick a screen by capability, and ISAPI support is checked first. For
			// example, supportIsapi 0 with supportMotionDetection 1 opens the serial-based
			// settings screen. An IPC with neither falls back to the same detail screen as ISAPI.
			if (device!!.deviceModel === DeviceModel.IPC) {
				if (device!!.deviceSupport.supportIsapi > 0) {
					deviceSetService.openDeviceDetailWithFlag(it, deviceNo, true)
				} else if(device!!.deviceSupport.supportMotionDetection > 0) {
					deviceSetService.openDeviceSettingForSerial(it, deviceNo)
				} else {
					deviceSetService.openDeviceDetailWithFlag(it, deviceNo, true)
				}
			} else if (device!!.deviceModel === DeviceModel.YS_C6N || device!!.deviceModel === DeviceModel.YS_LC1
				|| DeviceModelGroup.YS_DOORBELL.isBelong(device!!.deviceModel)) {
				deviceSetService.openDeviceSettingForSerial(it, deviceNo)
			} else {
				deviceSetService.openDeviceAlarmSetting(it, deviceNo)
			}
		}
	}

	/**
	 * 跳转到移动侦测灵敏度设置界面。
	 */
	@ReactMethod
	fun onToMotionSensivityScreen(deviceNo: String) {
		currentActivity?.let {
			val device = (DeviceManager.getDevice(deviceNo).local() as? DeviceInfoExt).takeUnless { it.isInvalidDevice() } ?: return
			val deviceSetService = ARouter.getInstance().navigation(DeviceSettingService::class.java)
			// An IPC with ISAPI, or an IPC without sensitivity adjustment, passes "2" with the
			// extra true flag. Only a non-ISAPI IPC with supportSensibilityAdjust > 0 leaves the
			// flag out, and non-IPC devices pass "1".
			if (device!!.deviceModel === DeviceModel.IPC) {
				if (device!!.deviceSupport.supportIsapi > 0) {
					deviceSetService.openDeviceSettingForCamera(it, deviceNo, "2", true)
				} else if(device!!.deviceSupport.supportSensibilityAdjust > 0) {
					deviceSetService.openDeviceSettingForCamera(it, deviceNo, "2")
				} else {
					deviceSetService.openDeviceSettingForCamera(it, deviceNo, "2", true)
				}
			} else {
				deviceSetService.openDeviceSettingForCamera(it, deviceNo, "1")
			}
		}
	}

	/**
	 * 跳转到区域红外设置界面。
	 */
	@ReactMethod
	fun onToAreaPirSettingScreen(deviceSerial: String, chanelNo: Int, entryStr: String, pageFromFlag: Int) {
		// Does nothing when currentActivity is null, and otherwise passes the arguments on
		// unchanged to the PIR settings service.
		currentActivity?.let {
			ARouter.getInstance()
					.navigation(PIRSettingReactService::class.java)
					.startRnModulePIRSetting(it, deviceSerial, chanelNo, entryStr, pageFromFlag)
		}
	}


	@ReactMethod
	fun onSetSoundModeByNative(deviceNo: String, soundMode: Int, promise: Promise) {
		LogUtil.debug(TAG, "deviceNo:$deviceNo,soundMode:$soundMode")
		val device = (DeviceManager.getDevice(deviceNo).local() as? DeviceInfoExt)
		// A missing device rejects here before any remote call, unlike setAlarmSettingStatusByCAS.
		if(device == null) {
			promise.reject(Exception("cant not find the device!"))
			return
		}

		try {
			// The remote call runs first, so the cached sound mode is saved only if it returns
			// without throwing.
			DeviceInfoCtrl.getInstance().setAlarmSound((device!!), soundMode)
			device!!.statusInfo?.setAlarmSoundMode(soundMode)
			device!!.statusInfo?.save()

			promise.resolve(Arguments.createMap().apply {
				withInt("code", 1)
				withInt("errorCode", 0)
				withString("deviceNo", deviceNo)
				withInt("soundMode", soundMode)
			})
			LogUtil.debug(TAG, "onSetSoundModeByNative() success!!")
		} catch (e: CASClientSDKException) {
			// SDK errors resolve rather than reject, so JS tells them apart by code 0 and the
			// errorCode value.
			handleErrorPromise(promise, e.errorCode, deviceNo)
			handleDeviceNotOnline(deviceNo, e.errorCode)
		} catch (e: InnerException) {
			handleErrorPromise(promise, e.errorCode, deviceNo)
		} catch (e: Exception) {
			promise.reject(e)
		}
	}

	@ReactMethod
	fun setAlarmSettingStatusByCAS(deviceNo: String, channelNo: Int, defenceType: String, state: Int, promise: Promise) {
		LogUtil.debug(TAG, "setAlarmSettingStatusByCAS()")

		try {
			// setDefence runs even if the device is not cached locally. The cache update is then
			// skipped, but success is still resolved.
			DeviceInfoCtrl.getInstance().setDefence(deviceNo, channelNo, defenceType, state)

			val device = (DeviceManager.getDevice(deviceNo).local() as? DeviceInfoExt)
			device?.statusInfo?.let {
				it.setGlobalStatus(state)
				it.save()
			}

			promise.resolve(Arguments.createMap().apply {
				withInt("code", 1)
				withInt("errorCode", 0)
				withString("deviceNo", deviceNo)
				withInt("state", state)
			})
			// Both refresh events are posted only on success, and no error path posts any.
			EventBus.getDefault().post(RefreshChannelListViewEvent())
			EventBus.getDefault().post(DeviceSettingInfoRefreshEvent())
		} catch (e: CASClientSDKException) {
			handleErrorPromise(promise, e.errorCode, deviceNo)
			handleDeviceNotOnline(deviceNo, e.errorCode)
		} catch (e: InnerException) {
			handleErrorPromise(promise, e.errorCode, deviceNo)
		} catch (e: Exception) {
			promise.reject(e)
		}
	}

	// 设备不在线时，将本地设备状态置为离线
	private fun handleDeviceNotOnline(deviceNo: String, errorCode: Int) {
		// Only this one error code changes the stored status; any other code returns at once.
		if(errorCode != 380121) return

		val device = (DeviceManager.getDevice(deviceNo).local() as? DeviceInfoExt)
		device?.let {
			it.deviceInfo.status = 0
			it.deviceInfo.save()
		}
	}

	private fun handleErrorPromise(promise: Promise, errorCode: Int, deviceNo: String) {
		// The error map has no soundMode or state key, so callers must check code before reading
		// those keys.
		promise.resolve(Arguments.createMap().apply {
			withInt("code", 0)
			withInt("errorCode", errorCode)
			withString("deviceNo", deviceNo)
		})
	}

	@ReactMethod
	fun syncDeviceSwitches(deviceNo: String, switches: String) {
		LogUtil.debug(TAG, "deviceNo:$deviceNo, switches:$switches")

		val device = (DeviceManager.getDevice(deviceNo).local() as? DeviceInfoExt)
		if(device == null) {
			LogUtil.debug(TAG, "can not find the device for: $deviceNo")
			return
		}

		// An empty string keeps the existing switch list. Otherwise the parsed list replaces it
		// completely and each entry is saved, so "[]" clears the list.
		if(switches.isNotEmpty()) {
			val switchesInfo = JsonUtils.fromJson<ArrayList<RNSwitchStatusInfo>>(switches, object : TypeToken<ArrayList<RNSwitchStatusInfo>>() {}.type)
			device.switchStatusInfos = switchesInfo.map { it.toSwitchStatusInfo() }
			device.switchStatusInfos?.forEach{ it.save() }
		}

		// Sets RESULT_OK on the current Activity whether or not any switches were parsed.
		currentActivity?.setResult(Activity.RESULT_OK)
		EventBus.getDefault().post(RefreshChannelListViewEvent())
	}

	override fun getName(): String {
		// JS reaches this module as DeviceSettingBridge. TAG is a different string and is used
		// only for logging.
		return "DeviceSettingBridge"
	}

	companion object {
		const val TAG = "DeviceSettingBizModule"
	}
}
