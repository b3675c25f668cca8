package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost;

import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ZoneStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm hub's answer to GetSubSystemReq: errCode 0 means success; enableArray has one enable
 * flag per subsystem (one more than subsysNum when the hub has no subsystems), the other fields
 * describe subsystem subsysIdx.
 */
public class GetSubSystemResp {

    public int errCode;

    public ArrayList<Integer> enableArray;

    public int subsysNum;

    public int subsysIdx;

    public int guardType;

    public int zoneAddEnable;

    public List<ZoneStatus> zoneStatus;

    public int singleZoneEnable;

    public int extDevEnable;

    public int inDelayTime;

    public int outDelayTime;

    public int maxDelayTime;
}
