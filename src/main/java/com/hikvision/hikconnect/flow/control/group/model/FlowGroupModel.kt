/*
 * Turns a group entity into a display model and reports problems found in the group's devices and
 * channels. loadFromEntity must run first, because it fills the fields and rebuilds devices,
 * giving empty names a fallback; every other method only reads devices. The has* checks tell
 * whether a kind of problem exists. The matching append* methods write one entry per problem into
 * a caller's SpannableStringBuilder, with the status text in red. Offline checks skip devices
 * without config permission, while expiry checks look at every device.
 */
package com.hikvision.hikconnect.flow.control.group.model

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupEntity
import com.hikvision.hikconnect.sdk.util.LocalInfo

class FlowGroupModel {
    var groupId: String = ""
    var groupName: String = ""
    private var siteId: String = ""
    var siteName: String = ""
    /**
     * 阀值
     */
    var threshold: Int = 0
    /**
     * 当前人次
     */
    var currentNum: Int = 0
    private var offset: Int = 0
    var enabled: Boolean = true
    /**
     * 告警
     */
    private var pushAlarm: Boolean = false
    /**
     * Null until loadFromEntity runs; afterwards it is a list, empty when the entity has no
     * devices.
     */
    var devices: List<FlowGroupDeviceModel>? = null


    /**
     * Copies the scalar fields, then rebuilds devices from scratch on each call, so a second load
     * replaces the earlier devices rather than adding to them.
     */
    fun loadFromEntity(entity: FlowGroupEntity) {
        groupId = entity.groupId
        groupName = entity.groupName
        siteId = entity.siteId
        siteName = entity.siteName
        threshold = entity.threshold
        currentNum = entity.currentNum
        offset = entity.offset
        pushAlarm = entity.pushAlarm
        enabled = entity.enabled
        val devices = mutableListOf<FlowGroupDeviceModel>()
        val deviceList = entity.deviceList
        // A null or empty device list leaves devices as an empty list, not null.
        if (deviceList.isNullOrEmpty().not()) {
            var deviceModel: FlowGroupDeviceModel
            var channelModel: FlowGroupDeviceChannelModel
            // The isNullOrEmpty check above rules out null here, which is what the !! relies on.
            deviceList!!.forEach { deviceEntity ->
                deviceModel = FlowGroupDeviceModel()
                deviceModel.deviceSerial = deviceEntity.deviceSerial
                deviceModel.configPermission = deviceEntity.configPermission
                // An empty device name falls back to the serial, so the lines built later always
                // have a device label.
                deviceModel.deviceName =
                    if (deviceEntity.deviceName.isEmpty()) {
                        deviceEntity.deviceSerial
                    } else {
                        deviceEntity.deviceName
                    }
                // Each device gets its own fresh channel list, empty when the entity has no
                // channels.
                val channels = mutableListOf<FlowGroupDeviceChannelModel>()
                if (deviceEntity.channelList.isNullOrEmpty().not()) {
                    deviceEntity.channelList?.forEach { channelEntity ->
                        channelModel = FlowGroupDeviceChannelModel()
                        channelModel.channelNo = channelEntity.channelNo
                        channelModel.online = channelEntity.online
                        channelModel.channelName =
                            if (channelEntity.channelName.isEmpty()) {
                                // An unnamed channel is labelled with the heat_image_channel
                                // string followed by its number, so channel 3 gets that string
                                // with 3 appended.
                                LocalInfo.getInstance().context.getString(R.string.heat_image_channel) + channelEntity.channelNo
                            } else {
                                channelEntity.channelName
                            }
                        channelModel.expired = channelEntity.expired
                        channels.add(channelModel)
                    }
                }
                deviceModel.channels = channels
                devices.add(deviceModel)
            }
        }
        this.devices = devices
    }

    /**
     * For each device without config permission, appends the device name on one line, then the
     * invalid-permission message and a blank line, colouring only the message red. Returns the
     * builder it was given, unchanged when devices is null or empty.
     */
    fun appendPermissionErrors(context: Context, sb: SpannableStringBuilder): SpannableStringBuilder {
        if (devices.isNullOrEmpty()) {
            return sb
        }

        devices?.forEach {
            if (it.configPermission.not()) {
                sb.append("${it.deviceName}\n")
                // start is taken after the name, so the span covers only the message and its
                // trailing newlines.
                var start = sb.length
                sb.append("${context.getString(R.string.flow_c_group_device_exception_permission_invalid)}\n\n")
                var end = sb.length
                // SPAN_EXCLUSIVE_EXCLUSIVE stops text appended later, such as the next device's
                // name, from taking on the red colour.
                sb.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.flow_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return sb
    }

    /**
     * Writes each offline channel as "channel(device)" on one line, followed by a red offline
     * marker and a blank line. Devices without config permission are skipped, the same filter
     * hasOfflineChannel uses.
     */
    fun appendOfflineChannels(context: Context, sb: SpannableStringBuilder): SpannableStringBuilder {
        if (devices.isNullOrEmpty()) {
            return sb
        }

        var start = 0
        var end = 0
        devices?.forEach {
            // return@forEach skips only this device and moves on to the next one, like continue.
            if (it.channels.isNullOrEmpty()) {
                return@forEach
            }
            if (it.configPermission) {
                it.channels?.forEach { channelModel ->
                    if (!channelModel.online) {
                        sb.append("${channelModel.channelName}(${it.deviceName})\n")
                        start = sb.length
                        sb.append("${context.getString(R.string.offline)}\n\n")
                        end = sb.length
                        sb.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.flow_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }

        return sb
    }

    /**
     * Uses the same layout as appendOfflineChannels, but for channels whose expired code equals 2.
     * There is no permission filter here, so a device without config permission can still be
     * listed.
     */
    fun appendExpiredChannels(context: Context, sb: SpannableStringBuilder): SpannableStringBuilder {
        if (devices.isNullOrEmpty()) {
            return sb
        }

        var start = 0
        var end = 0
        devices?.forEach {
            if (it.channels.isNullOrEmpty()) {
                return@forEach
            }
            it.channels?.forEach { channelModel ->
                if (channelModel.expired == 2) {
                    sb.append("${channelModel.channelName}(${it.deviceName})\n")
                    start = sb.length
                    sb.append("${context.getString(R.string.flow_c_group_expare)}\n\n")
                    end = sb.length
                    sb.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.flow_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        return sb
    }

    /**
     * Becomes true as soon as one device lacks config permission; the return inside forEach leaves
     * the whole function, not just the lambda.
     */
    fun hasPermissionInvalid(): Boolean {
        if (devices.isNullOrEmpty()) {
            return false
        }

        devices?.forEach {
            if (it.configPermission.not()) {
                return true
            }
        }

        return false
    }

    /**
     * Applies the same filter as appendOfflineChannels, so it is true exactly when that method
     * would write at least one entry.
     */
    fun hasOfflineChannel(): Boolean {
        if (devices.isNullOrEmpty()) {
            return false
        }

        devices?.forEach {
            if (it.channels.isNullOrEmpty()) {
                return@forEach
            }
            if (it.configPermission) {
                it.channels?.forEach { channelModel ->
                    if (!channelModel.online) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Applies the same filter as appendExpiredChannels and returns on the first channel whose
     * expired code is 2.
     */
    fun hasExpiredChannel(): Boolean {
        if (devices.isNullOrEmpty()) {
            return false
        }

        devices?.forEach {
            if (it.channels.isNullOrEmpty()) {
                return@forEach
            }
            it.channels?.forEach { channelModel ->
                if (channelModel.expired == 2) {
                    return true
                }
            }
        }

        return false
    }
}
