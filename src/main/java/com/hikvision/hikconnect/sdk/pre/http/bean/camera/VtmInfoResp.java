package com.hikvision.hikconnect.sdk.pre.http.bean.camera;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.ys.devicemgr.model.camera.VtmInfo;

/**
 * Answer of the stream server query of one channel: the stream (VTM) server it streams through.
 */
public class VtmInfoResp extends BaseRespV3 {
    public VtmInfo streamServerConfig;
}
