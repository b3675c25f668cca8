/*
 * Gathers the devices and cameras shown in the camera list from two sources: local devices held by
 * LocalDeviceManager and cloud devices from the device manager, which most lookups query only when
 * AccountManager reports a cached session. It converts between the forms that identify a channel:
 * MemoryChannel, FavoriteItem, ICameraInfo and SimpleDeviceCameraPair. Across these forms a type
 * (or cameraNo) of 1 marks a cloud entry keyed by a serial string and a channel number, and any
 * other value marks a local entry keyed by a numeric device id. The helpers keep no state of their
 * own and read the managers afresh on each call. They also pick device icons, build permission
 * labels and look up area-dependent survey links.
 */
package com.hikvision.hikconnect.others

import android.content.Context
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.sdk.data.config.AreaDomainRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.pre.model.config.AreaDomain
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.elvoro.iVMS.entity.Favorite
import com.elvoro.iVMS.entity.FavoriteItem
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.MemoryChannel
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds only a companion object, so every helper is called as CameraListUtils.name without an
 * instance.
 */
class CameraListUtils {
    companion object{
        /**
         * Keeps a channel only when both its device and its camera resolve, and keeps the input
         * order. Without a cached session every type-1 channel is dropped, because
         * getDeviceInfoExt and findCamera then return null.
         */
        fun filterMemoryChannels(channels: List<MemoryChannel>): List<MemoryChannel> {
            val validList = arrayListOf<MemoryChannel>()
            channels.forEach {
                var cameraInfo: ICameraInfo? = null
                var deviceInfo: IDeviceInfo? = null
                // For cloud channels, windowIndex serves as the channel number passed to
                // findCamera.
                if (it.type == 1) {
                    val cloudDevice = getDeviceInfoExt(it.name)
                    deviceInfo = cloudDevice?.deviceInfoEx
                    cameraInfo = findCamera(it.name, it.windowIndex)?.cameraInfoEx

                } else {
                    // Local channels look up their device by the id held in fileSize, and cloud
                    // channels by the serial held in name and windowIndex.
                    val localDevice = LocalDeviceManager.getInstance().getDevice(it.fileSize)
                    deviceInfo = localDevice
                    cameraInfo = localDevice?.findChannel(it.channelIndex, it.windowIndex)
                }

                // A device that resolves without the matching channel, or the reverse, still
                // excludes the entry.
                if (cameraInfo != null && deviceInfo != null) {
                    validList.add(it)
                }
            }

            return validList
        }

        fun getLocalDeviceList(): List<LocalDevice> {
            return LocalDeviceManager.getInstance().devices
        }

        /**
         * Sorts in place by MemoryChannel's own ordering.
         */
        fun sortMemoryChannels(channels: List<MemoryChannel>) {
            // The list passed in must support in-place modification, or Collections.sort throws
            // UnsupportedOperationException. Its elements must also be mutually comparable.
            java.util.Collections.sort(channels)
        }

        /**
         * Returns local devices first, then cloud devices in the device manager's order. Without a
         * cached session only the local list comes back.
         */
        fun getDeviceList(): List<IDeviceInfo> {
            val tmpList = LocalDeviceManager.getInstance().devices as List<IDeviceInfo>
            if (!AccountManager.hasCachedSession()) {
                return tmpList
            }

            val cloudList = arrayListOf<IDeviceInfo>()
            //支持云接入设备的业务需要判断是否登录，没有登录的账号直接不查询云接入设备
            val deviceInfoList: List<DeviceInfoExt> =
                com.ys.devicemgr.DeviceManager.getDevice()
            // Each DeviceInfoExt is unwrapped to its deviceInfoEx, so the result holds IDeviceInfo
            // values only.
            for (i in deviceInfoList.indices) {
                val item = deviceInfoList[i]
                cloudList.add(item.deviceInfoEx)
            }
            val allList = arrayListOf<IDeviceInfo>()
            allList.addAll(tmpList)
            allList.addAll(cloudList)
            return allList

        }

        /**
         * Unlike getDeviceList, this does not check for a cached session before querying cloud
         * devices.
         */
        fun getCloudDeviceList(): List<IDeviceInfo> {
            val cloudList = arrayListOf<IDeviceInfo>()
            val deviceInfoList: List<DeviceInfoExt> =
                com.ys.devicemgr.DeviceManager.getDevice()
            for (i in deviceInfoList.indices) {
                val item = deviceInfoList[i]
                cloudList.add(item.deviceInfoEx)
            }
            return cloudList

        }


        /**
         * Returns null whenever there is no cached session, without calling the device manager.
         * Otherwise it returns whatever local() yields for that serial.
         */
        fun getDeviceInfoExt(subSerial: String): DeviceInfoExt? {
            return if (AccountManager.hasCachedSession()) {
                com.ys.devicemgr.DeviceManager.getDevice(subSerial).local()
            } else {
                null
            }

        }

        /**
         * Follows the same session rule as getDeviceInfoExt, looking the camera up by serial and
         * channel number.
         */
        fun findCamera(subSerial: String, channelNo: Int): CameraInfoExt? {
            return if (AccountManager.hasCachedSession()) {
                var cameraInfoExt = com.ys.devicemgr.DeviceManager.getCamera(subSerial, channelNo)

                cameraInfoExt.local()
            } else {
                null
            }

        }

        /**
         * Builds the list with local channels first, followed by every camera of every cloud
         * device flattened in device order.
         */
        fun getCameraList(): List<ICameraInfo> {
            var cameras = arrayListOf<ICameraInfo>()
            //支持云接入设备的业务需要判断是否登录，没有登录的账号直接不查询云接入设备
            var localChannels = LocalDeviceManager.getInstance().allChannels
            if (!AccountManager.hasCachedSession()) {
                return localChannels  //直接返回本地设备，不获取云端设备
            }
            val cloudList: ArrayList<ICameraInfo> = arrayListOf()
            val deviceInfoList: List<DeviceInfoExt> = com.ys.devicemgr.DeviceManager.getDevice()
            deviceInfoList.forEach { item ->
                val cloudCameraInfoList = item.getCameraInfoExts<CameraInfoExt>()
                cloudCameraInfoList.map {
                    it.cameraInfoEx
                }.let {
                    cloudList.addAll(it)
                }
            }
            cameras.addAll(localChannels)
            cameras.addAll(cloudList)

            return cameras
        }

        /**
         * Only type-1 items are resolved, each through findCamera. Each resolved camera becomes
         * one object with cameraName2 under "subSerial" and a one-element "channels" array holding
         * version. For example, a camera with cameraName2 "ABC" and version 3 yields
         * [{"subSerial":"ABC","channels":[3]}]. Items that do not resolve are skipped silently.
         */
        fun getFavoriteShareInfo(favorite: Favorite): String {
            val cameraList = arrayListOf<ICameraInfo>()
            favorite.visibleItems.forEach {
                it as FavoriteItem
                if (it.type == 1) {
                    var cameraInfo: ICameraInfo? = null
                    if (it.type == 1) {
                        cameraInfo =
                            findCamera(
                                it.cameraId,
                                it.streamType
                            )?.cameraInfoEx
                    } else {
                        cameraInfo = LocalDeviceManager.getInstance().getDevice(
                            it.deviceId
                        )?.findChannelById(it.streamType)
                    }
                    cameraInfo?.let {
                        cameraList.add(it)
                    }

                }

            }
            // An empty string, not "[]", signals that nothing resolved, for example when there is
            // no cached session.
            if (cameraList.size == 0) return ""
            // 转JSON
            val jsonArray = JSONArray()
            // If put throws, the objects already appended stay in jsonArray, and that partial
            // array is still returned.
            try {
                cameraList.forEach {
                    val item = JSONObject()
                    item.put("subSerial", it.cameraName2)
                    val channelNoList = JSONArray()
                    channelNoList.put(it.version)
                    item.put("channels", channelNoList)
                    jsonArray.put(item)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return jsonArray.toString()
        }


        /**
         * Produces exactly one pair per channel, with no lookup or filtering, unlike
         * filterMemoryChannels. Cloud pairs take name and windowIndex; local pairs take fileSize
         * as the device id, then windowIndex and channelIndex.
         */
        fun memoryChannelsToPairs(channels: List<MemoryChannel>): ArrayList<SimpleDeviceCameraPair> {
            return ArrayList<SimpleDeviceCameraPair>().apply {
                channels.forEach {
                    val pair = if (it.type == 1) {
                        SimpleDeviceCameraPair(it.name, it.windowIndex)
                    } else {
                        SimpleDeviceCameraPair(
                            it.fileSize,
                            it.windowIndex,
                            it.channelIndex
                        )
                    }
                    add(pair)
                }
            }
        }

        /**
         * Pairs that do not resolve are dropped, so the result can be shorter than the input and
         * its positions need not match the input's.
         */
        fun toCameraInfoList(list: List<SimpleDeviceCameraPair>): List<ICameraInfo> {
            return ArrayList<ICameraInfo>().apply {
                list.forEach {
                    // Local pairs go through LocalDeviceManager by database id. Cloud pairs go
                    // through findCamera and so resolve only with a cached session.
                    val cameraInfo: ICameraInfo? = if (it.isLocal()) {
                        LocalDeviceManager.getInstance().getDevice(it.getDeviceDbId())
                            ?.findChannel(it.getChannelType(), it.getChannelNo())
                    } else {
                        findCamera(it.getDeviceSerial(), it.getChannelNo())?.cameraInfoEx
                    }
                    cameraInfo?.let {
                        add(it)
                    }
                }
            }
        }

        /**
         * Cloud items use cameraId and streamType as serial and channel. Local items use deviceId,
         * streamType and channelNo. No lookup is done.
         */
        fun favoriteItemsToPairs(it: List<FavoriteItem>) =
            arrayListOf<SimpleDeviceCameraPair>().apply {
                it.forEach {
                    val pair: SimpleDeviceCameraPair = if (it.type == 1) {
                        SimpleDeviceCameraPair(
                            it.cameraId,
                            it.streamType
                        )
                    } else {
                        SimpleDeviceCameraPair(
                            it.deviceId,
                            it.streamType,
                            it.channelNo
                        )
                    }
                    add(pair)
                }

            }

        /**
         * A cameraNo of 1 maps to a cloud pair of cameraName2 and version. Any other value parses
         * cameraName2 as a Long, so one non-numeric name throws NumberFormatException and aborts
         * the whole list.
         */
        fun toDeviceCameraPairs(it: List<ICameraInfo>) = arrayListOf<SimpleDeviceCameraPair>().apply {
            it.forEach {
                val pair: SimpleDeviceCameraPair = if (it.cameraNo == 1) {
                    SimpleDeviceCameraPair(
                        it.cameraName2,
                        it.version
                    )
                } else {
                    SimpleDeviceCameraPair(
                        it.cameraName2.toLong(),
                        it.version,
                        it.type
                    )
                }
                add(pair)
            }

        }

        /**
         * Same rule as toDeviceCameraPairs for one camera; a non-numeric deviceId on a local camera
         * throws NumberFormatException.
         */
        fun toDeviceCameraPair(cameraInfo: ICameraInfo): SimpleDeviceCameraPair {
            return if (cameraInfo.cameraNo == 1) {
                SimpleDeviceCameraPair(
                    cameraInfo.cameraName2,
                    cameraInfo.version
                )
            } else {
                SimpleDeviceCameraPair(
                    cameraInfo.cameraName2.toLong(),
                    cameraInfo.version,
                    cameraInfo.type
                )
            }
        }

        /**
         * Starts from the IPC icon and overwrites it on the first matching branch. In every branch
         * except EVBEZA, isUpgradable true selects the normal drawable and false selects the
         * offline or disabled variant.
         */
        fun getDeviceIcon(it: IDeviceInfo): Int {
            var resId = R.drawable.new_home_ipc
            val hasSession = it.hasSession()
            val model = it.deviceModel
            val isUpgradable = it.isUpgradable
            // With a session, only deviceType2 decides: a value of 1 or less gives the IPC icons,
            // and anything higher gives the DVR icons.
            if (hasSession) {
                if (it.deviceType2 <= 1) {
                    resId =
                        if (isUpgradable) R.drawable.new_home_ipc else R.drawable.new_home_ipc_offline
                } else {
                    resId =
                        if (isUpgradable) R.drawable.new_home_dvr else R.drawable.new_home_dvr_offline
                }
            } else {
                // This branch requires the device to be a DeviceInfoEx, or the cast throws
                // ClassCastException. orEmpty turns a null displayName into "" before the VIS
                // check.
                val type = (it as DeviceInfoEx).displayName.orEmpty()
                // The checks run in order and the first match wins. The alarm-host group is tested
                // before the single-model and doorbell cases.
                if (DeviceModelGroup.ALARM_HOST.isBelong(model)) {
                    resId =
                        if (isUpgradable) R.drawable.new_home_alarmhost else R.drawable.new_home_alarmhost_offline
                } else if (model == DeviceModel.EVBEZA) {
                    // EVBEZA gets one icon whatever isUpgradable is.
                    resId = R.drawable.new_home_evbeza
                } else if (model == DeviceModel.ALARM_BOX) {
                    resId =
                        if (isUpgradable) R.drawable.home_line_alarm_box else R.drawable.home_line_alarm_box_offline
                } else if (model == DeviceModel.VIS) {
                    // For VIS devices, a device type containing "DS-KB8113" gets the doorbell
                    // icon instead of the intercom icon.
                    if (type.isNotEmpty() && type.contains(
                            "DS-KB8113"
                        )
                    ) {
                        resId =
                            if (isUpgradable) R.drawable.home_doorbell_list else R.drawable.home_doorbell_list_dis
                    } else {
                        resId =
                            if (isUpgradable) R.drawable.new_home_video_intercom else R.drawable.new_home_video_intercom_offline
                    }
                } else if (DeviceModelGroup.HIK_DOORBELL.isBelong(model) || DeviceModelGroup.YS_DOORBELL.isBelong(
                        model
                    )
                ) {
                    resId =
                        if (isUpgradable) R.drawable.home_doorbell_list else R.drawable.home_doorbell_list_dis
                } else if (DeviceModelGroup.ENTRANCE_DOOR.isBelong(model)) {
                    resId =
                        if (isUpgradable) R.drawable.new_home_entrance else R.drawable.new_home_entrance_offline
                } else if (model == DeviceModel.W2S) {
                    resId = if (isUpgradable) R.drawable.home_w2s else R.drawable.home_w2s_offline
                } else {
                    // This is the fallback for models matched by none of the groups above. For
                    // example, an NVR with protocol version 2 and isUpgradable false gets
                    // new_home_nvr_offline, while the same device at version 1 gets
                    // new_home_ipc_offline.
                    if (it.getProtocolVersion() > 1) {
                        if (model == DeviceModel.DVR) {
                            resId =
                                if (isUpgradable) R.drawable.new_home_dvr else R.drawable.new_home_dvr_offline
                        } else if (model == DeviceModel.NVR) {
                            resId =
                                if (isUpgradable) R.drawable.new_home_nvr else R.drawable.new_home_nvr_offline
                        } else if (model == DeviceModel.CLOUD_HOST) {
                            // CLOUD_HOST and ACUSENCE share the NVR drawables.
                            resId =
                                if (isUpgradable) R.drawable.new_home_nvr else R.drawable.new_home_nvr_offline
                        } else if (model == DeviceModel.ACUSENCE) {
                            resId =
                                if (isUpgradable) R.drawable.new_home_nvr else R.drawable.new_home_nvr_offline
                        } else {
                            resId =
                                if (isUpgradable) R.drawable.new_home_ipc else R.drawable.new_home_ipc_offline
                        }
                    } else {
                        if (model == DeviceModel.IPC) {
                            resId =
                                if (isUpgradable) R.drawable.new_home_ipc else R.drawable.new_home_ipc_offline
                        } else {
                            resId =
                                if (isUpgradable) R.drawable.new_home_ipc else R.drawable.new_home_ipc_offline
                        }
                    }
                }
            }
            return resId
        }

        fun isSpecialArea(): Boolean {
            // The result of local() is cast to AreaDomain, so a null or any other value throws
            // instead of yielding false.
            val areaId = (AreaDomainRepository.requestAreaDomain().local() as AreaDomain).areaId
            // These six area ids are the same set that getSurveyUrl maps to a form link.
            return areaId == 247 || areaId == 315 || areaId == 314
                    || areaId == 141 || areaId == 142 || areaId == 244
        }

        /**
         *  调查表
         */
        fun getSurveyUrl(): String {
            // Any area outside the listed ids yields an empty string, which callers can test to
            // decide whether a survey exists.
            val areaId = (AreaDomainRepository.requestAreaDomain().local() as AreaDomain).areaId
            var formUrl = ""
            // The initial empty value is always replaced by the when result.
            formUrl = when (areaId) {

                247 -> "https://forms.example/area-247"
                315 -> "https://forms.example/area-315"
                314 -> "https://forms.example/area-314"
                141 -> "https://forms.example/area-141"
                142 -> "https://forms.example/area-142"
                244 -> "https://forms.example/area-244"
                else -> {
                    ""
                }
            }
            return formUrl
        }

        /**
         * The preview label is always included, and bit 0 is never tested. A "/label" is appended
         * for each set bit among 1, 2, 3, 8, 16 and 17, in that order. All other bits are ignored.
         */
        fun getPermissionText(permission: Int, context: Context): String {
            val buffer = StringBuilder(context.getString(R.string.permission_preview))
            // 回放
            if (1 shl 1 and permission == 1 shl 1) {
                buffer.append("/" + context.getString(R.string.permission_playback))
            }
            // 报警
            if (1 shl 2 and permission == 1 shl 2) {
                buffer.append("/" + context.getString(R.string.permission_alarm))
            }
            // 对讲
            if (1 shl 3 and permission == 1 shl 3) {
                buffer.append("/" + context.getString(R.string.permission_talk))
            }
            // 云台控制
            if (1 shl 8 and permission == 1 shl 8) {
                buffer.append("/" + context.getString(R.string.permission_ptz))
            }

            // 呼叫
            if (1 shl 16 and permission == 1 shl 16) {
                buffer.append("/" + context.getString(R.string.event_call))
            }
            // 开门
            if (1 shl 17 and permission == 1 shl 17) {
                buffer.append("/" + context.getString(R.string.action_opendoor))
            }

            // The result is built from localized resources, so its text depends on the context's
            // locale.
            return buffer.toString()
        }
    }
}
