/*
 * Builds an "app_stream_param_report" event. It copies the uuid, operation type and error code
 * from an AppMonitorErrorEvent, so both reports share one uuid. The stream setup values come from
 * the InitParam, and the model and P2P support come from the DeviceParam.
 */
package com.ys.ezplayer.log.app

import androidx.annotation.Keep
import com.ez.stream.InitParam
import com.ys.ezplayer.log.PlayerEvent
import com.ys.ezplayer.param.DeviceParam

@Keep
class AppStreamParamEvent(monitorErrorEvent: AppMonitorErrorEvent, deviceInfo: DeviceParam,
                          sdkLogId: String, initParam: InitParam) : PlayerEvent("app_stream_param_report") {
    var p2pServerIp: String?;
    var p2pServerPort: Int;

    var uuid: String;
    var operationType: String;
    var errorCode: Int; //            事件错误码
    var serial: String?;
    var channelNo: Int; //            设备通道号
    var deviceModel: String? = deviceInfo.model; //            设备型号
    var supportP2p: Int;
    var channelCount: Int;
    var tid: String;
    var vtmIp: String?; //            取流vtm 信息
    var vtmPort: Int;
    var casIp: String?; //            取流cas 信息
    var casPort: Int;
    var streamType: Int;
    var disableType: Int;
    var deviceIp: String?;
    var devicePort: Int;
    var deviceCmdPort: Int;
    var deviceLocalIp: String?;
    var deviceLocalPort: Int;
    var localCmdPort: Int;

    var stunIp: String?;
    var stunPort: Int;
    var supportNat34: Int; //            是否支持34 nat

    init {
        uuid = monitorErrorEvent.uuid
        operationType = monitorErrorEvent.operationType
        // The Int is copied at construction, so a later change to monitorErrorEvent.errorCode is
        // not reflected here.
        errorCode = monitorErrorEvent.errorCode
        serial = initParam.szDevSerial
        channelNo = initParam.iChannelNumber
        // 0 when the device reports no P2P support; otherwise the P2P version minus one, so
        // version 3 is reported as 2.
        supportP2p = if (deviceInfo.supportP2p == 0) 0 else deviceInfo.getP2pVersion() - 1
        channelCount = initParam.iChannelCount
        tid = sdkLogId
        vtmIp = initParam.szVtmIP
        vtmPort = initParam.iVtmPort
        casIp = initParam.szCasServerIP
        casPort = initParam.iCasServerPort
        streamType = initParam.iStreamType
        disableType = initParam.iStreamInhibit
        deviceIp = initParam.szDevIP
        devicePort = initParam.iDevStreamPort
        deviceCmdPort = initParam.iDevCmdPort
        deviceLocalIp = initParam.szDevLocalIP
        deviceLocalPort = initParam.iDevStreamLocalPort
        localCmdPort = initParam.iDevCmdLocalPort
        stunIp = initParam.szStunIP
        stunPort = initParam.iStunPort
        supportNat34 = initParam.iSupportNAT34

        // Only the first P2P server is reported. A null or empty list, or a null first entry,
        // leaves the ip null and the port 0.
        val serverList = initParam.p2pServerList
        var port = 0
        var ip: String? = null
        if (serverList != null && serverList.isNotEmpty()) {
            ip = serverList[0]?.szP2PServerIp
            port = serverList[0]?.iP2PServerPort ?: 0
        }

        p2pServerIp = ip
        p2pServerPort = port
    }
}
