package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The hub's areas with their state (name, enabled, arming, alarm), each under the "SubSys" key.
 */
public class SubSystemResp extends BaseResponseStatusResp implements Serializable {
    public List<SubSysStatusItem> SubSysList;

    public static class SubSysStatusItem implements Serializable {
        public SubSysStatusResp SubSys;
    }
}
