package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import java.util.List;

/**
 * One page of SaaS messages.
 */
public class SaaSMessagePageResp {
    public List<SaasMessageInfo> rows;
    /** This page's number, from 1. */
    public int page;
    public int totalPage;
}
