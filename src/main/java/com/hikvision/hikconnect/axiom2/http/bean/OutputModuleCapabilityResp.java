/*
 * Wraps what the hub accepts for output modules, read from the JSON key OutputModuleCap.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The output module capability answer.
 */
public class OutputModuleCapabilityResp extends BaseResponseStatusResp implements Serializable {
    public OutputModuleCapResp OutputModuleCap;
}
