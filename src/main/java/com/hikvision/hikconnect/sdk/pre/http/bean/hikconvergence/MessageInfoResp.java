package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo;

/**
 * Answer of the converged cloud message query: the message.
 */
public class MessageInfoResp extends BaseRespV3 {
    public MessageInfo pushLog;
}
