package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.entraceguard;

/**
 * Asks a door controller for its door state.
 */
public class GetDoorStatusReq {

}
