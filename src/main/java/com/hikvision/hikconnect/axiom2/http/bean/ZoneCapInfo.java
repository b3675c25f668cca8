/*
 * Describes what a zone's settings may hold, as ranges or option lists per setting.
 * ZoneProperty.supportProperty reads ZoneTypeList to decide which properties a zone type supports.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 防区能力集
 */

public class ZoneCapInfo implements Serializable {

    public RangeResp moduleChannel;

    public OptionListResp zoneStatusCfg;
    public OptionListResp zoneAttrib;
    public RelatedChanRange RelatedChan;
    public OptionListResp moduleStatus;
    public OptionNumberListResp address;
    public OptionListResp tamperType;
    public RangeResp linkageFileName;
    public RangeResp detectorSeq;

    public RangeResp extendZoneNo;
    public RangeResp relatedZoneNo;
    /**
     * Primitive flags like this one read false when the JSON omits them, and maxSubSystemNoList
     * reads 0.
     */
    public boolean doubleZoneCfgEnable;
    public OptionBooleanListResp doubleKnockEnabled;
    public RangeResp doubleKnockTime;
    public RangeResp id;
    public OptionResp timeoutType;
    public RangeResp timeout;



    public RangeResp exitDelay;
    public OptionNumberListResp linkageSubSystem;
    public OptionResp timeoutLimit;
    public RangeResp enterDelay;
    public boolean isSptAddDetector;
    public List<CheckTimeListItem> CheckTimeList;
    public String chimeEnabled;


    public boolean linkagePircamCapCfg;

    public OptionResp delayTime;
    public int maxSubSystemNoList;
    public String stayAwayEnabled;

    public RangeResp subSystemNo;
    public OptionBooleanListResp armNoBypassEnabled;
    public List<Integer> SupportedDoubleZoneNos;
    public OptionNumberListResp linkageAddress;
    public RangeResp zoneName;
    public OptionNumberListResp sirenDelayTime;
    public OptionResp chimeWarningType;
    /**
     * Each entry names a zone type and, in sptProp, the property strings it supports; these must
     * match ZoneProperty constant names, for example doubleKnock.
     */
    public List<ZoneTypeListItemInfo> ZoneTypeList;
    public RangeResp limitTimeout;
    /**
     * Reads the JSON key CrossZoneCfg into crossZoneCap.
     */
    @SerializedName("CrossZoneCfg")
    public CrossZoneCap crossZoneCap;
    public OptionListResp moduleType;
    public OptionResp detectorType;
    public String silentEnabled;
    public RangeResp stayArmDelayTime;
    public OptionListResp newKeyZoneTriggerTypeCfg;
    public OptionResp relateDetector;

}
