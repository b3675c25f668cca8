/*
 * The query's outcome is in the inherited meta, as in the other BaseRespV3 answers, and resultList
 * holds the page's messages.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.MessageInfo;

import java.util.List;

/**
 * One page of converged cloud messages.
 */
public class MessageListResp extends BaseRespV3 {
    public List<MessageInfo> resultList;
}
