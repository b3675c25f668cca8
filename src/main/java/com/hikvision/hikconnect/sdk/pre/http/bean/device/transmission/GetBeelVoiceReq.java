package com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission;

/**
 * Asks a door station for its bell volume settings.
 */
public class GetBeelVoiceReq {

}
