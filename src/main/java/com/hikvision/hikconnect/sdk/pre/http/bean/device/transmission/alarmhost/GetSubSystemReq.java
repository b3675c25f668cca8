package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Asks an alarm hub for the state of subsystem subsysIdx (0xff: all subsystems). Sent through the
 * cloud as JSON; cmd 1001 names the command.
 */
public class GetSubSystemReq {

    public int cmd = 1001;

    public int subsysIdx;
}
