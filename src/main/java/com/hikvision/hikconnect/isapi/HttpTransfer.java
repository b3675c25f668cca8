package com.hikvision.hikconnect.isapi;

import com.hikvision.hikconnect.isapi.resp.TransferV2Response;
import com.hikvision.hikconnect.isapi.resp.TransferV3Response;

/**
 * Carries one ISAPI request text to a device through the cloud's pass-through endpoints and
 * returns the cloud's answer, whose data is the device's answer text.
 */
public interface HttpTransfer<V3 extends TransferV3Response, V2 extends TransferV2Response> {

    /**
     * The v3 pass-through to one channel of a device: apiKey is the command code, apiData the
     * request text.
     */
    V3 isapi(String deviceSerial, String apiKey, int channelNo, String apiData) throws Exception;

    /**
     * The older pass-through to a device: cmdId is the command code, transmissionData the request
     * text.
     */
    V2 isapi(String subSerial, int cmdId, String transmissionData) throws Exception;
}
