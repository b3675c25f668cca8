/*
 * Classifies a device into one DeviceModel constant, whose drawable ids come from its
 * DevicePicGroup, and caches the answer per serial in a process-wide HashMap. Every public
 * getDeviceModel overload funnels into one private resolver. That resolver tries the device type,
 * then the subcategory, then the category, then the channel count, and stores whatever it settles
 * on. A cached answer is returned unchanged until clearDeviceModelCache drops that serial, so
 * later calls with different inputs for the same serial see the first result.
 * getDeviceModelBySubCategory and getDeviceModelByTypeId do not touch the cache and return null
 * when nothing matches.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.category

import android.text.TextUtils
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.model.DeviceInfo
import com.ys.devicemgr.model.DeviceInfoExt

/**
 * Each array lists the values for one matching stage, and null means that stage never selects this
 * constant. addDeviceTypeId is only consulted by getDeviceModelByTypeId.
 */
enum class DeviceModel(picGroup: DevicePicGroup,
                       private val categorys: Array<String>?,
                       private val subCategorys: Array<String>?,
                       private val models: Array<String>?,
                       private val addDeviceTypeId: Int?) : IDeviceModel {

    ALARM_HOST(DevicePicGroup.ALARM_HOST, null, arrayOf("SCP"), null, null),
    AXIOM(DevicePicGroup.ALARM_HOST, null, null, arrayOf("DS-PWA32-H", "DS-PWA32-L"), null),
    AXIOM_HYBRID(DevicePicGroup.ALARM_HOST, null, arrayOf("SCPPHA"), null, null),
    AXIOM2(DevicePicGroup.ALARM_HOST, null, arrayOf("SCPPWA"), null, AddDeviceType.ALARM_AX2.id),
    ACUSENCE(DevicePicGroup.DVR,null,null, arrayOf("NVR-8-A-AUS","NVR-16-A-AUS","NVR-32-A-AUS","NVR-64-A-AUS"),null),
    VIS(DevicePicGroup.VIS,null, arrayOf("VIS"), null, null),
    DISTRIBUTION_ENTRANCE_DOOR(DevicePicGroup.ENTRANCE_DOOR, null, null, arrayOf("DS-K1T8003", "DS-K1T804"), null),
    PASSWORD_FREE_ENTRANCE_DOOR(DevicePicGroup.ENTRANCE_DOOR, null, null, arrayOf("DS-K1T331", "DS-K1T671", "DS-K1T931", "DS-K1T341", "DS-K1T672", "DS-K1T641", "DS-K1T642", "DS-K1T343", "DS-K1T680"), null),
    /**
     * Subcategories are compared for whole-string equality. DS-K therefore matches only a
     * subcategory equal to DS-K ignoring case, not one that merely starts with it.
     */
    ENTRANCE_DOOR(DevicePicGroup.ENTRANCE_DOOR, null, arrayOf("DS-K"), null, null),

    DOORBELL(DevicePicGroup.DOORBELL, null, arrayOf("DoorBell"), null, null),
    GEN2_DOORBELL(DevicePicGroup.DOORBELL, null, null, arrayOf("DS-KB8103-WIP"), null),
    DB1(DevicePicGroup.DOORBELL, null, arrayOf("DB1"), arrayOf("CS-DB1"), null),
    WIRELESS_DOORBELL(DevicePicGroup.DOORBELL, arrayOf("Wireless Doorbell"), null, arrayOf("NDB313-W", "DB313W", "DS-HD1"), null),
    W2S(DevicePicGroup.W2S, null, arrayOf("W2S"), arrayOf("CS-W2S"), null),
    IPC(DevicePicGroup.IPC, arrayOf("HKIPC"), arrayOf("HIKIPC"), null, null),
    DVR(DevicePicGroup.DVR, arrayOf("HKDVR"), arrayOf("HIKDVR"), null, null),
    NVR(DevicePicGroup.DVR, arrayOf("HKNVR"), arrayOf("HIKNVR"), null, null),

    CLOUD_HOST(DevicePicGroup.DVR, null, null, arrayOf("NVR-8-A-Cloud"), null),

    YS_LC1(DevicePicGroup.YS_LC1, null, arrayOf("LC1", "NLC101-W"), arrayOf("CS-LC1-A0-1B2WPFRL", "NLC101-W"), null),

    EVBEZA(DevicePicGroup.EVBEZA, null, null, arrayOf("evbeza"), null),

    YS_C6N(DevicePicGroup.IPC, null, null, arrayOf("IPC-P220", "DS-2CV2Q21FD-IDW", "IPC-P120-DW"), null),

    ALARM_BOX(DevicePicGroup.ALARM_BOX, null, arrayOf("PEAB"), null, null),

    /**
     * With every list null, no stage of the resolver can return OTHER.
     */
    OTHER(DevicePicGroup.OTHER, null, null, null, null);

    /**
     * These ids are copied from the group at construction; picGroup itself is not kept as a
     * property.
     */
    override val drawable1ResId: Int = picGroup.drawable1ResId
    override val drawable2ResId: Int = picGroup.drawable2ResId
    override val detailDrawableResId: Int  = picGroup.detailDrawableResId

    companion object {

        private val map = HashMap<String, DeviceModel>()

        /**
         * 获取设备类型
         *
         * @param deviceSerial  设备序列号
         */
        private fun getDeviceModel(deviceSerial: String, category: String?, subCategory: String?, type: String?, channelNumber: Int): DeviceModel {

            // getOrPut runs the block only for an uncached serial. Each return@getOrPut leaves the
            // block with that constant, which getOrPut then stores. Every stage scans constants in
            // declaration order, so the first constant to match wins.
            return map.getOrPut(deviceSerial, {
                if (!TextUtils.isEmpty(type)) {
                    DeviceModel.values().forEach {
                        // The type match is a case-insensitive substring test. For example, a type
                        // cs-db1-xyz contains CS-DB1 and resolves to DB1 before any subcategory is
                        // checked.
                        it.models?.forEach { model ->
                            if (type!!.contains(model, ignoreCase = true)) {
                                return@getOrPut it
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(subCategory)) {
                    DeviceModel.values().forEach {
                        it.subCategorys?.forEach { sub ->
                            if (subCategory.equals(sub, ignoreCase = true)) {
                                return@getOrPut it
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(category)) {
                    DeviceModel.values().forEach {
                        it.categorys?.forEach { cat ->
                            if (category.equals(cat, ignoreCase = true)) {
                                return@getOrPut it
                            }
                        }
                    }
                }
                when {
                    // This is reached only when no list matched; zero or one channel is taken as a
                    // camera.
                    channelNumber == 0 -> DeviceModel.IPC
                    channelNumber == 1 -> DeviceModel.IPC
                    else -> {
                        // 其他包括多通道时，判断是NVR/DVR
                        val device = DeviceManager.getDevice(deviceSerial)
                        // A serial unknown to DeviceManager gives null here, so the result falls
                        // to DVR.
                        val deviceInfo = device?.local() as DeviceInfoExt?
                        if (deviceInfo == null) {
                            DeviceModel.DVR
                        } else {
                            // Example: four channels with supportRelatedDevice 1 give NVR, 0 gives
                            // IPC, and any other value gives DVR.
                            when(deviceInfo.deviceSupport.supportRelatedDevice){
                                0 -> {
                                    DeviceModel.IPC
                                }
                                1 -> {
                                    DeviceModel.NVR
                                }
                                else -> {
                                    DeviceModel.DVR
                                }
                            }
                        }
                    }
                }
            })
        }

        /**
         * 根据设备信息 取得设备类型，
         * 该项目如果有设备取不到此类型的，本方法需要修改
         * 优先判断DeviceType→SubCategory→Category→通道数
         */
        @JvmStatic
        fun getDeviceModel(deviceInfo: DeviceInfo): DeviceModel {
            return getDeviceModel(deviceInfo.deviceSerial,
                    deviceInfo.deviceCategory,
                    deviceInfo.deviceSubCategory,
                    deviceInfo.deviceType,
                    deviceInfo.channelNumber)
        }

        @JvmStatic
        fun getDeviceModel(searchDeviceInfo: SearchDeviceInfo): DeviceModel {
            // Uses subSerial as the cache key, and passes the model as the type and
            // availableChannelCount as the channel number.
            return getDeviceModel(searchDeviceInfo.subSerial,
                    searchDeviceInfo.deviceCategory,
                    searchDeviceInfo.deviceSubCategory,
                    searchDeviceInfo.model,
                    searchDeviceInfo.availableChannelCount)
        }

        @JvmStatic
        fun getDeviceModel(deviceSerial: String, model: String): DeviceModel {
            // The channel count of 0 means any type with no model match is returned as IPC, which
            // is not kept in the cache.
            val cached = map.containsKey(deviceSerial)
            val result = getDeviceModel(deviceSerial, null, null, model, 0)
            // Example: an uncached serial with model XYZ matches no list, falls to IPC and is
            // removed, so a later lookup with full device info recomputes it.
            if (!cached && result == DeviceModel.IPC) {
                map.remove(deviceSerial)
            }
            return result
        }

        @JvmStatic
        fun getDeviceModelBySubCategory(deviceSerial: String, subCategory: String): DeviceModel? {
            // Scans subcategory lists only, in declaration order, without reading or filling the
            // cache. An empty subCategory returns null.
            when {
                !TextUtils.isEmpty(subCategory) -> DeviceModel.values().forEach { model ->
                    model.subCategorys?.forEach {
                        if (subCategory.equals(it, ignoreCase = true)) {
                            return@getDeviceModelBySubCategory model
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun getDeviceModelByTypeId(deviceSerial: String, devTypeId: Int): DeviceModel? {
            DeviceModel.values().forEach {
                // Among the constants above only AXIOM2 has a type id. This therefore returns
                // AXIOM2 for AddDeviceType.ALARM_AX2.id and null for any other id.
                if (it.addDeviceTypeId != null && devTypeId == it.addDeviceTypeId) {
                    return it
                }
            }
            return null
        }

        @JvmStatic
        fun clearDeviceModelCache(deviceSerial: String) {
            // Forces the next lookup for this serial to rerun every stage.
            map.remove(deviceSerial)
        }
    }
}
