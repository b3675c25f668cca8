/*
 * Groups capability data for a zone as public fields. Most of them are range or option holders
 * such as RangeResp, OptionResp, OptionListResp and OptionNumberListResp rather than plain values.
 * Many names repeat ZoneConfigResp fields with other types: stayAwayEnabled, for example, is a
 * String here and a Boolean there, so values cannot be assigned between the two classes directly.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi;

import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanRange;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneTypeListItemInfo;
import com.hikvision.hikconnect.axiom2.http.bean.CheckTimeListItem;
import com.hikvision.hikconnect.axiom2.http.bean.RangeResp;
import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp;
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp;
import com.hikvision.hikconnect.axiom2.http.bean.OptionResp;

import java.io.Serializable;
import java.util.List;

public class ZoneCapInfo implements Serializable {

    /**
     * Primitive flags such as this one, linkagePircamCapCfg and doubleZoneCfgEnable read false
     * whenever no value is set, so a missing value and false look the same.
     */
    public boolean isSptAddDetector;
    public RelatedChanRange RelatedChan;
    public OptionResp detectorType;
    public OptionListResp tamperType;
    public boolean linkagePircamCapCfg;
    public RangeResp zoneName;
    public RangeResp subSystemNo;
    public OptionResp delayTime;
    public String stayAwayEnabled;
    public String silentEnabled;
    public String chimeEnabled;
    public OptionResp chimeWarningType;
    public RangeResp timeout;
    public OptionResp timeoutLimit;
    public OptionResp timeoutType;
    public OptionResp relateDetector;
    public boolean doubleZoneCfgEnable;
    public RangeResp id;
    public OptionNumberListResp address;
    public RangeResp moduleChannel;
    public OptionNumberListResp linkageAddress;
    public RangeResp linkageFileName;
    /**
     * Old and new key-zone trigger settings sit side by side: this one is a plain OptionListResp,
     * while newKeyZoneTriggerTypeCfg below also carries a zone status option list.
     */
    public OptionListResp KeyZoneTriggerTypeCfg;
    public OptionListResp moduleType;
    public OptionListResp moduleStatus;
    public OptionListResp zoneAttrib;
    public int maxSubSystemNoList;
    public OptionNumberListResp subSystemNoList;
    public List<ZoneTypeListItemInfo> ZoneTypeList;
    public NewKeyZoneTriggerTypeCfg newKeyZoneTriggerTypeCfg;
    public RangeResp extendZoneNo;
    public RangeResp relatedZoneNo;
    public OptionBooleanListResp doubleKnockEnabled;
    public RangeResp doubleKnockTime;
    public RangeResp detectorSeq;
    public RangeResp enterDelay;
    public RangeResp exitDelay;
    public RangeResp limitTimeout;
    public List<Integer> SupportedDoubleZoneNos;

    public List<CheckTimeListItem> CheckTimeList;

}
