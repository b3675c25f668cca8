/*
 * Runs the chain of setup steps that follow adding a device. supportedItems holds the step order,
 * and isProcessApplicable decides whether a step fits a given device. startProcessForResult finds
 * the step after the current one and opens it, or ends the chain. Some steps are routed through
 * ARouter services instead of their own activity. supportedItems lives in a singleton object, so
 * whatever fills it sets the order for every later caller.
 */
package com.hikvision.hikconnect.add.complete

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.devices.doorbell.ys.ChimeTypeSelectActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.arouter.reactnative.PIRSettingReactService
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import java.util.LinkedList

internal object CompleteProcessController {

    /**
     * The steps the device supports, in order; getNextProcess returns the entry directly after the
     * current one.
     */
    val supportedItems = LinkedList<SimpleSetItem>()

    @JvmStatic
    fun startProcess(currentItem: SimpleSetItem, activity: Activity, device: DeviceInfoExt): Boolean {
        // Uses request code 1 when the caller has none of its own.
        return startProcessForResult(currentItem, activity, device, 1)
    }

    @JvmStatic
    fun startProcessForResult(currentItem: SimpleSetItem, activity: Activity, device: DeviceInfoExt, requestCode: Int): Boolean {
        // A null result means the current step was last, or was not in supportedItems at all.
        val nextItem = getNextProcess(currentItem)
        // A chime step goes through AddModuleNavigateService with the serial and the value 1, not
        // through the enum's activity class. It reports true even when no service is found.
        if (nextItem == SimpleSetItem.CHIME_SET) {
            val service = ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
            service?.openAddDeviceBySerialForResult(activity, device.deviceSerial, 1)
            return true
        }else if (nextItem == SimpleSetItem.YS_PIRSETTING) {
            // The PIR step opens the React Native module only when supportPirSetting is 1. It
            // passes the caller's requestCode through.
            if (device.deviceSupport.supportPirSetting == 1) {
                ARouter.getInstance().build("/reactnative/pir/setting").navigation()?.let {
                    (it as PIRSettingReactService).startRnModulePIRSetting(activity, device.deviceSerial, 1, "DoorRingAreaSetting", requestCode)
                }
            } else {
                // Without PIR support, the chain ends here: the activity is set back to full
                // screen and then finished.
                ARouter.getInstance().build("/common/activity/service").navigation()?.let {
                    (it as ActivityUtilsService).setFullScreen(activity, true)
                }
                activity.finish()
            }
            return true
        }

        // activityClazz is always set, so clazz is null only when there is no next step.
        val clazz = nextItem?.activityClazz
        if (clazz != null) {
            val intent = Intent(activity, clazz).apply {
                val key = when (nextItem) {
                    SimpleSetItem.CHIME_SET -> {
                        "key_device_id"
                    }
                    // These two steps read the serial from "KEY_DEVICE_ID", the same key
                    // ModifyAliasNameActivity reads in onCreate.
                    SimpleSetItem.OPEN_AUDIO,
                    SimpleSetItem.MODIFY_DEVICE -> {
                        "KEY_DEVICE_ID"
                    }
                    else -> "com.hikvision.hikconnect.EXTRA_DEVICE_ID"
                }
                putExtra(key, device.deviceSerial)
            }
            // The activity is started without a result, so requestCode has no effect on this path.
            activity.startActivity(intent)
        }else{
            // Returning false tells the caller that no further step was opened. The caller's
            // activity is not finished here.
            ARouter.getInstance().navigation(ActivityUtilsService::class.java)?.setFullScreen(activity, true)
            return false
        }
        return true
    }

    @JvmStatic
    fun getNextProcess(item: SimpleSetItem): SimpleSetItem? {
        // Scans the list from the start and returns the entry right after the first match. For
        // example, with [MODIFY_DEVICE, OPEN_AUDIO, CHIME_SET], OPEN_AUDIO gives CHIME_SET, and
        // CHIME_SET gives null.
        val iterator = supportedItems.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next != item) {
                continue
            }
            return if (iterator.hasNext()) iterator.next() else null
        }
        return null
    }

    @JvmStatic
    internal fun isProcessApplicable(item: SimpleSetItem, device: DeviceInfoExt?): Boolean {
        if (device == null) {
            return false
        }
        // MODIFY_DEVICE fits every non-null device. OPEN_AUDIO needs supportAudioOnoff equal to 1
        // and one of the listed models. The chime and PIR steps need a model in the YS doorbell
        // group.
        return when (item) {
            SimpleSetItem.MODIFY_DEVICE -> true
            SimpleSetItem.OPEN_AUDIO -> {
                if (device.deviceSupport.supportAudioOnoff == 1) {
                    val model = device.deviceModel
                    model == DeviceModel.IPC
                            || DeviceModelGroup.YS_DOORBELL.isBelong(model)
                            || model == DeviceModel.YS_LC1
                            || model == DeviceModel.YS_C6N
                } else {
                    false
                }
            }
            SimpleSetItem.CHIME_SET -> {
                DeviceModelGroup.YS_DOORBELL.isBelong(device.deviceModel)
            }
            SimpleSetItem.YS_PIRSETTING -> {
                DeviceModelGroup.YS_DOORBELL.isBelong(device.deviceModel)
            }
            else -> false
        }
    }

    /**
     * Each step carries the activity class used by the generic launch path. CHIME_SET and
     * YS_PIRSETTING are handled before that path is reached.
     */
    internal enum class SimpleSetItem (activityClazz: Class<out Activity>) {

        MODIFY_DEVICE(ModifyAliasNameActivity::class.java),
        OPEN_AUDIO(AudioOpenActivity::class.java),
        CHIME_SET(ChimeTypeSelectActivity::class.java),
        YS_PIRSETTING(BaseActivity::class.java);

        /**
         * Assigned in init from the constructor argument, so it is set for every constant.
         */
        lateinit var activityClazz: Class<out Activity>

        init {
            this.activityClazz = activityClazz
        }
    }

}
