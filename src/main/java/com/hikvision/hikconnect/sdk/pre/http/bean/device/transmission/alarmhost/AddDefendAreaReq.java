package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

/**
 * Adds the detector serialNum as a zone of subsystem subsysIdx of an alarm hub. Sent through the
 * cloud as JSON; cmd 1009 names the command.
 */
public class AddDefendAreaReq {

    public int cmd = 1009;

    public String serialNum;

    public int subsysIdx;
}
