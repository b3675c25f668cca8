package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One zone type the hub offers, under the "ZoneType" key.
 */
public class ZoneTypeListItemInfo implements Serializable {
    public ZoneTypeItem ZoneType;

    /**
     * A zone type (type, a ZoneType value) with what it supports: the zone properties it accepts
     * (sptProp, ZoneProperty names) and the key zone trigger choices.
     */
    public static class ZoneTypeItem implements Serializable {
        public String type;
        public List<String> sptProp;
        public OptionListResp keyZoneTriggerTypeCfg;
        public Boolean stayAwayEnabled;
        public Boolean chimeEnabled;
        public Boolean silentEnabled;
        public Boolean armNoBypassEnabled;
    }
}
