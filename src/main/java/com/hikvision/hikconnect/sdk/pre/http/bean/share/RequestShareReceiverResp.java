package com.hikvision.hikconnect.sdk.pre.http.bean.share;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.share.RequestShareReceiveInfo;

import java.util.List;

/**
 * One page of the requests from other accounts to be given one of this account's devices.
 */
public class RequestShareReceiverResp extends BaseRespV3 {
    public List<RequestShareReceiveInfo> shareToInfos;
}
