/*
 * Turns a chosen AddDeviceType into the next add-device screen and records the choice in the
 * shared AddDeviceDataInstance before starting it. navigateToDeviceWithConfig splits on the type
 * id. A positive id with network config types goes straight to a network-config screen or to a
 * config-type chooser, while a negative id is treated as a group whose next page comes from
 * buildResult. startTypeActivity and startNetConfigActivity only pick and start the target
 * activity, and buildResult maps each group type to its sub-types and a next-page code.
 */
package com.hikvision.hikconnect.add.choose

import android.app.Activity
import android.content.Intent
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.WiredConnectConfirmActivity
import com.hikvision.hikconnect.add.reset.ResetDeviceHintActivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * @desc 设备添加-类型选择Helper
 */
object DeviceTypeChooseHelper {
    /**
     * 导航到不同分页【可能的操作】
     * 跳转【DeviceConfigTypeChooseActivity】/ 【下一页选择】
     */
    @Suppress("LongParameterList")
    fun navigateToDevice(type: AddDeviceType, activity: Activity): Boolean {
        // Passing no preferred config means a type with several config types opens the chooser
        // instead of picking one.
        return navigateToDeviceWithConfig(type, activity, null)
    }

    /**
     * Returns true when a screen was started. The caller's netConfigType only matters when the
     * type offers more than one config type.
     */
    @Suppress("ReturnCount")
    fun navigateToDeviceWithConfig(
        type: AddDeviceType,
        activity: Activity,
        netConfigType: NetConfigType?
    ): Boolean {
        if (type.id > 0 && type.netConfigTypes.isNotEmpty()) {
            // Written before any screen starts. SelectDeviceTypeActivity clears this field and
            // netConfigType in onResume, so each visit to that screen starts from an empty
            // selection.
            AddDeviceDataInstance.getInstance().addDeviceType = type
            // A single config type is picked automatically and any passed netConfigType is
            // ignored. For example, a type whose only config is AP_MODE opens
            // ApOpenDeviceWiFiActivity even if LINE_CONNECT was passed.
            if (type.netConfigTypes.size == 1) {
                val dNetConfigType = type.netConfigTypes[0]
                AddDeviceDataInstance.getInstance().netConfigType = dNetConfigType
                startNetConfigActivity(activity, dNetConfigType)
                return true
            } else if (netConfigType != null) {
                // The caller's choice is stored and used as given.
                AddDeviceDataInstance.getInstance().netConfigType = netConfigType
                startNetConfigActivity(activity, netConfigType)
                return true
            } else {
                startTypeActivity(activity, type)
                return true
            }
        }

        // Negative ids are group entries. Only nextPage from buildResult is read here, not its
        // list.
        if (type.id < 0) {
            val result = buildResult(type)
            // buildResult returns 2 only for DOORBELL_FIRST_GENERAL, which then goes through
            // startTypeActivity. Every other type, including ones with no case there, gets 1 and
            // opens the sub-type list.
            if (result.nextPage == 1) {
                val intent = Intent(activity, DeviceSubTypeChooseActivity::class.java)
                intent.putExtra("KEY_DEVICE_ID", type.id)
                activity.startActivity(intent)
            } else if (result.nextPage == 2) {
                startTypeActivity(activity, type)
            } else {
               LogUtil.error("DeviceTypeChooseHelper", "can't find activity to navigate!!!")
                return false
            }
            return true
        }
        // A positive id with no config types, or an id of zero, reaches here without starting
        // anything and reports false.
        return false
    }

    /**
     * WIRELESS_IPC and SMB_IPC both skip the config-type chooser and open the reset hint. Note
     * that the chooser extra key differs from the "KEY_DEVICE_ID" key used for the sub-type
     * screen.
     */
    private fun startTypeActivity(activity: Activity, type: AddDeviceType) {
        if (type == AddDeviceType.WIRELESS_IPC) {
            //无线IPC
            val intent = Intent(activity, ResetDeviceHintActivity::class.java)
            activity.startActivity(intent)
        } else if (type == AddDeviceType.SMB_IPC) {
            val intent = Intent(activity, ResetDeviceHintActivity::class.java)
            activity.startActivity(intent)
        } else {
            val configTypeIntent = Intent(activity, DeviceConfigTypeChooseActivity::class.java)
            configTypeIntent.putExtra("key_device_type_id", type.id)
            activity.startActivity(configTypeIntent)
        }
    }

    private fun startNetConfigActivity(activity: Activity, netConfigType: NetConfigType?) {
        if (netConfigType == null) {
            return
        }
        val intent: Intent
        // Both AP variants share one screen. Any config type that is neither AP nor LINE_CONNECT
        // falls through to the reset hint.
        if (netConfigType == NetConfigType.AP_MODE || netConfigType == NetConfigType.YS_AP_MODE) {
            //AP模式
            intent = Intent(activity, ApOpenDeviceWiFiActivity::class.java)
        } else if (netConfigType == NetConfigType.LINE_CONNECT) {
            //有线连接
            intent = Intent(activity, WiredConnectConfirmActivity::class.java)
        } else {
            intent = Intent(activity, ResetDeviceHintActivity::class.java) //重置提示
        }
        activity.startActivity(intent)
    }

    /**
     * 构建结果
     */
    @Suppress("LongMethod", "ComplexMethod")
    fun buildResult(type: AddDeviceType): Result {
        val list = arrayListOf<AddDeviceType>()
        var nextPage: Int
        when (type) {
            AddDeviceType.MAIN_WIRELESS_IPC -> {
                list.add(AddDeviceType.WIRELESS_IPC)
                list.add(AddDeviceType.C6N_IPC)
                nextPage = 1
            }
            AddDeviceType.LINE_ENTRACEDOOR -> {
                list.add(AddDeviceType.LINE_ENTRACEDOOR_OTHER)
                list.add(AddDeviceType.ENTRACEDOOR_GENERAL)
                nextPage = 1
            }
            AddDeviceType.ALARM_HOST -> {
                list.add(AddDeviceType.LINE_ALARMHOST)
                list.add(AddDeviceType.AXIOM_HUB)
                list.add(AddDeviceType.ALARM_AX2)
                nextPage = 1
            }
            AddDeviceType.DOORBELL -> {
                list.add(AddDeviceType.DOORBELL_FIRST_GENERAL)
                list.add(AddDeviceType.DOORBELL_SECOND_GENERAL)
                list.add(AddDeviceType.YS_DOORBELL)
                list.add(AddDeviceType.YS_DS_HD)
                list.add(AddDeviceType.EXPLOSION_DOOR)
                nextPage = 1
            }
            AddDeviceType.DOORBELL_FIRST_GENERAL -> {
                list.add(AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS)
                list.add(AddDeviceType.DOORBELL_FIRST_GENERAL_LINE)
                nextPage = 2
            }
            else -> {
                // Unlisted types get an empty list with nextPage 1.
                nextPage = 1
            }
        }
        return Result(nextPage, list)
    }

    /**
     * 结果
     */
    data class Result(val nextPage: Int, val list: MutableList<AddDeviceType>)

}
