package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;

/**
 * One page of linkage records and the server's repeat count, which the next page request sends
 * back.
 */
public class LinkageRecordInfoResult {
    private PageList<LinkageRecordInfo> linkageRecords;
    private int repeatCount;

    public PageList<LinkageRecordInfo> getLinkageRecords() {
        return linkageRecords;
    }

    public void setLinkageRecords(PageList<LinkageRecordInfo> linkageRecords) {
        this.linkageRecords = linkageRecords;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
}
