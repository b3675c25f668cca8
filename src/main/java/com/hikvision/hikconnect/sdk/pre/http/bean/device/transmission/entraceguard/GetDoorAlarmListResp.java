package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmInfo;

/**
 * A door controller's event log page.
 */
public class GetDoorAlarmListResp {

    public DoorAlarmInfo logInfo;
}
