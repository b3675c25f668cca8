package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.SearchCondition;

/**
 * Asks a door controller for its event log, by the search condition.
 */
public class GetDoorAlarmListReq {

    public SearchCondition searchCondition;
}
