package com.hikvision.hikconnect.axiom2.http.bean;

/**
 * One item's status in AdditionalErr.StatusList, under the "Status" key.
 */
public class StatusListItem {
    public BaseResponseStatusResp Status;
}
