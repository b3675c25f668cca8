/*
 * Response wrapper that adds a list of SubsysConfigItem to BaseResponseStatusResp; the presenter
 * takes each item's SubSys out of it.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of every area.
 */
public class SubsysConfigResp extends BaseResponseStatusResp implements Serializable {
    public List<SubsysConfigItem> List;
}
