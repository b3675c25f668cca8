package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the hub accepts for an output module.
 */
public class OutputModuleCapResp implements Serializable {
    public OptionListResp deviceType;
    public List<ModuleTypeCap> moduleTypeList;
    public OptionNumberListResp heartBeatInterval;
    public RangeResp name;
    public RangeResp id;
    public OptionNumberListResp linkageAddress;
    /** Offline time range, in hours. */
    public RangeResp checkTime;
    /** How modules are added (opt, comma-separated, e.g. "add"). */
    public OptionResp method;

    /**
     * What a module of one type (moduleType) supports.
     */
    public static class ModuleTypeCap implements Serializable {
        public String moduleType;
        public List<OptionListResp> tamperInputList;
        public OptionBooleanListResp currentProtectEnable;
        public OptionBooleanListResp voltProtectEnable;
        public boolean isSupportSignalTest;
        public Boolean isSupportFindMe;
    }
}
