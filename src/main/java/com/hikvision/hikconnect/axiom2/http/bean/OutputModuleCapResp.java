package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the hub accepts for an output module.
 */
public class OutputModuleCapResp implements Serializable {
    public OptionListResp deviceType;
    public OptionListResp moduleTypeList;
    public OptionNumberListResp heartBeatInterval;
    public RangeResp name;
    public RangeResp id;
}
