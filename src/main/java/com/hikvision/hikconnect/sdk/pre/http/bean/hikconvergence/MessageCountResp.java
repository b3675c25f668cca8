package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * Number of converged cloud messages of a push type and read status.
 */
public class MessageCountResp extends BaseRespV3 {
    public int count;
}
