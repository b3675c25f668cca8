/*
 * Rebuilds the interactor's device list from a stored group. It first registers the SDK alarm and
 * exception callbacks, then clears the old devices and totals and turns each group device and its
 * channels into connect entities. Per-device in and out counts, and the interactor's enter, leave
 * and net totals, are summed only from channels that are not expired. Each new entity gets the
 * interactor's listener. The method emits true once, and that value only signals to the next
 * flatMap that it has finished.
 */
package com.hikvision.hikconnect.flow.control.connect.presenter

import com.hcnetsdk.jna.HCNetSDKJNAInstance
import com.hikvision.hikconnect.flow.control.connect.interactor.FlowDeviceConnectInteractor
import com.hikvision.hikconnect.flow.control.connect.model.FlowChannelConnectEntity
import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupDeviceEntity
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 启动设备连接：加载分组中的设备及通道信息
 */
class StartDeviceConnectMapper private constructor() : Function<String, Observable<Boolean>>
{
    override fun apply(groupId: String): Observable<Boolean>
    {
        val interactor = FlowDeviceConnectInteractor.getInstance()
        // If no group is found, accountKey keeps its earlier value, while the device list and
        // totals are still cleared and an empty list follows.
        interactor.accountId = groupId
        // The callbacks are registered before any device logs in.
        HCNetSDKJNAInstance.getInstance().NET_DVR_SetDVRMessageCallBack_V30(interactor.ALARM_CALLBACK, null)
        HCNetSDKJNAInstance.getInstance().NET_DVR_SetExceptionCallBack_V30(0, null, interactor.DEVICE_EXCEPTION_CALLBACK, null)
        interactor.devices.clear()
        val group = FlowGroupService.findGroupById(groupId)
        if (group != null) interactor.accountKey = group.ezvizGroupId
        interactor.enterCount = 0
        interactor.leaveCount = 0
        group?.deviceList?.forEach { deviceExtEntity: FlowGroupDeviceEntity ->
            val connectEntity = FlowDeviceConnectEntity()
            connectEntity.deviceSerial = deviceExtEntity.deviceSerial
            connectEntity.deviceName = deviceExtEntity.deviceName
            connectEntity.channels.clear()
            var outCount = 0
            var inCount = 0
            var allChannelsExpired = true
            var hasExpiredChannel = false
            deviceExtEntity.channelList?.forEach {
                val channelEntity = FlowChannelConnectEntity()
                channelEntity.enter = it.enter
                channelEntity.exit = it.exit
                channelEntity.channelNo = it.channelNo
                // The ISAPI number starts as the SDK channel number and is not marked ready; only
                // a successful login maps it and sets isapiReady.
                channelEntity.isapiChannelNo = it.channelNo
                channelEntity.isapiReady = false
                channelEntity.channelName = it.channelName
                channelEntity.online = it.online
                channelEntity.inIsIn = it.inIsIn
                channelEntity.expired = it.expired
                if (channelEntity.expired == CHANNEL_STATUS_EXPIRED)
                {
                    hasExpiredChannel = true
                }
                else
                {
                    // When inIsIn is false, the channel's directions are swapped. For example,
                    // enter 5 and exit 3 add 3 to inCount and 5 to outCount.
                    if (channelEntity.inIsIn)
                    {
                        inCount += channelEntity.enter
                        outCount += channelEntity.exit
                    }
                    else
                    {
                        inCount += channelEntity.exit
                        outCount += channelEntity.enter
                    }
                    allChannelsExpired = false
                }
                connectEntity.channels.add(channelEntity)
            }
            // A device with no channels, or with only expired channels, keeps allChannelsExpired
            // true and counts of 0.
            connectEntity.allChannelsExpired = allChannelsExpired
            connectEntity.hasExpiredChannel = hasExpiredChannel
            connectEntity.outCount = outCount
            connectEntity.inCount = inCount
            interactor.apply {
                leaveCount += connectEntity.outCount
                enterCount += connectEntity.inCount
                // The net count is recalculated after each device. For example, totals of 10
                // entered and 4 left give a net count of 6.
                netCount = enterCount - leaveCount
                connectEntity.listener = this.DEVICE_CONNECT_LISTENER
                devices.add(connectEntity)
            }
        }
        return Observable.just(true)
    }


    companion object
    {
        private const val CHANNEL_STATUS_EXPIRED = 2

        val instance = StartDeviceConnectMapper()
    }
}
