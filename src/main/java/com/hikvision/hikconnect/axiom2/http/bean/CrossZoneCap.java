package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * Capability of the cross-zone setting (the zone capability's "CrossZoneCfg").
 */
public class CrossZoneCap implements Serializable {
}
