package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

/**
 * Body of the requests about the ARC (alarm receiving centre) of a site: the site.
 */
public class ArcInfoRequest {

    private String siteId;

    public ArcInfoRequest(String siteId) {
        this.siteId = siteId;
    }
}
