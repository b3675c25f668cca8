/*
 * Flags and nested capabilities telling which setting pages the hub supports; each Boolean stays
 * null when the JSON omits its key.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Which setting pages the hub supports.
 */
public class ConfigCapResp extends BaseResponseStatusResp implements Serializable {
    public ARCCap ARCCap;
    public Boolean isSptEventRecord;
    public Boolean isSptzoneAlarmTimeFilter;
    public Boolean isSptCard;
    public Boolean isSptRegisterMode;
    public Boolean isSptPublicSubSys;
    public MsgSendResp MsgSend;
    public static class ARCCap implements Serializable {
        /**
         * The least and greatest ARC id the hub accepts.
         */
        public RangeResp id;
    }
}
