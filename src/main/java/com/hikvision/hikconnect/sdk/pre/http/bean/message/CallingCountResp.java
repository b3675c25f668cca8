package com.hikvision.hikconnect.sdk.pre.http.bean.message;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Number of the account's calls in the asked message status (/v3/calling/countByUser).
 */
public class CallingCountResp extends BaseRespV3 {
    public int count;
}
