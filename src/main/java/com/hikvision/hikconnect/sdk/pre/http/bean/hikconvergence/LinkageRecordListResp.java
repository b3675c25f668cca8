package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo;

import java.util.List;

/**
 * One page of linkage (interconnection) records, and how many times the records repeat.
 */
public class LinkageRecordListResp extends BaseRespV3 {
    private List<LinkageRecordInfo> hcInterconnectRecordVos;
    private int repeatCount;

    public List<LinkageRecordInfo> getHcInterconnectRecordVos() {
        return hcInterconnectRecordVos;
    }

    public int getRepeatCount() {
        return repeatCount;
    }
}
