package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

/**
 * Sets one volume of a door station: type selects which volume, value is the new level.
 */
public class SetBeelVoiceReq {

    public int type;
    public int value;
}
