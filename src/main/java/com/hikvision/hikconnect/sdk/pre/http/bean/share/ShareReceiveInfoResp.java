package com.hikvision.hikconnect.sdk.pre.http.bean.share;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo;

import java.util.List;

/**
 * One page of the shares offered to this account.
 */
public class ShareReceiveInfoResp extends BaseResp {
    public List<ShareReceiveInfo> shareInfos;
}
