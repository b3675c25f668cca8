package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * Which setting pages the hub supports, under the "HostConfigCap" key.
 */
public class HostConfigCapResp extends BaseResponseStatusResp implements Serializable {
    public ConfigCapResp HostConfigCap;
}
