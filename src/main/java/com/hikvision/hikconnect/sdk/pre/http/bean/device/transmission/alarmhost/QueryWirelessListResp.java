/*
 * Holds an alarm hub's wireless peripherals in four separate lists, one per kind of device.
 * errCode reports the outcome, as in the hub's other answers where 0 means success.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RemoteControlInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessOutputInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessRepeaterInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;

import java.util.List;

/**
 * An alarm hub's answer to command 1025: its wireless remote controls, output modules, repeaters
 * and sirens.
 */
public class QueryWirelessListResp {

    public int errCode;

    public List<RemoteControlInfo> remoteControlInfoList;

    public List<WirelessOutputInfo> wirelessOutputInfoList;

    public List<WirelessRepeaterInfo> wirelessRepeaterInfoList;

    public List<WirelessSirenInfo> wirelessSirenInfoList;
}
