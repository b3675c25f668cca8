package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

/**
 * Where the caller of a door station is: building, floor, zone, unit, device number and device
 * type.
 */
public class GetCallerInfoResp {
    public int buildingNo;
    public int floorNo;
    public int zoneNo;
    public int unitNo;
    public int devNo;
    public int devType;
}
