/*
 * Helpers for the Axiom2 screens that read shared device state from Axiom2DataManager. They cover
 * member display names, subsystem arming and names, parameter-configuration permission, camera
 * ordering, and a per-device network notice flag. The flag is kept as a JSON list in
 * SharedPreferences. isNetworkNoticeEnabled and addDeviceNetworkNotice share the same preferences
 * file and "devices" key, so their stored format must stay in step.
 */
package com.hikvision.hikconnect.axiom2.util

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.reflect.TypeToken
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.constant.SubStatusEnum
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.main.model.DeviceNetworkNotice
import com.hikvision.hikconnect.axiom2.setting.model.HCCameraInfo

object Axiom2Util {

    /**
     * 解析成员显示名称
     */
    fun resolveDisplayName(email: String, item: CloudUserManageListResp): String {
        // Finds the member whose userName equals the given email; with no list or no match, member
        // is null and the email itself is returned.
        val member = item.list?.find {
            it.cloudUserManage?.userName == email
        }?.cloudUserManage
        return member?.userNickName?.takeIf { it.isNotEmpty() }
            ?: member?.phoneNum?.takeIf { it.isNotEmpty() }
            ?: member?.emailAddress?.takeIf { it.isNotEmpty() }
            ?: email
    }

    /**
     * Passes null as or, so the order is s2, s3, then s1; for example ("a", "", "c") returns "c",
     * and s1 is returned even when it is empty.
     */
    fun firstNonEmpty(s1: String, s2: String?, s3: String?): String {
        return firstNonEmptyOr(s1, s2, s3, null)
    }

    // 依次取 or、s2、s3 中第一个非空值，都为空时返回 s1
    fun firstNonEmptyOr(s1: String, s2: String?, s3: String?, or: String?): String {
        return or.takeIf { !it.isNullOrEmpty() }
            ?: s2.takeIf { !it.isNullOrEmpty() }
            ?: s3.takeIf { !it.isNullOrEmpty() }
            ?: s1
    }

    /**
     * 是否有处于外出或留守布防状态的子系统
     */
    fun hasArmedSubsystem(): Boolean {
        // True when any subsystem status is away or stay; an empty subsystem list gives false.
        return Axiom2DataManager.getInstance().subsysInfos.find {
            (it.status == SubStatusEnum.away || it.status == SubStatusEnum.stay)
        } != null
    }

    /**
     * 是否有参数配置权限，没有远程权限信息时视为有权限
     * @return Boolean 是否有参数配置权限
     */
    fun isParameterConfigAllowed(): Boolean {
        val serialNo = Axiom2DataManager.getInstance().serialNo
        val permission = Axiom2DataManager.getInstance().getRemotePermission(serialNo) ?: return true
        // A record whose parameterConfig is null counts as not allowed.
        return permission.parameterConfig ?: false
    }

    /**
     * 获取子系统名称
     */
    fun getSubsystemName(id: Int, context: Context): String {
        // Unknown ids fall back to the formatted default name that contains the id.
        return Axiom2DataManager.getInstance().subsysInfos.find {
            it.subsysId == id
        }?.name ?: context.getString(R.string.subsystem_name_format, id)
    }

    /**
     * 是否能配置参数：有参数配置权限，或应用类型为 2
     * @return Boolean true - 能配置参数， false - 不能配置参数
     */
    fun canConfigParameters(): Boolean {
        val serialNo = Axiom2DataManager.getInstance().serialNo
        // With no remote permission record, configuration is allowed, as in
        // isParameterConfigAllowed.
        val permission = Axiom2DataManager.getInstance().getRemotePermission(serialNo) ?: return true
        // Elvis binds tighter than ||, so this reads as (parameterConfig ?: false) or the app type
        // check. The app type is only consulted when a record exists and parameterConfig is not
        // true.
        return permission.parameterConfig ?: false
            || ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType() == Axiom2Service.HC_PRO_APP
    }

    /**
     * 按设备Id分组摄像机列表后，按设备通道号排序
     * @param list 摄像机列表
     * @return List<HCCameraInfo> 重新排序后的摄像机列表
     */
    fun groupAndSortCameras(list: List<HCCameraInfo>): List<HCCameraInfo> {
        // 1. 同设备下 按通道号排序
        // 2. 同设备在一起
        val newList = arrayListOf<HCCameraInfo>()
        // groupBy keeps devices in order of first appearance and sortedBy is stable. For example,
        // [A ch2, B ch1, A ch1] becomes [A ch1, A ch2, B ch1].
        val group = list.groupBy {
            it.deviceId
        }
        for (devices in group.values) {
            val sortedDevice = devices.sortedBy {
                it.channelNo
            }
            for (sd in sortedDevice) {
                newList.add(sd)
            }
        }
        return newList
    }

    /**
     * 本地记录中当前设备的网络提示状态
     * @param context Context
     * @return Boolean 记录中的提示状态，没有记录时为 false
     */
    fun isNetworkNoticeEnabled(context: Context): Boolean {
        val cacheKey = Axiom2DataManager.getInstance().cacheKey
        val deviceId = Axiom2DataManager.getInstance().serialNo

        // The preferences file is scoped by cacheKey and stores every noticed device as one JSON
        // list under "devices".
        val notices = context.getSharedPreferences("username_$cacheKey", Context.MODE_PRIVATE)
            .getString("devices", "")
        if (notices.isNullOrEmpty()) return false

        val deviceNotices =
            JsonUtils.fromJson2<List<DeviceNetworkNotice>>(notices, object : TypeToken<List<DeviceNetworkNotice>>() {}.type)
        // Uses the first entry for this serial number; a missing entry gives false.
        return deviceNotices.find { it.deviceId == deviceId }?.noticed ?: false
    }

    /**
     * 将当前设备添加到本地的网络提示记录
     * @param context Context
     */
    fun addDeviceNetworkNotice(context: Context) {
        val cacheKey = Axiom2DataManager.getInstance().cacheKey
        val deviceId = Axiom2DataManager.getInstance().serialNo

        val prf = context.getSharedPreferences("username_$cacheKey", Context.MODE_PRIVATE)
        val notices = prf.getString("devices", "")

        val deviceNotices: MutableList<DeviceNetworkNotice> = if (notices.isNullOrEmpty()) ArrayList()
        else JsonUtils.fromJson2<MutableList<DeviceNetworkNotice>>(notices, object : TypeToken<MutableList<DeviceNetworkNotice>>() {}.type)
        // Appends without checking for an existing entry, so repeated calls add duplicates; the
        // read side takes the first match.
        deviceNotices.add(DeviceNetworkNotice(deviceId))

        // apply() writes asynchronously, but a read right after still sees the new list through
        // the in-memory SharedPreferences cache.
        prf.edit().putString("devices", JsonUtils.toJson2(deviceNotices)).apply()
    }
}
