package com.hikvision.hikconnect.sdk.pre.http.bean.camera;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.camera.TicketInfo;

/**
 * Answer of v3/cameras/ticketInfo: the cloud playback ticket of one channel.
 */
public class TicketInfoResp extends BaseRespV3 {
    public TicketInfo ticketInfo;
}
