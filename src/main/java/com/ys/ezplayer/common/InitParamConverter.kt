/*
 * Copies address, port and channel fields from a device and a camera into a stream SDK init
 * parameter. It adds STUN server data from the system config when that read succeeds. The
 * preconnect variant refuses devices with no reachable path; otherwise it reuses the stream
 * conversion with source 0.
 */
package com.ys.ezplayer.common

import com.ez.stream.InitParam
import com.ez.stream.P2PServerInfo
import com.ys.ezplayer.param.CameraParam
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.utils.LogHelper

/**
 * 由设备、通道参数生成取流SDK的初始化参数
 */
object InitParamConverter {

    /**
     * 取流参数
     * @param streamSource 取流业务：0 预览，5 云存储下载
     */
    @JvmStatic
    fun convertStreamInitParam(deviceInfo: DeviceParam, cameraInfo: CameraParam, streamSource: Int): InitParam {
        val initParam = InitParam()
        initParam.iStreamSource = streamSource
        initParam.szDevSerial = deviceInfo.deviceSerial
        initParam.szDevIP = deviceInfo.deviceIp
        initParam.szDevLocalIP = deviceInfo.deviceLocalIp
        initParam.iDevCmdPort = deviceInfo.cmdPort
        initParam.iDevCmdLocalPort = deviceInfo.localCmdPort
        initParam.iDevStreamPort = deviceInfo.streamPort
        initParam.iDevStreamLocalPort = deviceInfo.localStreamPort
        initParam.iChannelNumber = cameraInfo.channelNo
        initParam.iChannelCount = deviceInfo.channelNumber
        initParam.iStreamType = cameraInfo.streamType
        initParam.iSupportNAT34 = deviceInfo.supportNat34Pass
        // 不支持P2P的设备版本为0
        initParam.iP2PVersion = if (deviceInfo.supportP2p == 1) deviceInfo.getP2pVersion() else 0
        initParam.szCasServerIP = deviceInfo.casIp
        initParam.iCasServerPort = deviceInfo.casPort
        initParam.szVtmIP = cameraInfo.vtmIp
        // A missing VTM port becomes 0.
        initParam.iVtmPort = cameraInfo.vtmPort ?: 0
        // Stays null, not an empty list, when the device has no P2P entries.
        initParam.p2pServerList = deviceInfo.p2pInfos?.map { P2PServerInfo(it.ip, it.port) }
        try {
            // 不刷新NAT，只取STUN服务器
            GlobalHolder.remoteParam.getSystemConfig(0)?.let {
                initParam.szStunIP = it.stun1Addr
                initParam.iStunPort = it.stun1Port
            }
        } catch (e: Exception) {
            LogHelper.w("PlayerComponent", e)
        }
        return initParam
    }

    /**
     * 预连接参数；设备既不支持P2P又没有设备地址时无法预连接，为null
     */
    @JvmStatic
    fun convertPreconnectInitParam(deviceInfo: DeviceParam, cameraInfo: CameraParam): InitParam? {
        // Refuses only when all three tests fail. For example, supportP2p 0 with a non-empty LAN
        // IP still gets a preconnect parameter.
        if (deviceInfo.supportP2p != 1 && deviceInfo.deviceIp.isNullOrEmpty() && deviceInfo.deviceLocalIp.isNullOrEmpty()) {
            return null
        }
        return convertStreamInitParam(deviceInfo, cameraInfo, 0)
    }
}
