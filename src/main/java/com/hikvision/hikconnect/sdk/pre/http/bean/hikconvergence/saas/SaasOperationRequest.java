/*
 * Bundles client and device context into one object: device type, client type, OS and client
 * versions, app channel, area id and device count. The constructor sets all seven private fields
 * once, and the class has no accessors.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

public class SaasOperationRequest {

    private String deviceType;
    private int clientType;
    private String osVersion;
    private String clientVersion;
    private String appChannel;
    private int areaId;
    private int deviceNumber;

    public SaasOperationRequest(String deviceType, int clientType,
                                String osVersion, String clientVersion, String appChannel,
                                int areaId, int deviceNumber) {

        this.deviceType = deviceType;
        this.clientType = clientType;
        this.osVersion = osVersion;
        this.clientVersion = clientVersion;
        this.appChannel = appChannel;
        this.areaId = areaId;
        this.deviceNumber = deviceNumber;
    }
}
